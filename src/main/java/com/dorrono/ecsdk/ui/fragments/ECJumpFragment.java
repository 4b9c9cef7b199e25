/*
 * Displays the active organization's branding on an entry screen: a name or a fixed powered-by
 * label, plus a badge and a background image loaded with Picasso, with bundled drawables as
 * fallbacks. onCreateView finds the views, registers with EventBus and draws the current state
 * through updateOrganizationUI. That method runs again whenever an ECOrganizationChangedEvent
 * arrives, and onDestroyView unregisters, so events are received only while the views exist. A
 * bool resource decides whether tapping the organization row opens a picker dialog that sets the
 * active organization or opens a browser instead.
 */
package com.dorrono.ecsdk.ui.fragments;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.events.ECOrganizationChangedEvent;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ECJumpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ECJumpFragment extends Fragment {
    protected TextView appNameTV;
    protected TextView orgNameTV;
    ImageView backgroundIV;
    ImageView badgeIV;
    ImageView orgSelectIV;
    protected LinearLayout orgSelectContainer;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Stores both strings in the arguments Bundle, which the framework restores when it re-creates
     * the fragment; onCreate copies them into mParam1 and mParam2.
     */
    public static ECJumpFragment newInstance(String param1, String param2) {
        ECJumpFragment fragment = new ECJumpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ECJumpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ecjump, container, false);
        // These lookups must come before updateOrganizationUI below, which writes to the name,
        // badge, background and chevron views.
        appNameTV = view.findViewById(R.id.jump_app_name_tv);
        orgNameTV = view.findViewById(R.id.jump_selected_org_tv);
        backgroundIV = view.findViewById(R.id.jump_background_iv);
        badgeIV = view.findViewById(R.id.jump_badge_iv);
        orgSelectIV = view.findViewById(R.id.ic_org_select_chevron);
        orgSelectContainer = view.findViewById(R.id.jump_selected_org_container);

        // Registration is tied to the view: onDestroyView unregisters, so each create and destroy
        // of the view pairs one register with one unregister.
        EventBus.getDefault().register(this);

        updateOrganizationUI();

        orgSelectContainer.setClickable(true);
        orgSelectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When jump_powered_at_bottom is true, the row acts as an organization switcher
                // opened as a cancelable dialog; otherwise the row shows the powered-by label and
                // opens a browser.
                if (getResources().getBoolean(R.bool.jump_powered_at_bottom)) {
                    changeOrgs(true);
                } else {
                    // go to site, or powered by
                    ECOrganizationData currentOrg = ECOrganizationHelper.getActiveOrg(getActivity());
                    // orgType stays null when there is no active organization and is passed on as
                    // null.
                    String orgType = null;
                    if (currentOrg != null){
                        orgType = currentOrg.orgType;
                    }
                    ECUIUtils.openBrowser(getContext(), "powered", orgType);
                }
            }
        });


        // The chevron appears only when more than one organization is available;
        // updateOrganizationUI repeats this check after each change.
        orgSelectIV.setVisibility(ECOrganizationHelper.getAppOrgs(getActivity()).size() > 1 ? View.VISIBLE : View.GONE);


        return view;
    }

    public void updateOrganizationUI() {
        ECOrganizationData currentOrg = ECOrganizationHelper.getActiveOrg(getActivity());
        if (currentOrg != null) {
            // With jump_powered_at_bottom false, the label always reads powered_by; auto-sizing is
            // switched off on API 26 and later so that the fixed 14sp size set next takes effect.
            if (!getResources().getBoolean(R.bool.jump_powered_at_bottom)) {
                // always powered by
                orgNameTV.setText(getString(R.string.powered_by));
                orgNameTV.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    orgNameTV.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                }

                orgNameTV.setTextSize(14);
            } else {
                // A null name hides the label instead of showing empty text.
                if (currentOrg.name != null) {
                    orgNameTV.setText(currentOrg.name);
                    orgNameTV.setContentDescription(currentOrg.name + ". " + getString(R.string.title_activity_ecorganization_picker));
                    orgNameTV.setVisibility(View.VISIBLE);
                } else {
                    orgNameTV.setVisibility(View.GONE);
                }
            }
            // Loads the remote badge when a URL exists and either prefix checking is off, or it is
            // on and the lower-cased URL contains download_prefix. The prefix resource itself is
            // not lower-cased, so it must be written in lower case to match. A URL lacking the
            // prefix while checking is on falls back to the bundled badge.
            if ((currentOrg.badgeImageUrl != null && !getResources().getBoolean(R.bool.check_download_prefix))
                    || (currentOrg.badgeImageUrl != null && getResources().getBoolean(R.bool.check_download_prefix) &&
                    currentOrg.badgeImageUrl.toLowerCase().contains(getString(R.string.download_prefix)))) {

                Picasso.get().load(currentOrg.badgeImageUrl).fit().centerInside().into(badgeIV);
            } else {
                badgeIV.setImageResource(R.drawable.jump_badge);
            }

            if ((currentOrg.backgroundImageUrl != null && !getResources().getBoolean(R.bool.check_download_prefix)) ||
                    (currentOrg.backgroundImageUrl != null && getResources().getBoolean(R.bool.check_download_prefix) &&
                            currentOrg.backgroundImageUrl.toLowerCase().contains(getString(R.string.download_prefix)))) {
                // fit sizes the request to the view, and centerCrop with Gravity.TOP fills the
                // view while keeping the top of the image when cropping.
                Picasso.get().load(currentOrg.backgroundImageUrl).fit().centerCrop(Gravity.TOP).into(backgroundIV);
            } else {
                Picasso.get().load(R.drawable.jump_bg).fit().centerCrop(Gravity.TOP).into(backgroundIV);
            }
        } else {
            // With no active organization, the label is hidden and both bundled images are shown.
            orgNameTV.setVisibility(View.GONE);
            badgeIV.setImageResource(R.drawable.jump_badge);
            Picasso.get().load(R.drawable.jump_bg).fit().centerCrop(Gravity.TOP).into(backgroundIV);
        }

        orgSelectIV.setVisibility(ECOrganizationHelper.getAppOrgs(getActivity()).size() > 1 ? View.VISIBLE : View.GONE);
    }

    public void changeOrgs(Boolean iscancelable) {
        /// change org if more than one

        List<ECOrganizationData> selectedOrgs = ECOrganizationHelper.getAppOrgs(getContext());
        ECOrganizationHelper.getActiveOrg(getContext());


        // With one organization or none, no dialog is shown, so the method does nothing.
        if (selectedOrgs.size() <= 1) {
            return;
        }

        // list org names
        List<String> orgNames = new ArrayList<>();
        for (ECOrganizationData org : selectedOrgs) {
            // Names are added in the same order as selectedOrgs, so a dialog item index maps
            // straight back to its organization.
            orgNames.add(org.name);
        }
        CharSequence[] cs = orgNames.toArray(new CharSequence[orgNames.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_activity_ecorganization_picker));
        builder.setCancelable(iscancelable);
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Checks the index before get; the chosen organization is then made active through
                // ECOrganizationHelper.
                if (selectedOrgs.size() > item) {
                    ECOrganizationData orgToSelect = selectedOrgs.get(item);
                    ECOrganizationHelper.setActiveOrg(getContext(), orgToSelect);
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * MAIN mode delivers the event on the main thread, so updateOrganizationUI can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECOrganizationChangedEvent event) {
        updateOrganizationUI();
    }
}

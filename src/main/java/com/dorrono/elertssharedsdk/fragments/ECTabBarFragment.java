package com.dorrono.elertssharedsdk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.database.events.ECDBMessagesCountEvent;
import com.dorrono.ecsdk.events.ECAPIEventListEvent;
import com.dorrono.ecsdk.events.ECOrganizationChangedEvent;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.activity.ECCheckInActivity;
import com.dorrono.ecsdk.ui.activity.ECSettingsActivity;
import com.dorrono.ecsdk.ui.utility.ECPanicHelper;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.elertssharedsdk.ECApplication;
import com.dorrono.elertssharedsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ECTabBarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ECTabBarFragment extends Fragment {

    LinearLayout checkInContainer, panicContainer, settingsContainer, ticketContainer;
    TextView listBadge;
    Button messagesBtn;
    private int mUnreadMessageCount;

    public ECTabBarFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored and the argument bundle stays empty.
     */
    public static ECTabBarFragment newInstance(String param1, String param2) {
        ECTabBarFragment fragment = new ECTabBarFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Reads the unread count from the database synchronously and then refreshes the badge.
     */
    public void getBadgeCount(){
        ECDBLoader loader = ECDBLoader.getInstance(getContext());
        mUnreadMessageCount = loader.loadUnreadMessageCount(0,false);
        updateTabBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ectab_bar, container, false);
        // This is registered here and unregistered in onDestroyView, so events arrive only while
        // the view exists and the view fields are set.
        EventBus.getDefault().register(this);
        listBadge = rootView.findViewById(R.id.tab_bar_list_badge);

        rootView.findViewById(R.id.tab_bar_check_in_btn).setOnClickListener((view)->{

            openCheckIn();
        });

        checkInContainer = rootView.findViewById(R.id.tab_bar_check_in_btn_container);

        messagesBtn =  rootView.findViewById(R.id.tab_bar_list_btn);
        messagesBtn.setOnClickListener((view)->{
            openEventList();
        });

        rootView.findViewById(R.id.tab_bar_settings_btn).setOnClickListener((view)->{
            openSettings();
        });

        rootView.findViewById(R.id.tab_bar_web_btn).setOnClickListener((view)->{
            openUrl();
        });

        rootView.findViewById(R.id.tab_bar_more_btn).setOnClickListener((view)->{
            openMore();
        });
        rootView.findViewById(R.id.tab_bar_panic_btn).setOnClickListener((view)->{
            openPanic();
        });

        rootView.findViewById(R.id.tab_bar_ticket_btn).setOnClickListener((view)->{
            openTicket();
        });
        panicContainer = rootView.findViewById(R.id.tab_bar_panic_btn_container);

        ticketContainer = rootView.findViewById(R.id.tab_bar_ticket_btn_container);
        settingsContainer = rootView.findViewById(R.id.tab_bar_settings_btn_container);

        // When the More screen shows settings, the tab bar's own settings button is hidden.
        if(getResources().getBoolean(R.bool.show_more_settings)){
            settingsContainer.setVisibility(View.GONE);
        }
        return rootView;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECDBMessagesCountEvent event) {
        // A null event still refreshes the tab bar with the last known count.
        if(event != null){
            mUnreadMessageCount = event.count;
        }
        updateTabBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is reloaded on every resume, since changes made while another screen was open
        // may have been missed.
        getBadgeCount();
    }

    public void openCheckIn(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), ECCheckInActivity.class);
        getActivity().startActivity(intent);
    }
    public void openEventList(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), ECUISDK.getMessageListClass());
        getActivity().startActivity(intent);
    }
    public void openMore(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), ECApplication.MoreActivityClass);
        getActivity().startActivity(intent);
    }
    public void openPanic(){
      ECPanicHelper.showPanicPrompt(getActivity());
    }
    public void openSettings(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), ECSettingsActivity.class);
        getActivity().startActivity(intent);
    }
    public void openTicket(){
     // The active organisation is assumed to be non-null here; only the "android" ticket URL is
     // used, and a missing URL makes this do nothing.
     String ticketUrl = ECOrganizationHelper.getActiveOrg(getContext()).getTicketUrls().get("android");
     if(ticketUrl != null){
         ECUIUtils.openBrowserWithString(getContext(),ticketUrl);
     }

    }
    public void openUrl(){
        ECUIUtils.openBrowser(getActivity(),"web");
    }

    public void updateTabBar(){
        // Events can arrive before the view is created, so this returns until the views are bound.
        if (listBadge == null) {
            return;
        }
        // Screen readers hear the button text plus the unread count, e.g. "Messages. 3" + the
        // new-messages string.
        messagesBtn.setContentDescription(messagesBtn.getText() + ". " + mUnreadMessageCount + getString(com.dorrono.ecsdk.R.string.nb_new_messages));
        if (mUnreadMessageCount > 0) {
            listBadge.setText("" + mUnreadMessageCount);
            listBadge.setVisibility(View.VISIBLE);
        } else {
            listBadge.setVisibility(View.GONE);
        }

        ECOrganizationData organizationData =  ECOrganizationHelper.getActiveOrg(getContext());

        if(organizationData != null){
            if(panicContainer != null){
                panicContainer.setVisibility(organizationData.enablePanic ? View.VISIBLE : View.GONE);
            }
        }
        if(organizationData != null){
            if(checkInContainer != null){
                checkInContainer.setVisibility(organizationData.checkIn ? View.VISIBLE : View.GONE);
            }
        }
        // This block runs after the panic and check-in visibility is set, so it can override them.
        // With a ticket URL, settings is always hidden, and check-in is hidden when panic is on,
        // which keeps the bar from getting too full.
        if(organizationData != null && ticketContainer != null){
            if(organizationData.getTicketUrls().get("android") != null){
                ticketContainer.setVisibility(View.VISIBLE);

                    settingsContainer.setVisibility(View.GONE);
                if( organizationData.enablePanic){
                    checkInContainer.setVisibility(View.GONE);
                }
            }else {
                ticketContainer.setVisibility(View.GONE);
                settingsContainer.setVisibility(getResources().getBoolean(R.bool.show_more_settings) ? View.GONE : View.VISIBLE);
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECAPIEventListEvent event) {
        getBadgeCount();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECOrganizationChangedEvent event) {
        updateTabBar();
    }
}

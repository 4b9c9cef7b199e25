/*
 * Keeps a working list, mOrgs, loaded from and written back to the app orgs through
 * ECOrganizationHelper. It draws that list in two parts: rows built in code for the organizations
 * in use, and a RecyclerView of private ones the server does not list as joined.
 * updateOrganizationViews rebuilds both parts from mOrgs and mJoinedIds after each change. Field
 * edits write straight into the organization objects held in mOrgs and then save. Server calls run
 * through ECSDK and ECOrganizationHelper with callbacks, and one shared loading dialog covers the
 * calls a user action waits on.
 */
package com.dorrono.ecsdk.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECRegistrationFieldData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.activity.ECOrganizationPickerActivity;
import com.dorrono.ecsdk.ui.databinding.FragmentEcaddOrganizationBinding;
import com.dorrono.ecsdk.ui.databinding.FragmentOrganizationNotActivatedBinding;
import com.dorrono.ecsdk.ui.databinding.FragmentOrganizationNotActivatedListBinding;
import com.dorrono.ecsdk.ui.databinding.ViewOrganizationRegistrationFieldBinding;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonObject;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * The user's organizations: each with its registration fields (the group code for organizations
 * with an access code) and a remove button, an add button that offers the other organizations,
 * and the private organizations still waiting for activation with refresh, resend and delete.
 * Every change is saved to the app orgs at once, so a host that joins right after sends what is
 * on screen.
 */
public class ECAddOrganizationFragment extends Fragment {

    /**
     * Id and name of the registration field that holds an organization's group code.
     */
    private static final int GROUP_CODE_FIELD_ID = 1;
    /**
     * Stored as the name of a group code field this fragment adds; the label on screen comes from
     * a string resource instead.
     */
    private static final String GROUP_CODE_FIELD_NAME = "group_code";

    /**
     * Set to null in onDestroyView; updateOrganizationViews checks it so that late server
     * callbacks do not touch views that are gone.
     */
    private FragmentEcaddOrganizationBinding binding;
    /**
     * Built in code and inserted at index 0 of the layout root, so the organization rows sit above
     * everything the layout declares.
     */
    private LinearLayout mOrgsContainer;
    private NotActivatedAdapter mNotActivatedAdapter;
    /**
     * Replaced from the app orgs in onCreateView and onResume. Its order matters: when no active
     * org is set, saveOrganizations makes the first entry active.
     */
    private List<ECOrganizationData> mOrgs = new ArrayList<>();
    /**
     * Ids of the organizations the server lists as joined; null until known, and until then every
     * organization counts as activated.
     */
    private Set<Integer> mJoinedIds;
    /**
     * Built on first use and reused, so overlapping calls share one dialog and one dismiss hides
     * it for all of them.
     */
    private AlertDialog loadingDialog;

    public ECAddOrganizationFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Inflated without a parent, because the root is placed in a NestedScrollView further down
        // rather than in container.
        binding = FragmentEcaddOrganizationBinding.inflate(inflater);
        LinearLayout root = binding.getRoot();

        mOrgsContainer = new LinearLayout(context);
        mOrgsContainer.setOrientation(LinearLayout.VERTICAL);
        // Index 0 puts the rows before the layout's own children; the not-activated list inflated
        // next is appended after them.
        root.addView(mOrgsContainer, 0, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView notActivatedList = FragmentOrganizationNotActivatedListBinding.inflate(inflater, root, true).notActivatedList;
        // Nested scrolling is off so the list grows to its full height and scrolls with the outer
        // NestedScrollView instead of on its own.
        notActivatedList.setNestedScrollingEnabled(false);
        mNotActivatedAdapter = new NotActivatedAdapter();
        notActivatedList.setAdapter(mNotActivatedAdapter);

        binding.addOrgBtn.setOnClickListener(v -> showAddOrganizationPrompt());

        // The returned view is this scroll view, not binding.getRoot(), so anything the host does
        // with the fragment's view applies to the wrapper.
        NestedScrollView scrollView = new NestedScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mOrgs = new ArrayList<>(ECOrganizationHelper.getAppOrgs(context));
        updateOrganizationViews();
        // Runs after the first draw. Until it answers, mJoinedIds stays null and every private
        // organization is shown as activated.
        loadJoinedOrganizations();

        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides a dialog left showing by a call still in flight, since the dialog belongs to a
        // window that is going away.
        dismissLoading();
        binding = null;
    }

    /**
     * At least one organization must be selected, and each organization with an access code needs
     * its group code. Shows what is missing.
     */
    public boolean isValid() {
        // With an empty list the dialog is shown only while a context is available, but false is
        // returned either way.
        if (mOrgs.isEmpty()) {
            if (getContext() != null) {
                ECUIUtils.showGenericDialog(getString(R.string.add_org_error_select_more_0), getContext());
            }
            return false;
        }

        boolean valid = true;
        // The loop does not stop at the first gap, though the result is the same; an organization
        // without an access code never needs a group code.
        for (ECOrganizationData org : mOrgs) {
            if (org.accessCode != null) {
                ECRegistrationFieldData groupCode = findField(org, GROUP_CODE_FIELD_ID);
                // A value of only spaces counts as missing, for example "  " trims to "", so
                // validation fails. afterTextChanged already stores such input as null.
                if (groupCode == null || groupCode.value == null || groupCode.value.trim().isEmpty()) {
                    valid = false;
                }
            }
        }
        if (!valid) {
            // The rebuilt rows mark each empty group code.
            updateOrganizationViews();
        }
        return valid;
    }

    private void saveOrganizations() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ECOrganizationHelper.saveSelectedOrgsList(context, mOrgs);
        // Only fills a missing active org and never replaces one. Example: with no active org and
        // mOrgs [A, B], A becomes active.
        if (ECOrganizationHelper.getActiveOrg(context) == null && !mOrgs.isEmpty()) {
            ECOrganizationHelper.setActiveOrg(context, mOrgs.get(0));
        }
    }

    private boolean isWaitingForActivation(ECOrganizationData org) {
        // The null check on isPrivate guards the Boolean unboxing. While mJoinedIds is null this
        // returns false, so no organization counts as waiting.
        return org.isPrivate != null && org.isPrivate && mJoinedIds != null && !mJoinedIds.contains(org.id);
    }

    private void updateOrganizationViews() {
        if (binding == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(binding.getRoot().getContext());

        // Rebuilds every row from scratch; typed values survive because each keystroke was already
        // written into field.value.
        mOrgsContainer.removeAllViews();
        List<ECOrganizationData> waiting = new ArrayList<>();
        for (ECOrganizationData org : mOrgs) {
            if (isWaitingForActivation(org)) {
                waiting.add(org);
            } else {
                mOrgsContainer.addView(buildOrganizationRow(inflater, org));
            }
        }

        // The title is hidden whenever the adapter gets an empty list, so no empty section header
        // is left on screen.
        binding.notActivatedTitleTv.setVisibility(waiting.isEmpty() ? View.GONE : View.VISIBLE);
        mNotActivatedAdapter.setOrganizations(waiting);
    }

    private View buildOrganizationRow(LayoutInflater inflater, ECOrganizationData org) {
        Context context = inflater.getContext();
        // Converted to pixels once and used for both side paddings of the header.
        int padding = dp(context, 16);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, dp(context, 8), 0, dp(context, 8));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, 0, padding, 0);

        TextView name = new TextView(context);
        name.setText(org.name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTextColor(context.getResources().getColor(R.color.ec_c_text_on_background));
        // Width 0 with weight 1 lets the name take the space the remove button leaves free.
        header.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        MaterialButton remove = new MaterialButton(context);
        remove.setText(R.string.delete_org);
        remove.setOnClickListener(v -> confirmRemoveOrganization(org));
        header.addView(remove);
        row.addView(header);

        // Adds the group code field to the organization object itself, so the next save stores it
        // too. Example: an org with an access code and fields [id 5] ends with fields [5, 1], and
        // two field rows are drawn.
        if (org.accessCode != null && findField(org, GROUP_CODE_FIELD_ID) == null) {
            ECRegistrationFieldData groupCode = new ECRegistrationFieldData();
            groupCode.id = GROUP_CODE_FIELD_ID;
            groupCode.name = GROUP_CODE_FIELD_NAME;
            // registrationFields can be null for an organization with no fields, so a list is
            // created before adding to it.
            if (org.registrationFields == null) {
                org.registrationFields = new ArrayList<>();
            }
            org.registrationFields.add(groupCode);
        }

        if (org.registrationFields != null) {
            for (ECRegistrationFieldData field : org.registrationFields) {
                addFieldRow(inflater, row, org, field);
            }
        }
        return row;
    }

    private void addFieldRow(LayoutInflater inflater, LinearLayout row, ECOrganizationData org,
                             ECRegistrationFieldData field) {
        ViewOrganizationRegistrationFieldBinding fieldBinding =
                ViewOrganizationRegistrationFieldBinding.inflate(inflater, row, true);

        boolean isGroupCode = field.id == GROUP_CODE_FIELD_ID;
        // A field with id 1 on an organization without an access code is shown with the optional
        // hint and is never flagged.
        boolean required = isGroupCode && org.accessCode != null;
        fieldBinding.orgInfoFieldLabel.setText(isGroupCode ? getString(R.string.add_org_code) : field.name);
        // The label is disabled, presumably only for its look; it is never edited here.
        fieldBinding.orgInfoFieldLabel.setEnabled(false);
        fieldBinding.orgInfoFieldTv.setHint(required ? R.string.add_org_code_placeholder : R.string.add_org_optional);
        // The text is set before the watcher is added, so filling in the stored value does not
        // trigger a save.
        fieldBinding.orgInfoFieldTv.setText(field.value);
        if (required && (field.value == null || field.value.trim().isEmpty())) {
            fieldBinding.orgInfoFieldTv.setError(getString(R.string.report_required_field));
        }

        fieldBinding.orgInfoFieldTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                // Trimmed, and an empty result is stored as null; every keystroke saves the whole
                // list.
                field.value = value.isEmpty() ? null : value;
                saveOrganizations();
            }
        });
    }

    /**
     * Offers every organization the user has not selected yet in the organization picker, which
     * adds the picked one to the app orgs.
     */
    private void showAddOrganizationPrompt() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Dismissed in both callbacks before anything else, so the dialog never outlives the
        // request.
        showLoading();
        ECOrganizationHelper.apiOrganizationList(context, true, new ECAPIListener<Map<String, List<ECOrganizationData>>>() {
            @Override
            public void onAPICompleted(Map<String, List<ECOrganizationData>> result) {
                dismissLoading();
                // The fragment may have been detached while the request ran, and startActivity
                // would then fail.
                if (!isAdded()) {
                    return;
                }
                List<ECOrganizationData> all = result != null ? result.get("orgs") : null;
                final ArrayList<ECOrganizationData> choices = new ArrayList<>();
                if (all != null) {
                    for (ECOrganizationData org : all) {
                        // Uses the list's contains, which relies on ECOrganizationData's equals to
                        // tell which organizations are already selected.
                        if (!mOrgs.contains(org)) {
                            choices.add(org);
                        }
                    }
                }
                // String.valueOf turns a null name into the text "null" instead of throwing.
                // Example: "beta", "Alpha" and a null name sort as Alpha, beta, then the null one.
                Collections.sort(choices, (a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name)));

                startActivity(new Intent(getContext(), ECOrganizationPickerActivity.class)
                        .putExtra(ECOrganizationPickerActivity.EXTRA_ORGS, choices));
            }

            @Override
            public void onAPIError(ECError error) {
                dismissLoading();
                showError(error);
            }

            @Override
            public void onAPIProgress(long progress, long total) {
            }
        });
    }

    /**
     * Shows the app orgs again, with any the organization picker added.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The picker may have added organizations to the app orgs while this screen was paused, so
        // the list is reloaded rather than kept.
        mOrgs = new ArrayList<>(ECOrganizationHelper.getAppOrgs(getContext()));
        // Saving after the reload also sets an active org when there is none, for example when the
        // picker added the first organization.
        saveOrganizations();
        updateOrganizationViews();
    }

    private void confirmRemoveOrganization(ECOrganizationData org) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.remove_org_confirmation)
                .setPositiveButton(R.string.text_remove, (dialog, which) -> removeOrganization(org))
                .setNegativeButton(R.string.text_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Removes the organization here and, when the server has it as joined, leaves it there.
     */
    private void removeOrganization(ECOrganizationData org) {
        Context context = getContext();
        // The local removal happens at once and does not depend on the server call below.
        mOrgs.remove(org);
        saveOrganizations();
        updateOrganizationViews();

        // Set.remove returns true only when the id was present, so the server is asked to leave
        // only organizations it lists as joined. The id is also dropped from the set so later
        // checks agree.
        if (context != null && mJoinedIds != null && mJoinedIds.remove(org.id)) {
            ECSDK.leaveOrganizations(context, new ECAPIListener<Boolean>() {
                @Override
                public void onAPICompleted(Boolean result) {
                }

                @Override
                public void onAPIError(ECError error) {
                    // A failed leave is only logged; the organization stays removed locally.
                    Timber.e("Leaving organization %d failed: %s", org.id, error != null ? error.errorMessage : null);
                }

                @Override
                public void onAPIProgress(long progress, long total) {
                }
            }, new ECClientData(context), Collections.singletonList(org));
        }
    }

    /**
     * Asks the server which organizations the client has joined; private ones missing from it
     * are waiting for activation.
     */
    private void loadJoinedOrganizations() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ECSDK.listOrganizations(context, new ECAPIListener<Map<String, List<ECOrganizationData>>>() {
            @Override
            public void onAPICompleted(Map<String, List<ECOrganizationData>> result) {
                // Also hides the dialog the refresh button shows before calling this method.
                dismissLoading();
                List<ECOrganizationData> joined = result != null ? result.get("orgs") : null;
                // A missing result keeps the previous mJoinedIds, so the waiting list does not
                // change.
                if (joined == null) {
                    return;
                }
                // A new set replaces the old one rather than merging, so organizations the server
                // no longer lists as joined turn back into waiting ones.
                mJoinedIds = new HashSet<>();
                for (ECOrganizationData org : joined) {
                    mJoinedIds.add(org.id);
                }
                updateOrganizationViews();
            }

            @Override
            public void onAPIError(ECError error) {
                dismissLoading();
                // On error mJoinedIds keeps its old value, and only a log line records the
                // failure.
                Timber.e("Joined organizations not loaded: %s", error != null ? error.errorMessage : null);
            }

            @Override
            public void onAPIProgress(long progress, long total) {
            }
        }, new ECClientData(context), false);
    }

    private void resendActivation(ECOrganizationData org) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        showLoading();
        ECSDK.resendActivation(context, new ECAPIListener<JsonObject>() {
            @Override
            public void onAPICompleted(JsonObject result) {
                // Nothing on screen changes on success; the organization waits until a refresh
                // shows it as joined.
                dismissLoading();
            }

            @Override
            public void onAPIError(ECError error) {
                dismissLoading();
                showError(error);
            }

            @Override
            public void onAPIProgress(long progress, long total) {
            }
        }, new ECClientData(context), org);
    }

    /**
     * Withdraws the pending activation and drops the organization.
     */
    private void removeActivation(ECOrganizationData org) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        showLoading();
        ECSDK.removeActivation(context, new ECAPIListener<JsonObject>() {
            @Override
            public void onAPICompleted(JsonObject result) {
                dismissLoading();
                // The organization is dropped only after the server confirms; on error it stays in
                // the list.
                mOrgs.remove(org);
                saveOrganizations();
                updateOrganizationViews();
            }

            @Override
            public void onAPIError(ECError error) {
                dismissLoading();
                showError(error);
            }

            @Override
            public void onAPIProgress(long progress, long total) {
            }
        }, new ECClientData(context), org);
    }

    private static ECRegistrationFieldData findField(ECOrganizationData org, int id) {
        if (org.registrationFields != null) {
            // Returns the first field with a matching id, or null when none matches or there are
            // no fields.
            for (ECRegistrationFieldData field : org.registrationFields) {
                if (field.id == id) {
                    return field;
                }
            }
        }
        return null;
    }

    private void showLoading() {
        if (getContext() == null) {
            return;
        }
        // Built with the context current at first use and kept for the life of the fragment.
        if (loadingDialog == null) {
            loadingDialog = new SpotsDialog.Builder().setContext(getContext()).setMessage(" ").build();
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        // Does nothing when no dialog has been built or when it is not showing, so the callbacks
        // can call this without checks.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showError(ECError error) {
        // Skipped once the fragment is detached. A null error or message falls back to the generic
        // text.
        if (isAdded()) {
            ECUIUtils.showGenericDialog(error != null && error.errorMessage != null
                    ? error.errorMessage : getString(R.string.report_error_generic_message), getContext());
        }
    }

    private static int dp(Context context, int value) {
        // Rounds value times the screen density; for example, at density 2.625, 16 becomes 42 and
        // 8 becomes 21.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Rows of the private organizations that wait for activation.
     */
    private class NotActivatedAdapter extends RecyclerView.Adapter<NotActivatedAdapter.Holder> {

        private final List<ECOrganizationData> mItems = new ArrayList<>();

        /**
         * Copies the given list, so later changes to the caller's list do not reach the adapter
         * until the next call.
         */
        void setOrganizations(List<ECOrganizationData> organizations) {
            mItems.clear();
            mItems.addAll(organizations);
            // Redraws all rows, since the waiting list is rebuilt as a whole on each update.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(FragmentOrganizationNotActivatedBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ECOrganizationData org = mItems.get(position);
            holder.rowBinding.addOrgItemNameTv.setText(org.name);
            // Shows the loading dialog first; loadJoinedOrganizations dismisses it when the server
            // answers.
            holder.rowBinding.privateOrgRefreshBtn.setOnClickListener(v -> {
                showLoading();
                loadJoinedOrganizations();
            });
            holder.rowBinding.privateOrgResendActivationBtn.setOnClickListener(v -> resendActivation(org));
            // Click listeners are set again on each bind and capture that row's organization, so a
            // recycled holder always acts on the row it shows.
            holder.rowBinding.deletePrivateOrgBtn.setOnClickListener(v -> removeActivation(org));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final FragmentOrganizationNotActivatedBinding rowBinding;

            Holder(FragmentOrganizationNotActivatedBinding rowBinding) {
                super(rowBinding.getRoot());
                this.rowBinding = rowBinding;
            }
        }
    }

    /**
     * Implemented by the screens that host the organization list.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

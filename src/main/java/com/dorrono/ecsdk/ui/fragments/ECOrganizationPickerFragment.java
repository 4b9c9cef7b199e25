/*
 * Shows a searchable list or grid of organizations and reports taps to the host through
 * OnListFragmentInteractionListener, which is handed to the adapter. onCreate and onCreateView
 * read the layout, selection and category flags and any preset list from the arguments.
 * onCreateView then picks where the list comes from and builds the adapter at once, even while an
 * API call is still pending and the list is empty. When that call returns, its result replaces an
 * empty list with a new adapter. Typing in the search view filters the current adapter.
 */
package com.dorrono.ecsdk.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.adapters.ECOrganizationPickerRecyclerViewAdapter;
import com.dorrono.ecsdk.ui.databinding.FragmentEcorganizationpickerListBinding;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class ECOrganizationPickerFragment extends Fragment {
    /**
     * Argument keys; newInstance writes all three of them, while "show-orgs" is read without a
     * constant.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    public static final String ARG_SELECT_ACTIVE_ORGS = "select-active-orgs";
    public static final String ARG_SHOW_CATEGORIES = "show-categories";
    /**
     * A list shorter than this hides the search view; with the value 1, only an empty list hides
     * it.
     */
    private final int minimumToDisplaySearch = 1;
    /**
     * A value of 1 or less gives a vertical list, while for example 3 gives a three-column grid;
     * getInt returns 0 for a missing key, which also gives a list.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private ECOrganizationPickerRecyclerViewAdapter adapter;
    private FragmentEcorganizationpickerListBinding binding;
    /**
     * Both views are set in onCreateView and used by setOrgItems without null checks, so
     * setOrgItems must be called only after the view is created.
     */
    SearchView mOrgSearchView;
    RecyclerView recyclerView = null;
    /**
     * Organizations come from the "show-orgs" argument, from the app's active orgs, from the API
     * result (unless setOrgItems has given a list first), or from setOrgItems.
     */
    public List<ECOrganizationData> mOrgList;
    public boolean mSelectActive = false;
    public boolean mShowCategories = true;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ECOrganizationPickerFragment() {
    }

    /**
     * "show-orgs" is not set here, so a fragment built this way loads the app's active orgs or
     * calls the API.
     */
    @SuppressWarnings("unused")
    public static ECOrganizationPickerFragment newInstance(int columnCount, Boolean selectActive, Boolean showCategories) {
        ECOrganizationPickerFragment fragment = new ECOrganizationPickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putBoolean(ARG_SELECT_ACTIVE_ORGS, selectActive);
        args.putBoolean(ARG_SHOW_CATEGORIES, showCategories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without the listener fails at attach time.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The resource value lasts only when there are no arguments; with an arguments bundle,
        // getBoolean returns false for a missing key and replaces it.
        mShowCategories = getResources().getBoolean(R.bool.SHOW_ORG_CATEGORIES);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mSelectActive = getArguments().getBoolean(ARG_SELECT_ACTIVE_ORGS);
            mShowCategories = getArguments().getBoolean(ARG_SHOW_CATEGORIES);
            mOrgList = (List<ECOrganizationData>) getArguments().getSerializable("show-orgs");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read again each time the view is built, so a list given to an earlier
        // view by setOrgItems is replaced by "show-orgs", or by null when that key is absent.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mSelectActive = getArguments().getBoolean(ARG_SELECT_ACTIVE_ORGS);
            mShowCategories = getArguments().getBoolean(ARG_SHOW_CATEGORIES);
            mOrgList = (List<ECOrganizationData>) getArguments().getSerializable("show-orgs");
        }

        binding = FragmentEcorganizationpickerListBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        recyclerView = binding.orgPickerList;
        mOrgSearchView = binding.orgSearchView;

        // Set the adapter
        if (view instanceof LinearLayout) {

            // Everything below runs only when the inflated root is a LinearLayout; otherwise the
            // view is returned with no layout manager or adapter.
            Context context = view.getContext();

            View closeButton = view.findViewById(androidx.appcompat.R.id.search_close_btn);
            mOrgSearchView.setIconifiedByDefault(false);
            mOrgSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String text) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each text change filters whatever adapter is current, which setOrgItems or
                    // the API result may have replaced.
                    adapter.filter(newText);
                    return false;
                }
            });

            String searchHint = getString(R.string.search);
            mOrgSearchView.setQueryHint(searchHint);

            if (closeButton != null) {
                // Setting the query to "" fires onQueryTextChange, so the filter runs again with
                // empty text; false means nothing is submitted.
                closeButton.setOnClickListener(v -> {
                    mOrgSearchView.setQuery("", false);
                    mOrgSearchView.clearFocus();
                });
            }

            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            if (mSelectActive) {
                // Active mode always uses the app's orgs and ignores any "show-orgs" list.
                mOrgList = ECOrganizationHelper.getAppOrgs(context);
            } else {
                if (mOrgList == null) {
                    // The API is called only when no list was passed in; the loading dialog stays
                    // up until the result or error handler dismisses it.
                    final AlertDialog loadingDialog = new SpotsDialog.Builder().setContext(context).build();
                    loadingDialog.setOwnerActivity(getActivity());
                    loadingDialog.show();
                    ECOrganizationHelper.apiOrganizationList(context, false, new ECAPIListener<Map<String, List<ECOrganizationData>>>() {
                        @Override
                        public void onAPICompleted(Map<String, List<ECOrganizationData>> result) {
                            // A result with no "orgs" entry leaves the current list and adapter
                            // unchanged.
                            List<ECOrganizationData> orgs = result.get("orgs");
                            // A list given through setOrgItems while the call was pending is kept.
                            if (orgs != null && (mOrgList == null || mOrgList.isEmpty())) {
                                mOrgList = orgs;
                                // Set the adapter
                                if (recyclerView != null) {
                                    adapter = new ECOrganizationPickerRecyclerViewAdapter(orgs, mListener, mSelectActive, mShowCategories);
                                    recyclerView.setAdapter(adapter);
                                }
                                // Show the search bar
                                if (mOrgSearchView != null) {
                                    mOrgSearchView.setVisibility(View.VISIBLE);
                                }
                            }

                            // The dialog is dismissed only while its owner activity still exists,
                            // since the reply can arrive after that activity is destroyed.
                            Activity loadingDialogActivity = loadingDialog.getOwnerActivity();
                            if ((loadingDialogActivity != null) && (!loadingDialogActivity.isDestroyed())) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onAPIError(ECError error) {
                            // The failure is shown, so the empty list is not taken for no organizations.
                            if (isAdded()) {
                                ECUIUtils.showGenericDialog(error.errorMessage != null ? error.errorMessage : getString(R.string.report_error_generic_message), getActivity());
                            }
                            Activity loadingDialogActivity = loadingDialog.getOwnerActivity();
                            if ((loadingDialogActivity != null) && (!loadingDialogActivity.isDestroyed())) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onAPIProgress(long progress, long total) {
                        }
                    });

                }
            }

            // While the API call is pending, mOrgList becomes this empty list, the search is
            // hidden and an empty adapter is shown; the later result passes the isEmpty check and
            // replaces it.
            if (mOrgList == null) {
                mOrgList = new ArrayList<>();
            }

            if (mOrgList.size() < minimumToDisplaySearch) {
                mOrgSearchView.setVisibility(View.GONE);
            } else {
                mOrgSearchView.setVisibility(View.VISIBLE);
            }

            adapter = new ECOrganizationPickerRecyclerViewAdapter(mOrgList, mListener, mSelectActive, mShowCategories);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Replaces the shown list with a new adapter; a null list sets mOrgList to null but leaves the
     * old adapter in place.
     */
    public void setOrgItems(List<ECOrganizationData> orgItems) {
        mOrgList = orgItems;

        if (mOrgList != null) {
            if (mOrgList.size() >= minimumToDisplaySearch) {
                mOrgSearchView.setVisibility(View.VISIBLE);
            } else {
                mOrgSearchView.setVisibility(View.GONE);
            }

            adapter = new ECOrganizationPickerRecyclerViewAdapter(mOrgList, mListener, mSelectActive, mShowCategories);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ECOrganizationData item);

        void onListFragmentInteraction(String title, List<ECOrganizationData> list);
    }
}

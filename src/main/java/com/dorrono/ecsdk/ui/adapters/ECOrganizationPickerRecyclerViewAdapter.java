/*
 * Feeds a RecyclerView with either category rows or organization rows. The constructor copies the
 * list and groups it by orgType into an insertion-ordered map. buildRows then fills one shared row
 * list, which filter rebuilds after normalizing the search text. onBindViewHolder tells the two
 * row kinds apart by type: a String row is a category key and hands a copy of its organizations to
 * the listener, and any other row is an organization that hands itself over. Every bind sets both
 * marker views and the click listener, so a recycled row keeps none of these from its last use.
 */
package com.dorrono.ecsdk.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationCategoryHelper;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.fragments.ECOrganizationPickerFragment;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of the organization picker (layout fragment_organization). With categories on and no
 * search text, organizations of more than one category are grouped into one row per category;
 * picking a category hands its organizations to the listener. Otherwise each organization has a
 * row, filtered by the search text; in active-selection mode the active one is checked.
 */
public class ECOrganizationPickerRecyclerViewAdapter extends RecyclerView.Adapter<ECOrganizationPickerRecyclerViewAdapter.ViewHolder> {

    private final List<ECOrganizationData> mOrganizations;
    private final ECOrganizationPickerFragment.OnListFragmentInteractionListener mListener;
    private final boolean mSelectActive;
    private final boolean mShowCategories;
    /** Organizations by category key, in order of first appearance. */
    private final Map<String, List<ECOrganizationData>> mCategories = new LinkedHashMap<>();
    /** Rows shown: category keys (String) or organizations. */
    private final List<Object> mRows = new ArrayList<>();
    private String mFilter = "";

    public ECOrganizationPickerRecyclerViewAdapter(List<ECOrganizationData> organizations,
                                                   ECOrganizationPickerFragment.OnListFragmentInteractionListener listener,
                                                   boolean selectActive, boolean showCategories) {
        // A copy, so later changes to the caller's list do not reach the adapter.
        mOrganizations = organizations != null ? new ArrayList<>(organizations) : new ArrayList<>();
        mListener = listener;
        mSelectActive = selectActive;
        mShowCategories = showCategories;
        for (ECOrganizationData org : mOrganizations) {
            // Organizations without a type share the "other" key.
            String key = org.orgType != null ? org.orgType : "other";
            List<ECOrganizationData> list = mCategories.get(key);
            if (list == null) {
                list = new ArrayList<>();
                mCategories.put(key, list);
            }
            list.add(org);
        }
        buildRows();
    }

    /**
     * Shows the organizations whose name contains the text or whose short code equals it,
     * ignoring case; empty text shows the full list again.
     */
    public void filter(String text) {
        // Trimmed and lowercased once here, so matches compares against ready text; a null or
        // blank search means no filter.
        mFilter = text != null ? text.trim().toLowerCase(Locale.getDefault()) : "";
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        mRows.clear();
        // Categories show only with grouping on, no search text and at least two keys; if every
        // organization has the same orgType, for example, the flat list shows instead.
        if (mShowCategories && mFilter.isEmpty() && mCategories.size() > 1) {
            mRows.addAll(mCategories.keySet());
            return;
        }
        for (ECOrganizationData org : mOrganizations) {
            if (mFilter.isEmpty() || matches(org)) {
                mRows.add(org);
            }
        }
    }

    private boolean matches(ECOrganizationData org) {
        // A name matches on any substring, a short code only in full: the search "ab" finds the
        // name "Lab" and the short code "AB", but not the short code "ABC".
        if (org.name != null && org.name.toLowerCase(Locale.getDefault()).contains(mFilter)) {
            return true;
        }
        return org.shortCode != null && org.shortCode.toLowerCase(Locale.getDefault()).equals(mFilter);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_organization, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        Object row = mRows.get(position);

        if (row instanceof String) {
            final String category = (String) row;
            final String title = ECOrganizationCategoryHelper.displayName(context, category);
            holder.mNameView.setText(title);
            holder.mIconView.setImageDrawable(ECOrganizationCategoryHelper.icon(context, category));
            holder.mCheckedView.setVisibility(View.GONE);
            // Categories show a chevron and no check mark.
            holder.mChevronView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    // A copy, so the listener can change the list without altering the grouping.
                    mListener.onListFragmentInteraction(title, new ArrayList<>(mCategories.get(category)));
                }
            });
            return;
        }

        final ECOrganizationData org = (ECOrganizationData) row;
        holder.mNameView.setText(org.name);
        // A missing or empty badge url shows the placeholder, which also replaces a category icon
        // left on a reused row.
        if (org.badgeImageUrl != null && !org.badgeImageUrl.isEmpty()) {
            Picasso.get().load(org.badgeImageUrl).placeholder(R.drawable.image_placeholder).into(holder.mIconView);
        } else {
            holder.mIconView.setImageResource(R.drawable.image_placeholder);
        }
        holder.mChevronView.setVisibility(View.GONE);
        if (mSelectActive) {
            // Read on every bind, so a change of the active organization shows once the rows are
            // rebound.
            ECOrganizationData active = ECOrganizationHelper.getActiveOrg(context);
            holder.mCheckedView.setVisibility(View.VISIBLE);
            // Matched by id rather than by object, so an equal organization from another list is
            // still checked.
            holder.mCheckedView.setChecked(active != null && active.id == org.id);
        } else {
            holder.mCheckedView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onListFragmentInteraction(org);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts rows as built, so while categories are shown this is the number of categories,
        // not of organizations.
        return mRows.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mIconView;
        final TextView mNameView;
        final CheckedTextView mCheckedView;
        final ImageView mChevronView;

        ViewHolder(View view) {
            super(view);
            mIconView = view.findViewById(R.id.org_iv);
            mNameView = view.findViewById(R.id.content);
            mCheckedView = view.findViewById(R.id.org_checked_tv);
            mChevronView = view.findViewById(R.id.right_chevron_iv);
        }
    }
}

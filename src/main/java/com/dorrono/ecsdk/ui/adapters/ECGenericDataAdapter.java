/*
 * Shows a list of ECGenericData in dropdown rows, each with the item's name and a "more" icon when
 * it has children. It also supplies a filter that narrows the list by text. The filter copies the
 * full list into mOriginalValues on its first run and always matches against that copy.
 * publishResults swaps mListData for the match list, and getCount, getItem and getView all read
 * mListData, so the rows follow the last filter result.
 */
package com.dorrono.ecsdk.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.ecsdk.api.model.ECGenericData;
import com.dorrono.ecsdk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ECGenericDataAdapter extends BaseAdapter {

    /**
     * Guards the copies of mOriginalValues made during filtering, which Filter runs on a worker
     * thread.
     */
    private final Object mLock = new Object();
    /**
     * Context
     */
    private Context mCtx;
    /**
     * Currently displayed elements
     */
    public List<ECGenericData> mListData;
    /**
     * Save the full list
     */
    private List<ECGenericData> mOriginalValues;
    /**
     * Filter: finds the items that match the search text
     */
    private ECGenericFilter mFilter;
    /**
     * Last view built by getView
     */
    public View v;

    /**
     * The list is kept by reference, not copied.
     */
    public ECGenericDataAdapter(Context ctx, List<ECGenericData> list) {
        this.mListData = list;
        LayoutInflater.from(ctx);
        this.mCtx = ctx;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    /**
     * Returns the filter
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ECGenericFilter();
        }
        return mFilter;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's own id field is the row id.
        return mListData.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused. Otherwise one is inflated with no parent.
        v = convertView;
        LayoutInflater vi = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            v = vi.inflate(R.layout.multiline_spinner_dropdown_item, null);
        }
        ECGenericData data = mListData.get(position);
        TextView tv = v.findViewById(android.R.id.text1);
        ImageView moreIcon = v.findViewById(R.id.more_imageView);
        tv.setText(data.name);

        //check has children
        if (data.list == null || data.list.size() == 0) {
            moreIcon.setVisibility(View.GONE);
        } else {
            moreIcon.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Filter
     */
    public class ECGenericFilter extends Filter {

        private ECGenericFilter() {}

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The first run snapshots mListData as the full list. Later queries start from that
            // snapshot, so items dropped by one query return for the next. Changes made to the
            // original list after the snapshot are not seen.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(mListData);
                }
            }
            // A null or empty query restores a copy of the whole list.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<ECGenericData> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Matching ignores case by lowercasing both the query and the names.
                String prefixString = constraint.toString().toLowerCase();
                ArrayList<ECGenericData> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<ECGenericData> newValues = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    final ECGenericData value = values.get(i);
                    final String valueText = value.name.toLowerCase();
                    // container data
                    if (value.list != null && !value.list.isEmpty()) {
                        for (ECGenericData dataChild : value.list) {
                            final String valueChild = dataChild.name.toLowerCase();

                            if (valueChild.startsWith(prefixString)) {
                                newValues.add(dataChild);
                            } else {
                                // Words are split on single spaces, and one matching word is
                                // enough to add the child once.
                                final String[] words = valueChild.split(" ");
                                for (String word : words) {
                                    if (word.startsWith(prefixString)) {
                                        newValues.add(dataChild);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(value);
                        } else {
                            final String[] words = valueText.split(" ");
                            for (String word : words) {
                                if (word.startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            mListData = (List<ECGenericData>) results.values;
            // An empty result invalidates the data set; any other result only signals a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}

package com.dorrono.elertssharedsdk.adapters;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.model.ECUIMoreItem;
import com.dorrono.elertssharedsdk.fragments.ECMoreItemFragment;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link ECUIMoreItem} and makes a call to the
 * specified {@link ECMoreItemFragment.OnListFragmentInteractionListener}.
 */
public class ECMoreItemRecyclerViewAdapter extends RecyclerView.Adapter<ECMoreItemRecyclerViewAdapter.ViewHolder> {

    private final List<ECUIMoreItem> mValues;
    private final ECMoreItemFragment.OnListFragmentInteractionListener mListener;

    public ECMoreItemRecyclerViewAdapter(List<ECUIMoreItem> items, ECMoreItemFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.dorrono.elertssharedsdk.R.layout.fragment_moreitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // Views are recycled, so the footer is hidden first and shown again only on the last row;
        // otherwise a reused footer row would keep showing it.
        holder.mFooterContainer.setVisibility(View.GONE);
        // The first row carries the about-description header, and every other row clears it so a
        // recycled header does not linger.
        if(position == 0){
            holder.mHeaderContainer.setVisibility(View.VISIBLE);
            holder.mHeaderTV.setText(R.string.more_about_description);
        }else{
            holder.mHeaderContainer.setVisibility(View.GONE);
        }

        // The version footer appears only under the last item, e.g. a name "2.3" with code 41
        // shows as the version string + ":2.3.41".
        if(position == mValues.size() - 1){
            String versionName = null;
            int versionCode = 0;
            // If the package lookup fails, the name stays null and the footer stays hidden.
            try {
                PackageInfo pInfo = holder.mView.getContext().getPackageManager().getPackageInfo(holder.mView.getContext().getPackageName(), 0);
                versionName = pInfo.versionName;
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(versionName != null){
                holder.mFooterTV.setText(holder.mView.getContext().getString(R.string.more_version) + ":" + versionName + "." + Integer.toString(versionCode));
                holder.mFooterContainer.setVisibility(View.VISIBLE);
            }
        }

        // This name check runs after the position checks, so this row shows a "Dev Options" header
        // even when it is not the first row.
        if(holder.mItem.name.equalsIgnoreCase("Disable Dev Mode")){
            holder.mHeaderContainer.setVisibility(View.VISIBLE);
            holder.mHeaderTV.setText("Dev Options");
        }


        holder.mContentView.setText(mValues.get(position).name);
        holder.mIconView.setImageDrawable(holder.mItem.icon);
        // The icon is tinted with the default colour of the ec_c_icon state list, whatever its own
        // colour is.
        holder.mIconView.setColorFilter(AppCompatResources.getColorStateList(holder.mView.getContext(), R.color.ec_c_icon).getDefaultColor());

        // The holder is captured rather than the position, so a click reports the item bound at
        // the time of the click.
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {

                mListener.onListFragmentInteraction(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again for each row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public LinearLayout mHeaderContainer;
        public TextView mHeaderTV;
        public TextView mContentView;
        public ImageView mIconView;
        public LinearLayout mFooterContainer;
        public TextView mFooterTV;
        public ECUIMoreItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mHeaderContainer = view.findViewById(com.dorrono.elertssharedsdk.R.id.more_item_header_container);
            mHeaderTV = view.findViewById(com.dorrono.elertssharedsdk.R.id.more_item_header_tv);
            mContentView = view.findViewById(com.dorrono.elertssharedsdk.R.id.more_item_tv);
            mIconView = view.findViewById(com.dorrono.elertssharedsdk.R.id.more_item_iv);
            mFooterContainer = view.findViewById(com.dorrono.elertssharedsdk.R.id.more_item_footer_container);
            mFooterTV = view.findViewById(com.dorrono.elertssharedsdk.R.id.more_item_footer_tv);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}

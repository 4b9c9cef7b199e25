package com.dorrono.ecsdk.ui.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A ListFragment whose view is wrapped in a SwipeRefreshLayout, so the list supports
 * pull-to-refresh. Refresh state, colours and listener may be set before the view exists; they
 * are applied when it is created.
 */
public class SwipeRefreshListFragment extends ListFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean mRefreshing = false;
    private int[] mColorResIds;
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ListFragment's own view, with its list, progress and empty containers, becomes the
        // single child of the refresh layout.
        View listFragmentView = super.onCreateView(inflater, container, savedInstanceState);

        mSwipeRefreshLayout = new ListSwipeRefreshLayout(inflater.getContext());
        mSwipeRefreshLayout.addView(listFragmentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Applies a colour scheme set before the view existed. With none set, the library's
        // default colours stay.
        if (mColorResIds != null) {
            mSwipeRefreshLayout.setColorSchemeResources(mColorResIds);
        }
        // Also applies a listener stored earlier; null leaves pull-to-refresh with no listener.
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mSwipeRefreshLayout.setRefreshing(mRefreshing);
        return mSwipeRefreshLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so setters called while no view exists only store their value for the next
        // onCreateView.
        mSwipeRefreshLayout = null;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mOnRefreshListener = listener;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(listener);
        }
    }

    public void setRefreshing(boolean refreshing) {
        // Kept so the state survives view re-creation.
        mRefreshing = refreshing;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Sets the progress colours, given as colour resource ids.
     */
    public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        // Exactly four colour resource ids are always stored.
        mColorResIds = new int[]{colorRes1, colorRes2, colorRes3, colorRes4};
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(mColorResIds);
        }
    }

    /**
     * The ListFragment view holds more than the list (progress and empty views), so the
     * "can scroll up" test must look at the list itself.
     */
    private class ListSwipeRefreshLayout extends SwipeRefreshLayout {

        ListSwipeRefreshLayout(Context context) {
            super(context);
        }

        @Override
        public boolean canChildScrollUp() {
            ListView listView = null;
            try {
                listView = getListView();
            } catch (IllegalStateException e) {
                // Content view not yet created
            }
            // A hidden list, while the progress or empty view shows, counts as scrolled to the
            // top, so pulling still triggers a refresh.
            if (listView != null && listView.getVisibility() == View.VISIBLE) {
                return listView.canScrollVertically(-1);
            }
            return false;
        }
    }
}

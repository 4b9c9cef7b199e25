package com.dorrono.ecsdk.ui.utility;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds a fixed gap between the items of a list: between columns for a horizontal list, between
 * rows for a vertical one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean vertical;

    /**
     * @param space    gap in pixels
     * @param vertical true for a vertical list (gap below each item but the last), false for a
     *                 horizontal list (gap to the right of each item but the last)
     */
    public SpaceItemDecoration(int space, boolean vertical) {
        this.space = space;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // NO_POSITION comes for a view not bound to an adapter item, e.g. one being removed. Such
        // a view gets no gap.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // The last item gets no gap: with 5 items, positions 0 to 3 get it and 4 does not. With 0
        // items, count - 1 is -1 and every position returns.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            return;
        }
        if (vertical) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }
}

/*
 * Reserves a fixed strip below every item. After the list draws, it paints one dot per adapter
 * item, centred horizontally in that strip. The dot for the first visible position of a
 * LinearLayoutManager is drawn brighter. Sizes are dp values converted with the system display
 * density.
 */
package com.dorrono.ecsdk.ui.utility;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a row of page dots under a horizontal list, the dot of the first visible item filled.
 */
public class CirclePageIndicatorDecoration extends RecyclerView.ItemDecoration {

    private static final int COLOR_ACTIVE = Color.argb(230, 255, 255, 255);
    private static final int COLOR_INACTIVE = Color.argb(100, 255, 255, 255);

    private final float density = Resources.getSystem().getDisplayMetrics().density;
    /** Space kept under the items for the dots. */
    private final int indicatorHeight = (int) (16 * density);
    private final float dotRadius = 3 * density;
    private final float dotSpacing = 8 * density;
    private final Paint paint = new Paint();

    public CirclePageIndicatorDecoration() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter or fewer than two items no dots are drawn, though getItemOffsets still
        // reserves the strip.
        if (adapter == null || adapter.getItemCount() < 2) {
            return;
        }
        int count = adapter.getItemCount();

        // Distance between the first and last dot centres: with 4 items at density 1, 3 × (6 + 8)
        // = 42 px, so the first centre sits 21 px left of the middle.
        float totalWidth = (count - 1) * (2 * dotRadius + dotSpacing);
        float startX = (parent.getWidth() - totalWidth) / 2f;
        float y = parent.getHeight() - indicatorHeight / 2f;

        int active = RecyclerView.NO_POSITION;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // Any other layout manager leaves active at NO_POSITION, so every dot is drawn dim.
            active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        }

        for (int i = 0; i < count; i++) {
            paint.setColor(i == active ? COLOR_ACTIVE : COLOR_INACTIVE);
            c.drawCircle(startX + i * (2 * dotRadius + dotSpacing), y, dotRadius, paint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = indicatorHeight;
    }
}

package com.teldarex.adapter;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical grid with as many columns of columnWidth pixels as the laid-out width holds, at
 * least one.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private int lastWidth = 0;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        // The span count is set on the first layout, once the width is known.
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        if (columnWidth > 0 && width > 0 && width != lastWidth) {
            int totalSpace = width - getPaddingRight() - getPaddingLeft();
            setSpanCount(Math.max(1, totalSpace / columnWidth));
            lastWidth = width;
        }
        super.onLayoutChildren(recycler, state);
    }
}

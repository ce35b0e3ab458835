// Stand-in for the app maker's grid divider kept in the com.scwang.smartrefresh.layout.divider package:
// even, coloured gaps between the cells of a 2-column grid, skipping the adapter's header row; written from its callers.
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridItemDecoration2 extends RecyclerView.ItemDecoration {

    private final Context context;
    private final BaseQuickAdapter adapter;
    private final boolean includeEdge;
    private final int defaultSpanCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int spacing;

    /** includeEdge: gaps also along the outer edges of the grid. */
    public GridItemDecoration2(Context context, BaseQuickAdapter adapter, boolean includeEdge) {
        this(context, adapter, includeEdge, 2);
    }

    GridItemDecoration2(Context context, BaseQuickAdapter adapter, boolean includeEdge, int spanCount) {
        this.context = context;
        this.adapter = adapter;
        this.includeEdge = includeEdge;
        this.defaultSpanCount = spanCount;
        this.spacing = 1;
        paint.setColor(0xFFEEEEEE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDecorationColorRes(@ColorRes int colorRes) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    public void setDecorationHeightRes(@DimenRes int heightRes) {
        spacing = context.getResources().getDimensionPixelSize(heightRes);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : defaultSpanCount;
    }

    /** Data index of an adapter position, or -1 for header, empty and footer rows. */
    private int dataIndex(int position) {
        int index = position - adapter.getHeaderLayoutCount();
        return position == RecyclerView.NO_POSITION || index < 0 || index >= adapter.getData().size() ? -1 : index;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = dataIndex(parent.getChildAdapterPosition(view));
        if (index < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int span = spanCount(parent);
        int column = index % span;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / span;
            outRect.right = (column + 1) * spacing / span;
            outRect.top = index < span ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / span;
            outRect.right = spacing - (column + 1) * spacing / span;
            outRect.top = index >= span ? spacing : 0;
            outRect.bottom = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (dataIndex(parent.getChildAdapterPosition(child)) < 0) {
                continue;
            }
            // Paint the gap strips between the cell and its decorated bounds.
            int left = manager.getDecoratedLeft(child);
            int top = manager.getDecoratedTop(child);
            int right = manager.getDecoratedRight(child);
            int bottom = manager.getDecoratedBottom(child);
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }
}

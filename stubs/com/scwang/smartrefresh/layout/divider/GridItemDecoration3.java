// Stand-in for the app maker's grid divider kept in the com.scwang.smartrefresh.layout.divider package:
// even, coloured gaps between the cells of a 3-column grid, skipping the adapter's header row; written from its callers.
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridItemDecoration3 extends GridItemDecoration2 {

    public GridItemDecoration3(Context context, BaseQuickAdapter adapter, boolean includeEdge) {
        super(context, adapter, includeEdge, 3);
    }
}

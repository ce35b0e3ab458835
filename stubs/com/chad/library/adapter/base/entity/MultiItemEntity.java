// Stand-in for BaseRecyclerViewAdapterHelper 2.x: the item contract of BaseMultiItemQuickAdapter, written from its callers.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** View type of this item; the adapter picks the layout registered for it with addItemType. */
    int getItemType();
}

/*
 * Wheel adapter over an array: the count is the array length, or 0 for a null array, and each
 * row's text is the element's toString.
 */
package cn.melvirio.aframework.widget.wheel.adapter;

import android.content.Context;

/**
 * 数组数据的滚轮适配器，显示 item.toString()
 */
public class ArrayWheelAdapter<T> {

    protected Context context;
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            // An out-of-range index gives null; a null element gives an empty string.
            return null;
        }
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}

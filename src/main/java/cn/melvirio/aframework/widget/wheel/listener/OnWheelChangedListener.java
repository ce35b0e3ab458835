/*
 * Called by WheelView after its current item changes, with the old and new indices.
 */
package cn.melvirio.aframework.widget.wheel.listener;

import cn.melvirio.aframework.widget.wheel.WheelView;

/**
 * 滚轮当前项变化回调
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}

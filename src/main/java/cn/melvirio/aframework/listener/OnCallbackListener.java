/*
 * Dialogs here call onCallback with their constructor's type plus the picked values, such as an
 * index and its text.
 */
package cn.melvirio.aframework.listener;

/**
 * 通用回调：type 区分来源/动作，objs 为附带数据
 */
public interface OnCallbackListener {

    void onCallback(int type, Object... objs);
}

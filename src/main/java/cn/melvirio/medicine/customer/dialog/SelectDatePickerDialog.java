package cn.melvirio.medicine.customer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import cn.melvirio.aframework.dialog.DatePickerDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.Calendar;

/**
 * Appointment date picker: the date wheels plus a time-of-day wheel.
 * Callback: (type, String "yyyy-MM-dd", Calendar, int slot) with slot 1 morning, 2 afternoon, 3 evening.
 */
public class SelectDatePickerDialog extends DatePickerDialog {

    private static final String[] SLOTS = {"上午", "下午", "晚上"};

    // set from initDialog, which runs inside the super constructor: no initializer here
    private WheelView mSlotWheel;

    public SelectDatePickerDialog(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener, type);
    }

    @Override
    public Dialog initDialog(Context context) {
        Dialog dialog = super.initDialog(context);
        mSlotWheel = new WheelView(context);
        mSlotWheel.setAdapter(new ArrayWheelAdapter<>(context, SLOTS));
        ll_wheel.addView(mSlotWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return dialog;
    }

    @Override
    protected void onConfirm(String date, Calendar calendar) {
        if (onCallbackListener != null) {
            onCallbackListener.onCallback(type, date, calendar, mSlotWheel.getCurrentItem() + 1);
        }
    }
}

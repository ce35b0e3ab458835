package cn.melvirio.medicine.customer.dialog;

import android.content.Context;

import cn.melvirio.aframework.dialog.DatePickerDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;

import java.util.Calendar;

/**
 * Birthday picker. Callback: (type, String "yyyy-MM-dd", Calendar).
 */
public class SelectBirthdayDatePickerDialog extends DatePickerDialog {

    public SelectBirthdayDatePickerDialog(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener, type);
    }

    /**
     * Age counted from the years alone.
     */
    public int getAge(int birthYear) {
        return Calendar.getInstance().get(Calendar.YEAR) - birthYear;
    }
}

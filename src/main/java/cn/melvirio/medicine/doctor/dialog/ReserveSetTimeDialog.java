/*
 * Bottom dialog for picking a start and end time inside one of three day periods. setTimeType must
 * run before the dialog is used, because it builds the four lists behind the wheels: start hour,
 * start minute, end hour and end minute. onChanged rebuilds the end-minute list whenever the end
 * hour moves. onClick checks that the end is not before the start, then reports the type, a
 * formatted range and the four numbers through the callback.
 */
package cn.melvirio.medicine.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.aframework.widget.wheel.listener.OnWheelChangedListener;
import cn.melvirio.medicine.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReserveSetTimeDialog extends BaseDialog implements OnWheelChangedListener {

    public ReserveSetTimeDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    private TextView tv_dialog_title, tv_dialog_cancel, tv_dialog_confirm;
    private WheelView mWheelView1, mWheelView2, mWheelView3, mWheelView4;

    /**
     * list1 to list4 back wheels 1 to 4 in order; setTimeType rebuilds all four, and onChanged
     * rebuilds list4 again.
     */
    private List<String> list1, list2, list3, list4;
    /**
     * startTime and endTime are the first and last whole start hour of the chosen period; type is
     * echoed back in the callback.
     */
    private int startTime, endTime, type;

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_reserve_set_time, null);

        // Some ids come from the library R class and others from the app's R; each must exist in
        // dialog_reserve_set_time or findViewById returns null.
        tv_dialog_title = (TextView) view.findViewById(cn.melvirio.medicine.library.R.id.tv_dialog_title);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_confirm = (TextView) view.findViewById(cn.melvirio.medicine.library.R.id.tv_dialog_confirm);

        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);

        mWheelView1 = (WheelView) view.findViewById(cn.melvirio.medicine.library.R.id.mWheelView1);
        mWheelView2 = (WheelView) view.findViewById(cn.melvirio.medicine.library.R.id.mWheelView2);
        mWheelView3 = (WheelView) view.findViewById(cn.melvirio.medicine.library.R.id.mWheelView3);
        mWheelView4 = (WheelView) view.findViewById(cn.melvirio.medicine.library.R.id.mWheelView4);

        tv_dialog_title.setText("问诊时间");
        mWheelView1.setLabel("时");
        mWheelView2.setLabel("分");
        mWheelView3.setLabel("时");
        mWheelView4.setLabel("分");

        // All four wheels report changes, but onChanged acts only on the end-hour wheel.
        mWheelView1.addChangingListener(this);
        mWheelView2.addChangingListener(this);
        mWheelView3.addChangingListener(this);
        mWheelView4.addChangingListener(this);

        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        // Any click other than confirm, including cancel, goes straight to dismissDialog.
        if (v.getId() == cn.melvirio.medicine.library.R.id.tv_dialog_confirm) {// 确定
            int hour1 = Integer.parseInt(list1.get(mWheelView1.getCurrentItem()));
            int minute1 = Integer.parseInt(list2.get(mWheelView2.getCurrentItem()));
            int hour2 = Integer.parseInt(list3.get(mWheelView3.getCurrentItem()));
            int minute2 = Integer.parseInt(list4.get(mWheelView4.getCurrentItem()));
            // In period 3 the extra end hour is shown as 00; treating it as 24 lets 23:00-00:00
            // pass the order check, since 1440 is not less than 1380.
            if (hour2 == 0 && type == 3) {
                hour2 = 24;
            }
            // Compares minutes since midnight, so 10:30-10:00 gives 600 < 630 and is rejected; an
            // equal start and end are accepted.
            if (hour2 * 60 + minute2 < hour1 * 60 + minute1) {
                AtyUtils.showShort(context, "结束时间不能在开始时间之前", false);
                return;
            }
            if (onCallbackListener != null) {
                // Midnight goes back to 0, so callers get hour2 0 and the text "00:00".
                if (hour2 == 24) {
                    hour2 = 0;
                }
                // For example, type 1 with the default wheels yields "06:00-12:00" with 6, 0, 12,
                // 0.
                onCallbackListener.onCallback(type, formatNum(hour1) + ":" + formatNum(minute1) + "-" + formatNum(hour2) + ":" + formatNum(minute2),
                        hour1, minute1, hour2, minute2);
            }
        }
        // The early return on a bad range skips this line, so the dialog stays open for another
        // try.
        dismissDialog();// 关闭Dialog
    }

    public void setTimeType(int type) {
        this.type = type;
        // Any type other than 1, 2 or 3 keeps the previous startTime and endTime; on a new dialog
        // both are 0, which gives one start hour, 00.
        switch (type) {
            case 1:
                this.startTime = 6;
                this.endTime = 11;
                break;
            case 2:
                this.startTime = 12;
                this.endTime = 17;
                break;
            case 3:
                this.startTime = 18;
                this.endTime = 23;
                break;
        }
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        // End hours run one past the start hours: period 1 gives starts 06 to 11 and ends 06 to
        // 12, and period 3 gives ends 18 to 23 followed by 00.
        for (int i = startTime; i <= endTime; i++) {
            list1.add(formatNum(i));
            list3.add(formatNum(i));
            if (i == endTime) {
                list3.add(formatNum(this.type == 3 ? 0 : i + 1));
            }
        }
        for (int i = 0; i <= 59; i++) {
            list2.add(formatNum(i));
        }
        // The end-minute wheel starts with only 00 because the end hour starts on its last entry,
        // the same rule that onChanged applies.
        list4.add(formatNum(0));
        setAdapter(mWheelView1, list1, 0);
        setAdapter(mWheelView2, list2, 0);
        // Selecting the last end hour makes the first range span the whole period, for example
        // 06:00-12:00.
        setAdapter(mWheelView3, list3, list3.size() - 1);
        setAdapter(mWheelView4, list4, list4.size() - 1);
    }

    private void setAdapter(WheelView mWheelView, List<String> list, int position) {
        // toArray copies the list, so a later change to the list shows only after another
        // setAdapter call, as onChanged does.
        mWheelView.setAdapter(new ArrayWheelAdapter<>(context, list.toArray(new String[list.size()])));
        mWheelView.setCurrentItem(position);
    }

    /**
     * 格式化数字不足两位向前补0
     */
    private String formatNum(int num) {
        return String.format(Locale.getDefault(), "%02d", num);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the end-hour wheel changes which minutes can be chosen.
        if (wheel.getId() == cn.melvirio.medicine.library.R.id.mWheelView3) {
            list4.clear();
            // On the last end hour only minute 00 is offered, so the range cannot pass the
            // period's end; any other hour gets 60 entries.
            if (list3.size() - 1 == newValue) {
                list4.add(formatNum(0));
            } else {
                for (int i = 1; i <= 60; i++) {
                    // i % 60 gives 01 to 59 and then 00 for i = 60, so the list ends with 00 and
                    // selecting its last entry defaults the minute to 00.
                    list4.add(formatNum(i % 60));
                }
            }
            setAdapter(mWheelView4, list4, list4.size() - 1);
        }
    }
}

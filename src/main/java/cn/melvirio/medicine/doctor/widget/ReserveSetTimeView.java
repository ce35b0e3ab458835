/*
 * Edits one reservation slot, picked by setTimeType as 1, 2 or 3 (上午, 下午 or 晚上). Checking the box
 * reveals the time row. Tapping the time label opens a ReserveSetTimeDialog, whose onCallback
 * writes the chosen range back, and an edit box holds a count. setTimeType must run before the
 * label is tapped, because it is what creates the dialog. The getters take an outer on/off flag
 * from the caller: they return empty strings when the slot is off, and default values when it is
 * on but left blank.
 */
package cn.melvirio.medicine.doctor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.dialog.ReserveSetTimeDialog;

public class ReserveSetTimeView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, OnCallbackListener {

    private CheckBox cb_type;
    private LinearLayout ll_time;
    private TextView tv_time;
    private EditText et_count;
    private int type;
    private ReserveSetTimeDialog dialogTime;

    public ReserveSetTimeView(Context context) {
        this(context, null);
    }

    public ReserveSetTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReserveSetTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        View view = View.inflate(context, R.layout.layout_reserve_set_time_view, this);
        cb_type = (CheckBox) view.findViewById(R.id.cb_type);
        ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        et_count = (EditText) view.findViewById(R.id.et_count);

        cb_type.setOnCheckedChangeListener(this);
        cb_type.setChecked(false);

        tv_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtil reports as too fast are dropped, so rapid double taps do
                // not open the dialog twice.
                if (!FastClickUtil.isFastClick()) {
                    dialogTime.showDialog();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // GONE removes the time row from the layout entirely while the slot is unchecked, rather
        // than leaving blank space.
        ll_time.setVisibility(isChecked ? VISIBLE : GONE);
    }

    public void setTimeType(int type) {
        this.type = type;
        // A type outside 1–3 leaves the checkbox text as inflated, and getDefaultTime later yields
        // an empty string for it.
        switch (type) {
            case 1:
                cb_type.setText("上午");
                break;
            case 2:
                cb_type.setText("下午");
                break;
            case 3:
                cb_type.setText("晚上");
                break;
        }
        // Each call builds a new dialog, replacing any earlier one. This view is passed as its
        // listener, so the picked time arrives in onCallback.
        dialogTime = new ReserveSetTimeDialog(getContext(), this);
        dialogTime.setTimeType(this.type);
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // The type argument is ignored; the first extra argument is taken as the time string.
        String time = (String) obj[0];
        tv_time.setText(time);
    }

    public void setTimeAndCount(boolean isCheck, String time , String count) {
        cb_type.setChecked(isCheck);
        tv_time.setText(time);
        et_count.setText(count);
    }

    /**
     * With true, this returns the checkbox state; with false, it returns false without reading the
     * box. The caller's flag therefore acts as an outer switch over the slot.
     */
    public boolean getOn(boolean isOn){
        return isOn?cb_type.isChecked():isOn;
    }


    /**
     * Example: with type 2, the slot on and the label blank, this returns "12:00-18:00". With the
     * slot off, it returns "" whatever the label shows.
     */
    public String getTime(boolean isOn) {
        String time = AtyUtils.getText(tv_time);
        if (getOn(isOn)){
            if (TextUtils.isEmpty(time)) {
                time = getDefaultTime();
            }
        }else {
            time = "";
        }
        return time;
    }

    private String getDefaultTime() {
        String time = "";
        switch (type) {
            case 1:
                time = "06:00-12:00";
                break;
            case 2:
                time = "12:00-18:00";
                break;
            case 3:
                time = "18:00-00:00";
                break;
        }
        return time;
    }

    /**
     * When the slot is on, a blank count becomes "0"; when it is off, the count is always "".
     */
    public String getCount(boolean isOn) {
        String count = AtyUtils.getText(et_count);
        if (getOn(isOn)){
            if (TextUtils.isEmpty(count)) {
                count = "0";
            }
        }else {
            count = "";
        }
        return count;
    }

    /**
     * Splits the range at the dash: "06:00-12:00" gives "06:00" here and "12:00" from getEndTime.
     * An empty time gives empty start and end values.
     */
    public String getStartTime(boolean isOn) {
        String time = getTime(isOn);
        return TextUtils.isEmpty(time) ? "" : time.split("-")[0];
    }

    public String getEndTime(boolean isOn) {
        String time = getTime(isOn);
        return TextUtils.isEmpty(time) ? "" : time.split("-")[1];
    }

}

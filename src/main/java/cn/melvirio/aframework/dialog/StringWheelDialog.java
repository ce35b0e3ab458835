/*
 * Shows a single-column wheel of strings at the bottom and reports the chosen index and text.
 * initDialog builds the shared wheel layout with one WheelView. showStringWheelDialog loads the
 * list into a new adapter, moves back to the first row and shows the dialog. onClick sends the
 * callback on confirm and closes the dialog on either button.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;

/**
 * 底部单列文字滚轮。确定回调 onCallback(type, Integer 下标, String 文字)
 */
public class StringWheelDialog extends BaseDialog {

    private int type;
    private TextView tv_title;
    private WheelView mWheelView;
    /**
     * Starts empty, so a confirm before any show finds nothing to report.
     */
    private List<String> items = new ArrayList<>();

    public StringWheelDialog(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener);
        this.type = type;
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_wheel, null);
        tv_title = (TextView) view.findViewById(R.id.af_tv_wheel_title);
        view.findViewById(R.id.af_tv_wheel_cancel).setOnClickListener(this);
        view.findViewById(R.id.af_tv_wheel_confirm).setOnClickListener(this);
        LinearLayout ll_wheel = (LinearLayout) view.findViewById(R.id.af_ll_wheel);
        mWheelView = new WheelView(context);
        ll_wheel.addView(mWheelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return initBottomInputMethodDialog(view, context);
    }

    /**
     * 显示选择框，每次从第一项开始
     */
    public void showStringWheelDialog(String title, List<String> items) {
        tv_title.setText(title);
        // A null list is treated as empty: the wheel has no rows, and confirm then closes without
        // calling back.
        this.items = items == null ? new ArrayList<String>() : items;
        mWheelView.setAdapter(new ArrayWheelAdapter<>(context, this.items.toArray(new String[this.items.size()])));
        mWheelView.setCurrentItem(0);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        // The index comes from the wheel and the text from the stored list, so both must hold the
        // same items in the same order.
        if (v.getId() == R.id.af_tv_wheel_confirm && onCallbackListener != null && !items.isEmpty()) {
            int index = mWheelView.getCurrentItem();
            onCallbackListener.onCallback(type, index, items.get(index));
        }
        dismissDialog();
    }
}

/*
 * Slides a full-screen filter panel in from the right that holds a single in-stock checkbox.
 * initDialog binds the views, sends four clicks to onClick and builds the dialog with right
 * gravity, a right-side animation and full width and height. onClick closes the panel or reports
 * the filter choice through the shared onCallbackListener. The checkbox keeps its state between
 * shows because only cancel clears it.
 */
package cn.melvirio.medicine.customer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.medicine.customer.R;

/**
 * 商品筛选弹出框
 * 
 */
public class GoodsScreeningDialog extends BaseDialog {

	private View left_dialog;
	private ImageView iv_close_dialog;
	private CheckBox cb_goods_stock;
	private TextView tv_dialog_cancel;
	private TextView tv_dialog_confirm;

	public GoodsScreeningDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_goods_screening, null);
		left_dialog = view.findViewById(R.id.left_dialog);
		iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
		cb_goods_stock = (CheckBox) view.findViewById(R.id.cb_goods_stock);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		// left_dialog is handled like the close icon, so a tap on it closes the panel.
		left_dialog.setOnClickListener(this);
		iv_close_dialog.setOnClickListener(this);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm.setOnClickListener(this);
		return initDialog(view, context, Gravity.RIGHT, R.style.Dialog_Animation_Right, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close_dialog:
		case R.id.left_dialog:
			dismissDialog();
			break;
		case R.id.tv_dialog_cancel:
			// Cancel clears the filter and reports the empty value, but it leaves the panel open.
			cb_goods_stock.setChecked(false);
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(-1, "");
			}
			break;
		case R.id.tv_dialog_confirm:
			if (onCallbackListener != null) {
				// Both callbacks use code -1. The payload is "1" when in-stock is ticked and ""
				// when it is not, so a caller cannot tell cancel from an unticked confirm.
				onCallbackListener.onCallback(-1, cb_goods_stock.isChecked() ? "1" : "");
			}
			dismissDialog();
			break;
		}
	}

}

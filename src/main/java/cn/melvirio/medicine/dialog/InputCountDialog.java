/*
 * Centered dialog where the user types a quantity; confirm checks it against a pack multiple and
 * an upper limit before reporting it. showInputCountDialog stores both limits, shows the dialog,
 * prefills the old count and forces the soft keyboard open. A valid count reaches the listener as
 * callback code 1 and closes the dialog, while cancel just closes it.
 */
package cn.melvirio.medicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.library.R;

public class InputCountDialog extends BaseDialog {

	private EditText et_count;
	private TextView tv_cancel, tv_confirm;
	// 中包装数量
	private int ratio, max = Integer.MAX_VALUE;

	public InputCountDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_input_count, null);
		et_count = (EditText) view.findViewById(R.id.et_count);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Any click other than confirm, such as cancel, falls through to the dismiss below.
		if (v.getId() == R.id.tv_confirm) {
			// invalid input keeps the dialog open
			if (AtyUtils.isTextEmpty(et_count)) {
				AtyUtils.showShort(context, et_count.getHint(), true);
				return;
			}
			int count = Integer.parseInt(AtyUtils.getText(et_count));
			if (count == 0) {
				AtyUtils.showShort(context, "输入的数量需大于0", true);
				return;
			}
			// A ratio of 0 is stored back as 1 so the modulo below cannot divide by zero and every
			// count passes it. Example: ratio 10 rejects 25 (25 % 10 = 5) but accepts 30.
			if (ratio == 0) {
				ratio = 1;
			}
			if (count % ratio != 0) {
				AtyUtils.showShort(context, "输入的数量不满足中包装要求", true);
				return;
			}
			// The limit is inclusive: with max 30, a count of 30 is accepted and 31 is rejected.
			if (count > max) {
				AtyUtils.showShort(context, "库存不足", true);
				return;
			}
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(1, count);
			}
		}
		dismissDialog();
	}

	public void showInputCountDialog(int count, int ratio) {
		// Integer.MAX_VALUE as max means no count can exceed it, so no stock limit applies.
		showInputCountDialog(count, ratio, Integer.MAX_VALUE);
	}

	public void showInputCountDialog(int count, int ratio, int max) {
		this.ratio = ratio;
		this.max = max;
		showDialog();
		et_count.setText(count + "");
		// The old count is prefilled and focused, then SHOW_FORCED opens the keyboard without
		// waiting for a tap.
		et_count.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}

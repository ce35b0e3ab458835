/*
 * Shows a centred dialog with a title, one text field and one or two buttons, and reports the
 * typed text to a DefaultEditHintDialogListener. initDialog binds the views and routes both button
 * clicks to onClick. Each showHintDialog method first calls showButtonCount to reset texts and
 * choose the button layout, then applies its own title, label and hint values, stores the listener
 * and shows the dialog. onClick checks the field, calls the listener that was stored last and then
 * closes the dialog.
 */
package cn.melvirio.medicine.customer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.listner.DefaultEditHintDialogListener;

public class DefaultEditHintDialog extends BaseDialog {

	/**
	 * These fields are bound in initDialog, and the show methods write into them, so initDialog
	 * must have run before any show call.
	 */
	public TextView tv_hint_title;
	public EditText et_hint_message;
	public TextView tv_hint_cancel;
	public TextView tv_hint_confirm;
	public View lint_hint_middle;

	public DefaultEditHintDialog(Context context) {
		super(context);
	}

	public DefaultEditHintDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_default_edit_hint, null);
		tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
		et_hint_message = (EditText) view.findViewById(R.id.et_hint_message);
		tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		lint_hint_middle = view.findViewById(R.id.lint_hint_middle);
		tv_hint_cancel.setOnClickListener(this);
		tv_hint_confirm.setOnClickListener(this);
		// The inflated view goes to the BaseDialog helper. That helper builds the Dialog that this
		// method returns.
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// While a fast repeat click is detected, or no show method has set a listener yet, a click
		// does nothing at all, and the dialog stays open.
		if (!FastClickUtil.isFastClick() && listener != null) {
			if (v.getId() == R.id.tv_hint_cancel) {
				listener.clickCancelButton();
			}
			if (v.getId() == R.id.tv_hint_confirm) {
				// An empty field blocks confirm. The hint given to the show method appears as a
				// toast and the dialog stays open, so the prompt text also serves as the
				// validation message.
				if (AtyUtils.isTextEmpty(et_hint_message)) {
					AtyUtils.showShort(context, et_hint_message.getHint(), false);
					return;
				}
				listener.clickConfirmButton(AtyUtils.getText(et_hint_message));
			}
			// This runs after cancel, and after a confirm that passed the empty check, so the
			// listener callback always comes before the dialog closes.
			dismissDialog();
		}
	}

	/**
	 * Each show call replaces this field. It is null until the first show, and while it is null
	 * onClick ignores every click.
	 */
	private DefaultEditHintDialogListener listener;

	/**
	 * Restores the default title and button labels and clears the typed text, so values set by an
	 * earlier show call do not carry over to the next one. Type 1 shows only confirm and hides the
	 * divider, and type 2 shows both buttons and the divider. Any other value leaves visibility as
	 * it was.
	 */
	private void showButtonCount(int type) {
		tv_hint_title.setText(context.getResources().getString(R.string.hint));
		et_hint_message.setText(null);
		tv_hint_cancel.setText(context.getResources().getString(R.string.cancel));
		tv_hint_confirm.setText(context.getResources().getString(R.string.confirm));
		if (type == 1) {
			tv_hint_cancel.setVisibility(View.GONE);
			tv_hint_confirm.setVisibility(View.VISIBLE);
			lint_hint_middle.setVisibility(View.GONE);
		} else if (type == 2) {
			tv_hint_cancel.setVisibility(View.VISIBLE);
			tv_hint_confirm.setVisibility(View.VISIBLE);
			lint_hint_middle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示弹窗 默认标题：提示、确定
	 * 
	 * @param message
	 *            提示内容
	 * @param listener
	 *            回调
	 */
	public void showHintDialog1(CharSequence message, DefaultEditHintDialogListener listener) {
		showButtonCount(1);
		// The message is set as the field's hint, not its text, and the field itself was just
		// cleared.
		et_hint_message.setHint(message);
		this.listener = listener;
		showDialog();
	}

	/**
	 * 显示弹窗 默认确定
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            提示内容
	 * @param listener
	 *            回调
	 */
	public void showHintDialog1(CharSequence title, CharSequence message, DefaultEditHintDialogListener listener) {
		// showButtonCount must run first because it overwrites the title and the labels. The
		// custom values set after it are the ones that show.
		showButtonCount(1);
		tv_hint_title.setText(title);
		et_hint_message.setHint(message);
		this.listener = listener;
		showDialog();
	}

	/**
	 * 显示弹窗
	 * 
	 * @param confirm
	 *            确定按钮文字
	 * @param title
	 *            标题
	 * @param message
	 *            提示内容
	 * @param listener
	 *            回调
	 */
	public void showHintDialog1(CharSequence confirm, CharSequence title, CharSequence message, DefaultEditHintDialogListener listener) {
		showButtonCount(1);
		tv_hint_confirm.setText(confirm);
		tv_hint_title.setText(title);
		et_hint_message.setHint(message);
		this.listener = listener;
		showDialog();
	}

	/**
	 * 显示弹窗 默认标题：提示、取消、确定
	 * 
	 * @param message
	 *            提示内容
	 * @param listener
	 *            回调
	 */
	public void showHintDialog2(CharSequence message, DefaultEditHintDialogListener listener) {
		// Type 2 brings back the cancel button and the divider, even if an earlier type 1 call hid
		// them.
		showButtonCount(2);
		et_hint_message.setHint(message);
		this.listener = listener;
		showDialog();
	}

	/**
	 * 显示弹窗 默认取消、确定
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            提示内容
	 * @param listener
	 *            回调
	 */
	public void showHintDialog2(CharSequence title, CharSequence message, DefaultEditHintDialogListener listener) {
		showButtonCount(2);
		tv_hint_title.setText(title);
		et_hint_message.setHint(message);
		this.listener = listener;
		showDialog();
	}

	/**
	 * 显示弹窗
	 * 
	 * @param cancel
	 *            取消按钮文字
	 * @param confirm
	 *            确定按钮文字
	 * @param title
	 *            标题
	 * @param message
	 *            提示内容
	 * @param listener
	 *            回调
	 */
	public void showHintDialog2(CharSequence cancel, CharSequence confirm, CharSequence title, CharSequence message, DefaultEditHintDialogListener listener) {
		showButtonCount(2);
		tv_hint_cancel.setText(cancel);
		tv_hint_confirm.setText(confirm);
		tv_hint_title.setText(title);
		et_hint_message.setHint(message);
		this.listener = listener;
		showDialog();
	}

}

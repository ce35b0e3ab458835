/*
 * Shows a centred prompt with a title, a message and either a single confirm button or cancel plus
 * confirm, and reports presses to a listener. initDialog inflates the layout and routes both
 * buttons to onClick. Each showHintDialog variant first calls showButtonCount to reset the texts
 * and visibility, then applies its own texts, stores the listener and shows the dialog. onClick
 * dispatches to the stored listener and then dismisses.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.utils.FastClickUtil;

/**
 * 居中提示框：标题、内容和一个或两个按钮
 */
public class DefaultHintDialog extends BaseDialog {

    public TextView tv_hint_title;
    public TextView tv_hint_message;
    public TextView tv_hint_cancel;
    public TextView tv_hint_confirm;
    /**
     * This view is visible only in two-button mode.
     */
    public View lint_hint_middle;

    /**
     * Each show call replaces this listener. Cancel is reported only when the listener also
     * implements DefaultHintDialogListener.
     */
    private ConfirmHintDialogListener listener;

    public DefaultHintDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_default_hint, null);
        tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
        tv_hint_message = (TextView) view.findViewById(R.id.tv_hint_message);
        tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
        tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
        lint_hint_middle = view.findViewById(R.id.lint_hint_middle);
        tv_hint_cancel.setOnClickListener(this);
        tv_hint_confirm.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        // 过快的重复点击或尚未设置回调时忽略，对话框保持打开
        if (!FastClickUtil.isFastClick() && listener != null) {
            // A listener that implements only ConfirmHintDialogListener gets no call on cancel,
            // but the dialog still closes.
            if (v.getId() == R.id.tv_hint_cancel && listener instanceof DefaultHintDialogListener) {
                ((DefaultHintDialogListener) listener).clickCancelButton();
            }
            if (v.getId() == R.id.tv_hint_confirm) {
                listener.clickConfirmButton();
            }
            // Runs after either button's callback, so the callback sees the dialog still open.
            dismissDialog();
        }
    }

    /**
     * 每次显示都先恢复默认标题和按钮文字；1 = 只有确定，2 = 取消和确定
     */
    private void showButtonCount(int type) {
        // The same views are reused across shows, so resetting here undoes custom texts left by an
        // earlier call.
        tv_hint_title.setText(context.getResources().getString(R.string.hint));
        tv_hint_cancel.setText(context.getResources().getString(R.string.cancel));
        tv_hint_confirm.setText(context.getResources().getString(R.string.confirm));
        // Any other type leaves the buttons' visibility as the previous show left it.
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
     * 显示弹窗 默认确定
     */
    public void showHintDialog1(CharSequence title, CharSequence message, ConfirmHintDialogListener listener) {
        // The defaults are applied first, so the title and message set below override them.
        showButtonCount(1);
        tv_hint_title.setText(title);
        tv_hint_message.setText(message);
        this.listener = listener;
        showDialog();
    }

    /**
     * 显示弹窗，自定义确定按钮文字
     */
    public void showHintDialog1(CharSequence confirm, CharSequence title, CharSequence message, ConfirmHintDialogListener listener) {
        showButtonCount(1);
        // Set after showButtonCount, otherwise the default confirm text would overwrite it.
        tv_hint_confirm.setText(confirm);
        tv_hint_title.setText(title);
        tv_hint_message.setText(message);
        this.listener = listener;
        showDialog();
    }

    /**
     * 显示弹窗 默认标题：提示、取消、确定
     */
    public void showHintDialog2(CharSequence message, ConfirmHintDialogListener listener) {
        // The title and button texts stay at the defaults that showButtonCount just restored.
        showButtonCount(2);
        tv_hint_message.setText(message);
        this.listener = listener;
        showDialog();
    }

    /**
     * 显示弹窗，自定义两个按钮文字
     */
    public void showHintDialog2(CharSequence cancel, CharSequence confirm, CharSequence title, CharSequence message, ConfirmHintDialogListener listener) {
        showButtonCount(2);
        tv_hint_cancel.setText(cancel);
        tv_hint_confirm.setText(confirm);
        tv_hint_title.setText(title);
        tv_hint_message.setText(message);
        this.listener = listener;
        showDialog();
    }
}

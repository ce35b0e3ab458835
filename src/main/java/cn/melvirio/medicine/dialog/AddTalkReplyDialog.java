/*
 * Bottom input dialog for writing a topic post or a reply to a named user. Each of the two show
 * methods stores the caller's type and sets the hint, then showDialog clears the text and forces
 * the soft keyboard open. Sending, by the send button or the keyboard's send action, passes the
 * type and text to the callback and closes the dialog. Empty text instead shows the current hint
 * as a toast.
 */
package cn.melvirio.medicine.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.library.R;

/**
 *         描述：添加话题回复对话框
 */

public class AddTalkReplyDialog extends BaseDialog implements TextView.OnEditorActionListener {

    private TextView tv_send;
    private EditText et_content;
    /**
     * Hint taken from the layout, kept so showAddTalkDialog can restore it after a reply prompt
     * has replaced it.
     */
    private CharSequence defaultHint;

    /**
     * Caller-chosen value handed back unchanged as the first callback argument.
     */
    private int type;

    public AddTalkReplyDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_add_talk_reply, null);
        tv_send = (TextView) view.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        et_content = (EditText) view.findViewById(R.id.et_content);
        defaultHint = et_content.getHint();
        et_content.setOnEditorActionListener(this);
        return initBottomInputMethodDialog(view, context);
    }


    public void showAddTalkDialog(int type) {
        this.type = type;
        et_content.setHint(defaultHint);
        showDialog();
    }

    public void showAddReplyDialog(int type, String name) {
        this.type = type;
        et_content.setHint("回复" + name);
        showDialog();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Text is cleared after the base show, so a draft from an earlier opening is never carried
        // over.
        et_content.setText(null);
        et_content.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (v.getId() == R.id.et_content && (actionId == EditorInfo.IME_ACTION_SEND)) {
            // Routes the keyboard's send action through onClick, so the same fast-click and
            // empty-text checks apply.
            onClick(tv_send);
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Clicks that FastClickUtil flags as too fast are ignored entirely.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.tv_send) {
            String content = AtyUtils.getText(et_content);
            if (TextUtils.isEmpty(content)) {
                // The hint also serves as the error message, so a reply prompt shows 回复 followed
                // by the name.
                AtyUtils.showShort(context, et_content.getHint(), false);
                return;
            }
            if (onCallbackListener != null) {
                onCallbackListener.onCallback(type, content);
            }
            dismissDialog();
        }
    }

}

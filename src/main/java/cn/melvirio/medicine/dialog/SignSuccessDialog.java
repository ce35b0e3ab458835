/*
 * Centered toast-style dialog announcing a sign-in reward: the text shows the points gained, and a
 * single button dismisses it.
 */
package cn.melvirio.medicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.library.R;

/**
 * @description:签到对话框
 */

public class SignSuccessDialog extends BaseDialog {

    private TextView tv_sign_intro;
    private TextView tv_submit;

    public SignSuccessDialog(Context context, String signInteger) {
        super(context);
        // A null points string becomes an empty one, so the message is still built, just without a
        // number.
        if (signInteger == null) {
            signInteger = "";
        }
        // Uses the views found in initDialog, so they must exist by the time the constructor body
        // runs.
        tv_sign_intro.setText(SpannableStringUtils.getBuilder("恭喜获得\n积分+")
                .append(signInteger)
                .append("，积分可兑换礼品")
                .create());
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.layout_sign_success, null);
        tv_sign_intro = (TextView) view.findViewById(R.id.tv_sign_intro);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        // Centered on screen, using the platform toast animation.
        return initWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
    }
}

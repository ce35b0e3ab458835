/*
 * Handles phone verification codes. A tap on the code label validates the phone number, asks
 * VerifyCodePresenter to send a code and starts a resend countdown on that label. setVerifyCode
 * takes presenter results and tells check replies from fetch replies by the returned code value.
 * confirmVerifyCode validates the phone and a six-character code locally before handing off to the
 * subclass. initView looks up et_login_phone, et_login_code and tv_login_code and sets the click
 * listener without a null check, so the layout must contain all three.
 */
package cn.melvirio.medicine.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.bean.VerifyCode;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.VerifyCodePresenter;
import cn.melvirio.medicine.view.VerifyCodeView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class VerifyCodeActivity<P extends VerifyCodePresenter> extends BaseActivity<P>
        implements VerifyCodeView, View.OnClickListener {
    protected EditText et_login_phone;
    protected EditText et_login_code;
    protected TextView tv_login_code;

    @Override
    public void initView() {
        super.initView();
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        tv_login_code = (TextView) findViewById(R.id.tv_login_code);
        tv_login_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_code) {// 获取验证码
            getVerifyCode();
        }
    }

    @Override
    public P initPresenter() {
        // The cast is unchecked and returns a plain VerifyCodePresenter, so a subclass whose P is
        // a subtype needs to override this.
        return (P) new VerifyCodePresenter();
    }

    @Override
    public void onAttachView() {
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
    }

    /**
     * 获取验证码
     */
    protected void getVerifyCode() {
        // The field's hint text doubles as the prompt when the phone field is empty.
        if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, et_login_phone.getHint(), false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else {
            // phone is saved only after validation, so it matches the number the code was
            // requested for. countDown starts right after the request, whatever its outcome.
            phone = AtyUtils.getText(et_login_phone);
            mPresenter.getVerifyCode(getVerifyCodeType(), phone);
            countDown(tv_login_code);
        }
    }

    protected String phone, code;
    protected int time;

    @Override
    public void setVerifyCode(VerifyCode data) {
        if (data != null) {
            String returncode = data.code;
            // A returned code of "-1" marks a check reply. Any other value is taken as a freshly
            // sent code and kept through getVerifyCodeSuccess. Null data is ignored.
            if (TextUtils.equals(returncode, "-1")) {// 校验验证码返回
                checkVerifyCodeSuccess();
            } else {// 获取验证码返回
                getVerifyCodeSuccess(returncode);
            }
        }
    }

    protected void checkVerifyCodeSuccess() {

    }

    protected void getVerifyCodeSuccess(String returncode) {
        this.code = returncode;
    }

    /**
     * 倒计时
     */
    @Override
    protected void countDown(final TextView tv) {
        // Matching the label against its idle text stops a second tap from starting another timer
        // during a countdown. Trace: the first tick after 1 s shows "60s后重发" and each tick
        // decrements. The tick after "1s" sees 0, restores the label and cancels, so the whole run
        // takes about 61 s.
        if (tv != null && "获取验证码".equals(tv.getText().toString().trim())) {
            time = 60;
            tv.setEnabled(false);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // Timer ticks run on the timer's own thread, so label updates are posted to
                    // the view.
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                tv.setEnabled(true);
                                tv.setText("获取验证码");
                                timer.cancel();
                            } else {
                                tv.setEnabled(false);
                                tv.setText(Integer.toString(time--) + "s后重发");
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * 校验验证码
     */
    protected void confirmVerifyCode() {
        if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, et_login_phone.getHint(), false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (AtyUtils.isTextEmpty(et_login_code)) {
            AtyUtils.showShort(mActivity, et_login_code.getHint(), false);
        } else if (AtyUtils.getText(et_login_code).length() != 6) {
            AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
        } else {
            code = AtyUtils.getText(et_login_code);
            confirmVerifyCodeSuccess();
        }
    }

    protected abstract int getVerifyCodeType();

    protected abstract void confirmVerifyCodeSuccess();

}

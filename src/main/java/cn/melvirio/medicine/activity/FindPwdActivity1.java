/*
 * First step of password recovery. The user enters a phone number and a verification code in the
 * et_login_phone and et_login_code fields of the VerifyCodeActivity base. The submit button runs
 * confirmVerifyCode. On success, confirmVerifyCodeSuccess asks VerifyCodePresenter to check the
 * code, and checkVerifyCodeSuccess opens step two with the phone and the code. When step two
 * returns RESULT_OK, its result is passed on and this screen closes too.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.VerifyCodeActivity;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.VerifyCodePresenter;

/**
 * 找回密码第一步
 */
public class FindPwdActivity1 extends VerifyCodeActivity {

    private TextView tv_login_confirm;// 提交

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("找回密码")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_find_pwd1);
    }

    @Override
    public void initView() {
        super.initView();
        // The divider is hidden only when the bar is a DefaultTitlebar, since tv_line belongs to
        // that class.
        if (titlebar instanceof DefaultTitlebar) {
            ((DefaultTitlebar) titlebar).tv_line.setVisibility(View.GONE);
        }
        tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);
    }

    @Override
    public void initData() {
        tv_login_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    confirmVerifyCode();
                }
            }
        });
    }

    @Override
    protected int getVerifyCodeType() {
        return 2;
    }

    /**
     * The cast is needed because mPresenter is typed by the base class; it depends on the base
     * creating a VerifyCodePresenter.
     */
    @Override
    protected void confirmVerifyCodeSuccess() {
        ((VerifyCodePresenter) mPresenter).checkVerifyCode(getVerifyCodeType(), AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_code));
    }

    @Override
    protected void checkVerifyCodeSuccess() {
        startActivityForResult(new Intent(mActivity, FindPwdActivity2.class)
                .putExtra("phone", AtyUtils.getText(et_login_phone))
                .putExtra("code", AtyUtils.getText(et_login_code)), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the call that starts step two; the phone and pwd extras it
        // returns pass straight to this screen's caller.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

}

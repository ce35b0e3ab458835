/*
 * Second step of password recovery: the user types a new password twice, and FindPwdPresenter
 * submits it with the phone and code handed over by step one. initIntent reads those extras, and
 * initData connects the submit button to findPwd. On success the presenter calls findPwdSuccess,
 * which opens the confirmation screen and returns the phone and the new password to step one with
 * RESULT_OK.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.FindPwdPresenter;
import cn.melvirio.medicine.view.FindPwdView;

/**
 * 找回密码第二步
 */
public class FindPwdActivity2 extends BaseActivity<FindPwdPresenter> implements FindPwdView {

    private EditText et_login_pwd;
    private EditText et_login_pwd2;
    private TextView tv_login_confirm;// 提交

    /**
     * Both come from step one's extras and are sent unchanged with the new password; either is
     * null if the screen starts without them.
     */
    private String phone;
    private String code;

    @Override
    public void initIntent(Intent intent) {
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("修改密码")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_find_pwd2);
    }

    @Override
    public void initView() {
        super.initView();
        if (titlebar instanceof DefaultTitlebar) {
            ((DefaultTitlebar) titlebar).tv_line.setVisibility(View.GONE);
        }
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_login_pwd2 = (EditText) findViewById(R.id.et_login_pwd2);
        tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);
    }

    @Override
    public FindPwdPresenter initPresenter() {
        return new FindPwdPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        tv_login_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    findPwd();
                }
            }
        });
    }

    /**
     * 验证填写的信息
     */
    private void findPwd() {
        if (AtyUtils.isTextEmpty(et_login_pwd)) {
            // An empty field shows its own hint as the message, so the layout hints also serve as
            // the error prompts.
            AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_login_pwd2)) {
            AtyUtils.showShort(mActivity, et_login_pwd2.getHint(), false);
        } else if (!TextUtils.equals(AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_pwd2))) {
            AtyUtils.showShort(mActivity, "两次输入的密码不一致", true);
        } else {
            mPresenter.findPwd(phone, AtyUtils.getText(et_login_pwd), code);
        }
    }

    @Override
    public void findPwdSuccess(String phone, String pwd) {
        // The confirmation screen is started before finish so it replaces this one;
        // FindPwdActivity1 forwards the phone and pwd extras to its own caller.
        startActivity(new Intent(mActivity, FindPwdActivity3.class));
        setResult(RESULT_OK, new Intent().putExtra("phone", phone).putExtra("pwd", pwd));
        finish();
    }

}

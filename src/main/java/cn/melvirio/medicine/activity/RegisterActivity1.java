/*
 * First registration step. It collects the password twice, an optional invite code and agreement
 * consent; the phone number and SMS code fields come from VerifyCodeActivity.
 * confirmVerifyCodeSuccess checks the form and then branches: for app type 1 it passes the data to
 * RegisterActivity2 for a result, otherwise it registers directly through RegisterPresenter, which
 * reports back via registerSuccess. Both paths end by returning RESULT_OK with data to the caller
 * and finishing this screen.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.VerifyCodeActivity;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.RegisterPresenter;
import cn.melvirio.medicine.view.RegisterView;

public class RegisterActivity1 extends VerifyCodeActivity<RegisterPresenter> implements RegisterView {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("注册")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_register1);
    }

    private EditText et_login_pwd, et_login_pwd2, et_login_invite;
    private CheckBox cb_login_agreement;
    private TextView tv_login_agreement1, tv_login_agreement2, tv_login_confirm;

    @Override
    public void initView() {
        super.initView();
        // The titlebar field has the base type, so the divider line is hidden only when it really
        // is a DefaultTitlebar.
        if (titlebar instanceof DefaultTitlebar) {
            ((DefaultTitlebar) titlebar).tv_line.setVisibility(View.GONE);
        }
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_login_pwd2 = (EditText) findViewById(R.id.et_login_pwd2);
        et_login_invite = (EditText) findViewById(R.id.et_login_invite);
        cb_login_agreement = (CheckBox) findViewById(R.id.cb_login_agreement);
        tv_login_agreement1 = (TextView) findViewById(R.id.tv_login_agreement1);
        tv_login_agreement2 = (TextView) findViewById(R.id.tv_login_agreement2);
        tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);
    }

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Type 1 labels the button "下一步" (next) because another form follows; other types label it
        // "注册" (register) because they submit here.
        tv_login_confirm.setText(API.getAppType(mActivity) == 1 ? "下一步" : "注册");
        tv_login_confirm.setOnClickListener(this);
        tv_login_agreement1.setOnClickListener(this);
        tv_login_agreement2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The fast-click check runs before super.onClick, so a rapid repeat tap is dropped
        // entirely, including whatever the base class handles.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        super.onClick(v);
        // 库模块中的资源ID不是常量，不能用于switch
        int id = v.getId();
        if (id == R.id.tv_login_confirm) {
            confirmVerifyCode();
        } else if (id == R.id.tv_login_agreement1) {
            // The two agreement links open the same WebContentActivity and differ only in the type
            // extra, 1 or 2.
            startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 1));
        } else if (id == R.id.tv_login_agreement2) {
            startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 2));
        }
    }

    // 短信验证码类型(1注册)
    @Override
    protected int getVerifyCodeType() {
        return 1;
    }

    @Override
    protected void confirmVerifyCodeSuccess() {
        // Checks run in order and stop at the first failure: first password empty, second password
        // empty, passwords different (for example "abc" against "abd"), then consent unchecked. An
        // empty field shows its own hint as the message.
        if (AtyUtils.isTextEmpty(et_login_pwd)) {
            AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_login_pwd2)) {
            AtyUtils.showShort(mActivity, et_login_pwd2.getHint(), false);
        } else if (!TextUtils.equals(AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_pwd2))) {
            AtyUtils.showShort(mActivity, "两次输入的密码不一致", true);
        } else if (cb_login_agreement.isChecked()) {
            if (API.getAppType(mActivity) == 1) {
                // Request code 1 matches the check in onActivityResult, which forwards
                // RegisterActivity2's outcome to this screen's caller.
                startActivityForResult(new Intent(mActivity, RegisterActivity2.class)
                        .putExtra("phone", AtyUtils.getText(et_login_phone))
                        .putExtra("pwd", AtyUtils.getText(et_login_pwd))
                        .putExtra("code", AtyUtils.getText(et_login_code))
                        .putExtra("invite", AtyUtils.getText(et_login_invite)), 1);
            } else {
                mPresenter.register(AtyUtils.getText(et_login_phone),
                        AtyUtils.getText(et_login_pwd),
                        AtyUtils.getText(et_login_code),
                        AtyUtils.getText(et_login_invite));
            }
        } else {
            AtyUtils.showShort(mActivity, "请阅读并同意《用户协议》和《隐私政策》", false);
        }
    }

    @Override
    public void registerSuccess(String phone, String pwd, UserInfo user) {
        // RegisterActivity3 is opened before this screen sets its result and closes. The caller
        // receives the phone, password and user in the result data.
        startActivity(new Intent(mActivity, RegisterActivity3.class));
        setResult(RESULT_OK, new Intent().putExtra("phone", phone).putExtra("pwd", pwd).putExtra("user", user));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards RegisterActivity2's data unchanged, so the caller gets the same kind of result
        // from either path. A cancelled second step leaves this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}

/*
 * Password login screen for ordinary users and, when opened with the isDoctor extra, for doctors.
 * Confirm validates phone and password locally, then the presenter's loginPwd reports back through
 * loginSuccess. loginSuccess saves the user and either signs into chat first (when the static
 * isChatOpen is true) or goes straight to loginChatSuccess. That last step marks the login in
 * preferences, posts a LoginEvent and routes by role and app type. The titlebar and the register
 * link also change with isDoctor and the app type.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.event.LoginEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.LoginPresenter;
import cn.melvirio.medicine.view.LoginView;

import zm.bus.event.BusProvider;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, View.OnClickListener {

    private EditText et_login_phone;
    private EditText et_login_pwd;
    private TextView tv_login_find_pwd;
    private TextView tv_login_register;
    private TextView tv_login_confirm;

    private boolean isDoctor;
    /**
     * Read in loginSuccess to decide whether a chat login must finish before the login counts as
     * done.
     */
    public static boolean isChatOpen = false;

    @Override
    public void initIntent(Intent intent) {
        isDoctor = intent.getBooleanExtra("isDoctor", false);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this).setTitle("登录");
        // App type 3 gets no back icon.
        if (API.getAppType(this) != 3) {
            builder.setBackImage(R.drawable.back_black);
        }
        // Only the non-doctor screen in app type 2 offers a menu that opens a second instance of
        // this activity in doctor mode.
        if (!isDoctor && API.getAppType(this) == 2) {
            builder.setMenuText("我是医生")
                    .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                        @Override
                        public void onClickMenu(View v) {
                            startActivity(new Intent(mActivity, LoginActivity.class).putExtra("isDoctor", true));
                        }
                    });
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_login);
    }

    @Override
    public void initView() {
        super.initView();
        // The divider is hidden only when the base class built a DefaultTitlebar.
        if (titlebar instanceof DefaultTitlebar) {
            ((DefaultTitlebar) titlebar).tv_line.setVisibility(View.GONE);
        }
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        tv_login_find_pwd = (TextView) findViewById(R.id.tv_login_find_pwd);
        tv_login_register = (TextView) findViewById(R.id.tv_login_register);
        tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Doctors get no register link.
        tv_login_register.setVisibility(isDoctor ? View.GONE : View.VISIBLE);
        tv_login_register.setOnClickListener(this);
        tv_login_find_pwd.setOnClickListener(this);
        tv_login_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Register and find-password are started with request codes 1 and 2.
        if (id == R.id.tv_login_register) {
            // 注册
            startActivityForResult(new Intent(mActivity, RegisterActivity1.class), 1);
        } else if (id == R.id.tv_login_find_pwd) {
            // 找回密码
            startActivityForResult(new Intent(mActivity, FindPwdActivity1.class), 2);
        } else if (id == R.id.tv_login_confirm) {
            // 登录
            if (AtyUtils.isTextEmpty(et_login_phone)) {
                // Checks run in order (empty phone shows its hint, then an invalid mobile number,
                // then an empty password shows its hint), and login is called only when all pass.
                AtyUtils.showShort(mActivity, et_login_phone.getHint(), false);
            } else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
                AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
            } else if (AtyUtils.isTextEmpty(et_login_pwd)) {
                AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
            } else {
                login(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_pwd));
            }
        }
    }

    // 发送网络请求，登陆
    protected void login(String username, String password) {
        mPresenter.loginPwd(username, password, isDoctor);
    }

    @Override
    public void loginSuccess(UserInfo user) {
        // A null user is ignored: nothing is saved and no message is shown.
        if (user != null) {
            user.saveUserInfo(mActivity);
            if (isChatOpen) {
                mPresenter.loginChat(mActivity, user);
            } else {
                loginChatSuccess(user);
            }
        }
    }

    @Override
    public void loginChatSuccess(UserInfo user) {
        AtyUtils.showShort(mActivity, "登录成功", false);
        // The is_login flag and the LoginEvent (flag 1 plus the role) are set before any
        // navigation.
        SpUtils.putData(mActivity, "is_login", true);
        BusProvider.getInstance().post(new LoginEvent(1, isDoctor));
        if (isDoctor) {
            // For doctors, managed activities are finished and then the doctor main route is
            // opened.
            AtyManager.getInstance().finishAllActivity();
            toActivity("/doctor/activity/main");
        } else {
            if (API.getAppType(this) == 3) {
                toActivity("/salesman/activity/main");
            } else {
                // Outside app type 3, the logged-in user goes back to the caller under the "user"
                // extra with RESULT_OK; finish runs for both non-doctor branches.
                setResult(RESULT_OK, new Intent().putExtra("user", user));
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

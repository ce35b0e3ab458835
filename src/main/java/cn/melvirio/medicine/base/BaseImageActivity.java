/*
 * Supplies shared behaviour for image-capable activities: it injects router parameters, watches
 * the Hyphenate chat connection, sends the user to login and opens screens by route path. onCreate
 * registers the activity as a connection listener and onDestroy removes it, each only when
 * LoginActivity.isChatOpen is set, so both must see the same flag value. A disconnect for
 * login-elsewhere or a removed account clears stored preferences and ends in exitApp. In the
 * foreground this happens after a non-cancelable dialog; in the background it happens at once.
 * exitDialog is shared state: onDisconnected creates it and onConnected dismisses it.
 */
package cn.melvirio.medicine.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.melvirio.aframework.activity.AfImageActivity;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.medicine.activity.LoginActivity;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseChatUtils;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;
import com.hyphenate.util.EasyUtils;
import com.wangzhen.statusbar.DarkStatusBar;

public abstract class BaseImageActivity<P extends BasePresenter> extends AfImageActivity<P> implements ILoginView, EMConnectionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Router-injected fields are set before super.onCreate runs, so setup the parent performs
        // there can already read them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // The listener is added only under this flag, and onDestroy checks the same flag. Changing
        // it while the activity lives would leave the listener registered, or try to remove one
        // never added.
        if (LoginActivity.isChatOpen) {
            EMClient.getInstance().addConnectionListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (LoginActivity.isChatOpen) {
            EMClient.getInstance().removeConnectionListener(this);
        }
    }

    @Override
    public void onConnected() {
        AtyUtils.i("环信连接", "环信连接成功");
        // Only a foreground activity clears the offline notice. The field is nulled so a later
        // disconnect builds a fresh dialog.
        if (EasyUtils.isAppRunningForeground(this) && exitDialog != null) {
            exitDialog.dismissDialog();
            exitDialog = null;
        }
    }

    /**
     * Holds the offline notice while it is shown, and is null when no notice is pending.
     */
    private DefaultHintDialog exitDialog;

    @Override
    public void onDisconnected(final int errorCode) {
        AtyUtils.i("环信连接", "环信连接失败，错误码：" + errorCode);
        // The dialog work is posted with runOnUiThread so it runs on the main thread, whatever
        // thread delivers this callback.
        if (EasyUtils.isAppRunningForeground(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = "";
                    // Only two codes produce a message: signed in on another device (change the
                    // password and sign in again) or account removed. Any other code leaves
                    // message empty, so nothing is cleared or shown.
                    switch (errorCode) {
                        case EMError.USER_LOGIN_ANOTHER_DEVICE:
                            message = "您的账户在别处登录，请修改密码后重新登录！";
                            break;
                        case EMError.USER_REMOVED:
                            message = "您的账户已被删除，请重新申请账户！";
                            break;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        SpUtils.clearData(mActivity);
                        exitDialog = new DefaultHintDialog(mActivity);
                        // The dialog cannot be cancelled, so the only way out is the exit button,
                        // which calls exitApp.
                        exitDialog.dialog.setCancelable(false);
                        exitDialog.showHintDialog1("退出", "下线通知", message, new ConfirmHintDialogListener() {
                            @Override
                            public void clickConfirmButton() {
                                exitApp();
                            }
                        });
                    }
                }
            });
        } else {
            // In the background no dialog is shown, and the same two codes go straight to exitApp.
            if (errorCode == EMError.USER_REMOVED || errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exitApp();
                    }
                });
            }
        }
    }

    /**
     * Shows a loading hint, clears preferences and starts chat logout, ignoring its result. After
     * a fixed 3000 ms delay posted on the content view, it hides the hint, shows a toast and
     * finishes every activity tracked by AtyManager; this does not wait for the logout callback.
     */
    private void exitApp() {
        showLoading("正在退出...");
        SpUtils.clearData(mActivity);
        EaseChatUtils.logoutChat(mActivity, true, new ChatLogoutListener() {
            @Override
            public void logoutResult(int code, String error) {
            }
        });
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                AtyUtils.showShort(mActivity, "退出成功", false);
                AtyManager.getInstance().finishAllActivity();
            }
        }, 3000);
    }

    @Override
    public void initView() {
        DarkStatusBar.get().fitDark(this);
        AtyUtils.setPaddingTop(mActivity, titlebar);
        if (null != titlebar) {
            titlebar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorDefaultTitlebarBg));
        }
    }

    @Override
    public boolean enableSliding() {
        return true;
    }

    @Override
    public boolean isDeleteFile() {
        return true;
    }

    @Override
    public boolean isLogin() {
        return API.isLogin();
    }

    @Override
    public void toLoginActivity() {
        // Request code 999 ties this launch to the check in onActivityResult.
        startActivityForResult(new Intent(mActivity, LoginActivity.class), 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // toLoginSuccess runs only for request 999 with RESULT_OK and non-null data; subclasses
        // override the empty default to react.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK && data != null) {
            toLoginSuccess(data);
        }
    }

    @Override
    public void toLoginSuccess(Intent intent) {

    }

    /**
     * Null or empty paths are ignored rather than passed to ARouter.
     */
    protected void toActivity(String path) {
        if (!TextUtils.isEmpty(path)) {
            ARouter.getInstance().build(path).navigation(mActivity);
        }
    }

    /**
     * Same as above, but the screen is started for a result, with returnCode as the request code.
     */
    protected void toActivity(String path, int returnCode) {
        if (!TextUtils.isEmpty(path)) {
            ARouter.getInstance().build(path).navigation(mActivity, returnCode);
        }
    }
}

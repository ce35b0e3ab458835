/*
 * Shared base for the app's screens: it injects route parameters, registers the screen as a chat
 * connection listener while the chat flag is set, and handles forced logouts. When the chat
 * connection drops with code 206 or 207, a foreground screen shows a notice that cannot be
 * cancelled, and its button runs the exit sequence; a background screen exits at once. The exit
 * clears saved data, logs out of chat and closes every activity three seconds later. It also
 * provides login redirection through request code 999, route navigation helpers, title bar styling
 * and a verification code countdown.
 */
package cn.melvirio.medicine.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.medicine.activity.LoginActivity;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseChatUtils;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;
import com.hyphenate.util.EasyUtils;
import com.wangzhen.statusbar.DarkStatusBar;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity<P extends BasePresenter> extends AfActivity<P> implements ILoginView,
        EMConnectionListener{
    /**
     * Offline notice shown on a forced logout. It is kept so that a later reconnect in the
     * foreground can dismiss it, and it is nulled once dismissed.
     */
    private DefaultHintDialog exitDialog;

    /**
     * Seconds left in the code countdown. It is set to 60 at the start and lowered once per tick.
     */
    protected int time;
    /** The running code countdown, cancelled when the screen is destroyed. */
    protected Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so route extras are already in their fields when
        // the superclass setup runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        // Registration here and removal in onDestroy check the same flag, so the two calls stay
        // paired.
        if (LoginActivity.isChatOpen){
            //注册一个连接监听器
            EMClient.getInstance().addConnectionListener(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its task no longer posts updates to the views of a
        // destroyed screen.
        if (timer != null) {
            timer.cancel();
        }

        if (LoginActivity.isChatOpen){
            //注销连接监听器
            EMClient.getInstance().removeConnectionListener(this);
        }
    }

    @Override
    public void onConnected() {
        AtyUtils.i("环信连接", "环信连接成功");
        // Only a foreground screen closes the offline notice.
        if(EasyUtils.isAppRunningForeground(this)) {
            //只限前台情况下，关闭下线通知dialog
            if(exitDialog != null) {
                exitDialog.dismissDialog();
                exitDialog = null;
            }
        }
    }

    @Override
    public void onDisconnected(final int errorCode) {
        AtyUtils.i("环信连接", "环信连接失败，错误码：" + errorCode);

        if(EasyUtils.isAppRunningForeground(this)){
            // The notice touches views, so it is built through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = "";
                    // Any code other than 206 or 207 leaves message empty, so no dialog is shown
                    // and no data is cleared.
                    switch (errorCode){
                        case 206:// 账户在别处登录
                            message = "您的账户在别处登录，请修改密码后重新登录！";
                            break;
                        case 207:// 账户已被删除
                            message = "您的账户已被删除，请重新申请账户！";
                            break;
                    }
                    if(!TextUtils.isEmpty(message)){
                        // Saved data is cleared as soon as the notice appears, before the button
                        // is pressed.
                        SpUtils.clearData(mActivity);
                        exitDialog = new DefaultHintDialog(mActivity);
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
        }else{
            // In the background no dialog is shown, so the two forced-logout codes go straight to
            // the exit sequence.
            if(errorCode == 207 || errorCode == 206) {
                exitApp();
            }
        }
    }

    private void exitApp() {
        showLoading("正在退出...");

        //清空本地数据
        SpUtils.clearData(mActivity);

        //退出环信
        EaseChatUtils.logoutChat(mActivity, true, new ChatLogoutListener() {
            // The logout outcome is ignored; the exit goes on to the delayed task below either
            // way.
            @Override
            public void logoutResult(int logoutCode, String logoutMsg) {

            }
        });

        //延迟3秒再关闭所有的activity
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 3000 ms after the exit starts: it hides the loading indicator shown above,
                // shows a toast and finishes every activity the manager tracks.
                dismissLoading();

                AtyUtils.showShort(mActivity, "退出成功", false);
                AtyManager.getInstance().finishAllActivity();
            }
        }, 3000);
    }

    @Override
    public void initView() {
        // Switches the status bar to dark content, then pads the title bar by the status bar
        // height so it sits below the status bar.
        DarkStatusBar.get().fitDark(this);

        //通过给titlebar设置paddingTop，避开状态栏
        AtyUtils.setPaddingTop(mActivity,titlebar);
        if(titlebar!=null) {
            titlebar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorDefaultTitlebarBg));
        }
    }

    @Override
    public boolean enableSliding() {
        return true;
    }
    /******实现登录功能**************************/
    @Override
    public boolean isLogin() {
        // 判断是否登录
        return API.isLogin();
    }


    @Override
    public void toLoginActivity() {
        Intent intent = new Intent(mActivity,LoginActivity.class);
        // Request code 999 is matched in onActivityResult to route the login outcome.
        startActivityForResult(intent, 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the login request, any result other than RESULT_OK counts as a cancel, including
        // backing out. Subclasses that override this method must call super to keep this routing.
        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                //到这里就说明登录成功了
                toLoginSuccess(data);
            } else {
                toLoginCancel();
            }
        }
    }

    protected void toLoginCancel() {

    }

    @Override
    public void toLoginSuccess(Intent data) {
    }

    public void toActivity(String path) {
        // A null or empty path is ignored, with no navigation and no error.
        if (!TextUtils.isEmpty(path)) {
            ARouter.getInstance().build(path).navigation(mActivity);
        }
    }

    public void  toActivityAddBundle(String path,Bundle bundle){
        if (!TextUtils.isEmpty(path)) {
            ARouter.getInstance().build(path).with(bundle).navigation(mActivity);
        }
    }

    protected void toActivity(String path, int requestCode) {
        if (!TextUtils.isEmpty(path)) {
            // The target's result comes back through onActivityResult with the given request code.
            ARouter.getInstance().build(path).navigation(mActivity, requestCode);
        }
    }

    public DefaultTitlebar getDefaultTitleBar(String title) {
        return new DefaultTitlebar.Builder(this)
                .setTitle(title)
                .setBackImage(R.drawable.back_black)
                .setLineHeight(0)
                .create();
    }
    /**
     * 验证码倒计时
     */
    protected void countDown(final TextView textView){
        //验证码倒计时
        if ("获取".equals(textView.getText().toString().trim())) {
            // The countdown starts only when the view shows its idle label, so taps during a
            // running countdown don't start a second timer.
            time = 60;
            textView.setEnabled(false);
            timer = new Timer();
            // The first tick fires after one second and then every second after that. Each tick
            // posts its work to the view so that text changes run on the UI thread.
            timer.schedule(new TimerTask() {
                public void run() {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Trace: ticks show 60s, 59s and so on down to 1s while time falls to
                            // 0. The 61st tick restores the idle label, re-enables the view and
                            // cancels the timer.
                            if (time <= 0) {
                                textView.setEnabled(true);
                                textView.setText("获取");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                                timer.cancel();
                            } else {
                                textView.setEnabled(false);
                                // The post-decrement shows the current value, then lowers it for
                                // the next tick.
                                textView.setText(Integer.toString(time--) + "s");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }
}

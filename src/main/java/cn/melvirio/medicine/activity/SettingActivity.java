/*
 * Settings screen that lists account and app options, shows the current cache size and version
 * name, and asks the presenter for the latest version so a "new" marker can be shown. All rows
 * share one click handler, which opens other screens, shows confirm dialogs, clears the cache or
 * starts logout. setVersion stores the version data in dataBean and sets tv_new's visibility;
 * upgradeApp treats that visibility as its signal and then reads dataBean. Logout first ends the
 * chat session when the stored chat flag is set, then wipes stored data and waits three seconds
 * before posting a LoginEvent and finishing.
 */
package cn.melvirio.medicine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.AppConfig;
import cn.melvirio.medicine.bean.AppVersion;
import cn.melvirio.medicine.event.LoginEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.SettingPresenter;
import cn.melvirio.medicine.view.SettingView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.EaseChatUtils;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;

import zm.bus.event.BusProvider;

public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingView, View.OnClickListener {

    private LinearLayout ll_setting_top;
    private TextView tv_update_pwd, tv_help_center, tv_feed_back, tv_app_agreement, tv_app_privacy;
    private LinearLayout ll_upgrade_app;
    private TextView tv_new, tv_version_name;
    private LinearLayout ll_clear_cache;
    private TextView tv_clear_cache, tv_service_phone, tv_del_account, tv_logout_app;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("设置")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_setting);
    }

    @Override
    public void initView() {
        super.initView();
        ll_setting_top = (LinearLayout) findViewById(R.id.ll_setting_top);
        tv_update_pwd = (TextView) findViewById(R.id.tv_update_pwd);
        tv_help_center = (TextView) findViewById(R.id.tv_help_center);
        tv_feed_back = (TextView) findViewById(R.id.tv_feed_back);
        tv_app_agreement = (TextView) findViewById(R.id.tv_app_agreement);
        tv_app_privacy = (TextView) findViewById(R.id.tv_app_privacy);
        ll_upgrade_app = (LinearLayout) findViewById(R.id.ll_upgrade_app);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
        tv_service_phone = (TextView) findViewById(R.id.tv_service_phone);
        tv_del_account = (TextView) findViewById(R.id.tv_del_account);
        tv_logout_app = (TextView) findViewById(R.id.tv_logout_app);

        tv_update_pwd.setOnClickListener(this);
        tv_help_center.setOnClickListener(this);
        tv_feed_back.setOnClickListener(this);
        tv_app_agreement.setOnClickListener(this);
        tv_app_privacy.setOnClickListener(this);
        ll_upgrade_app.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        tv_service_phone.setOnClickListener(this);
        tv_del_account.setOnClickListener(this);
        tv_logout_app.setOnClickListener(this);

        // The top block of rows is hidden only for app type 3; every other type shows it.
        ll_setting_top.setVisibility(API.getAppType(mActivity) == 3 ? View.GONE : View.VISIBLE);
    }

    @Override
    public SettingPresenter initPresenter() {
        return new SettingPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // 当前缓存大小
        try {
            // A failure reading the cache size is only logged, leaving the label as the layout set
            // it.
            tv_clear_cache.setText(AtyUtils.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 版本号
        tv_version_name.setText("V" + AtyUtils.getVersionName(mActivity));
        // The reply is handled in setVersion, the SettingView callback, which fills dataBean and
        // the "new" marker.
        mPresenter.getVersion();
    }

    /**
     * Latest version info from the last setVersion call; upgradeApp reads its title, contents,
     * download path and forced-update flag.
     */
    private AppVersion dataBean;

    @Override
    public void setVersion(AppVersion data) {
        dataBean = data;
        if (dataBean != null) {
            // A null reply leaves tv_new as it was. Example: remote version 12 and installed
            // version code 11 shows the marker, while 11 against 11 hides it. INVISIBLE keeps the
            // marker's space in the row.
            tv_new.setVisibility(dataBean.getAndroidVersion() > AtyUtils.getVersionCode(mActivity) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that FastClickUtil judges too quick are dropped, so one tap cannot open a
        // screen or dialog twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_update_pwd) { // 修改密码
            startActivity(new Intent(mActivity, UpdatePwdActivity.class));
        } else if (id == R.id.tv_help_center) { // 帮助中心
            startActivity(new Intent(mActivity, HelpCenterActivity.class));
        } else if (id == R.id.tv_feed_back) { // 意见反馈
            startActivity(new Intent(mActivity, FeedBackActivity.class));
        } else if (id == R.id.tv_app_agreement) { // 用户协议
            // The "type" extra picks which page WebContentActivity shows: 1 here for the agreement
            // row, 2 below for the privacy row.
            startActivity(new Intent(mActivity, WebContentActivity.class)
                    .putExtra("type", 1));
        } else if (id == R.id.tv_app_privacy) { // 隐私政策
            startActivity(new Intent(mActivity, WebContentActivity.class)
                    .putExtra("type", 2));
        } else if (id == R.id.ll_upgrade_app) { // 检查更新
            upgradeApp();
        } else if (id == R.id.ll_clear_cache) { // 清除缓存
            clearAppCache(tv_clear_cache);
        } else if (id == R.id.tv_service_phone) { // 客服电话
            // The support number comes from the cached "app_config" JSON. If nothing is cached,
            // the tap does nothing.
            String app_config = API.getSharedPreferences(AfApplication.appContext).getString("app_config", "");
            if (!TextUtils.isEmpty(app_config)) {
                final AppConfig data = JSON.parseObject(app_config, AppConfig.class);
                new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打", "客服电话", data.tsphone, new ConfirmHintDialogListener() {

                    @Override
                    public void clickConfirmButton() {
                        AtyUtils.callPhone((AfActivity) mActivity, data.tsphone);
                    }
                });
            }
        } else if (id == R.id.tv_del_account) { // 注销账号
            // Account deletion is only a prompt to phone support. The config is read again on
            // confirm, and no call is made when it is missing.
            new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打", "注销账号", "请拨打客服电话申请注销账号", new ConfirmHintDialogListener() {

                @Override
                public void clickConfirmButton() {
                    String app_config = API.getSharedPreferences(AfApplication.appContext).getString("app_config", "");
                    if (!TextUtils.isEmpty(app_config)) {
                        AppConfig data = JSON.parseObject(app_config, AppConfig.class);
                        AtyUtils.callPhone((AfActivity) mActivity, data.tsphone);
                    }
                }
            });
        } else if (id == R.id.tv_logout_app) { // 退出登录
            // The chat session is closed first when "is_login_chat" is set. Either way the flow
            // ends in logoutApp.
            if ((Boolean) SpUtils.getData(AfApplication.appContext, "is_login_chat", false)) {
                EaseChatUtils.logoutChat(mActivity, true, new ChatLogoutListener() {

                    @Override
                    public void logoutResult(int code, String message) {
                        // The result code and message are ignored, so the app logout continues
                        // even if the chat logout reports failure.
                        logoutApp(tv_logout_app);
                    }
                });
            } else {
                logoutApp(tv_logout_app);
            }
        }
    }

    /**
     * 清除缓存
     */
    private void clearAppCache(final TextView tv) {
        try {
            // Emptiness is judged by comparing the formatted size with the literal "0.0Byte". If
            // it already matches, only a short hint is shown.
            if (TextUtils.equals(AtyUtils.getTotalCacheSize(mActivity), "0.0Byte")) {
                AtyUtils.showShort(mActivity, "已清除全部缓存!", true);
            } else {
                AtyUtils.clearAllCache(mActivity);
                // The success toast appears only if the size reads "0.0Byte" after clearing.
                // Otherwise nothing is shown and the label keeps its old value.
                if (TextUtils.equals(AtyUtils.getTotalCacheSize(mActivity), "0.0Byte")) {
                    tv.setText(AtyUtils.getTotalCacheSize(mActivity));
                    Toast toast = Toast.makeText(mActivity, "清除成功啦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    // The toast shows an image view in place of its text and is centred on screen.
                    ImageView imageCodeProject = new ImageView(mActivity);
                    imageCodeProject.setImageResource(R.drawable.setting_clear_cache);
                    toast.setView(imageCodeProject);
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新
     */
    private void upgradeApp() {
        // tv_new is visible only after setVersion saw a newer remote version code, so dataBean is
        // non-null on this branch.
        if (tv_new.getVisibility() == View.VISIBLE) {
            DefaultHintDialog upgradeDialog = new DefaultHintDialog(mActivity);
            // The dialog can't be cancelled, so it closes only through one of its buttons.
            upgradeDialog.dialog.setCancelable(false);
            upgradeDialog.tv_hint_message.setGravity(Gravity.START);
            upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // When androidisupdate equals "1", dismissing the dialog closes this screen,
                    // whichever button closed it.
                    if (TextUtils.equals(dataBean.androidisupdate, "1")) {
                        finish();
                    }
                }
            });
            upgradeDialog.showHintDialog2("暂不更新", "立即更新", dataBean.androidtitle,
                    dataBean.androidcontents, new ConfirmHintDialogListener() {

                        @Override
                        public void clickConfirmButton() {
                            // The update is opened in the browser from androidfilepath; nothing is
                            // downloaded inside the app.
                            AtyUtils.openBrowser(mActivity, dataBean.androidfilepath);
                        }
                    });
        } else {
            AtyUtils.showShort(mActivity, "已经是最新版！", false);
        }
    }

    /**
     * 退出登录
     */
    private void logoutApp(final TextView tv) {
        new DefaultHintDialog(mActivity).showHintDialog2("是否确定退出登录？", new ConfirmHintDialogListener() {

            @Override
            public void clickConfirmButton() {
                // Read before the wipe, which also clears the doctor flag.
                final boolean isDoctor = API.getAppType(mActivity) == 4;
                // Wipes all data SpUtils holds. That is why the app type is read just above,
                // before the wipe.
                SpUtils.clearData(mActivity);
                // The loading indicator stays up for the fixed 3000 ms delay below, not for any
                // real work.
                showLoading("正在退出...");
                // Posting on the row's view runs the runnable on the UI thread after 3000 ms, so
                // the toast, event and finish happen there.
                tv.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        AtyUtils.showShort(mActivity, "退出成功", false);
                        // The event carries 2 and the doctor flag read before the wipe; what it
                        // triggers is up to its subscribers.
                        BusProvider.getInstance().post(new LoginEvent(2, isDoctor));
                        // The calling screen receives RESULT_OK with an empty intent.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, 3000L);
            }
        });
    }
}

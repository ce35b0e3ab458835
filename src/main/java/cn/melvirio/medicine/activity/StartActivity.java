/*
 * Base splash screen that runs a fixed startup sequence and leaves the last step, endStart, to
 * subclasses. initData asks the presenter for the app config and starts a 3-second fade-in of the
 * splash image. When the fade ends, required permissions are checked or requested, and then the
 * user-agreement dialog runs until "is_agree" is stored. Declining shows a second dialog that
 * either exits or returns to the agreement. For app type 3 a version check follows and may show an
 * update dialog; other types go straight to endStart.
 */
package cn.melvirio.medicine.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.permissions.PermissionUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.AppConfig;
import cn.melvirio.medicine.bean.AppVersion;
import cn.melvirio.medicine.dialog.RequestPermissionsDialog;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.StartPresenter;
import cn.melvirio.medicine.view.StartView;

import java.util.Arrays;

public abstract class StartActivity<P extends StartPresenter> extends BaseActivity<P> implements StartView, Animation.AnimationListener {

    protected ImageView iv_start;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_start);
    }

    @Override
    public void initView() {
        super.initView();
        iv_start = (ImageView) findViewById(R.id.iv_start);
        // Types 2 and 4 share one splash image and type 3 has its own; any other type keeps the
        // layout's image.
        int type = API.getAppType(mActivity);
        if (type == 2 || type == 4) {
            iv_start.setImageResource(R.drawable.startc);
        } else if (type == 3) {
            iv_start.setImageResource(R.drawable.starty);
        }
    }

    @Override
    public P initPresenter() {
        // Always returns a plain StartPresenter, so a subclass whose P is a narrower type has to
        // override this.
        return (P) new StartPresenter();
    }

    @Override
    public void onAttachView() {
        if (mPresenter != null)
            mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // The config request and the animation start together. setAppConfig is empty here, so the
        // config result is ignored unless a subclass overrides it.
        mPresenter.getAppConfig(mActivity);
        startAnim();
    }

    @Override
    public void setAppConfig(AppConfig data) {
    }

    protected void startAnim() {
        // Fades the image from 10% to full opacity over 3000 ms; the sequence continues in
        // onAnimationEnd.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(3000);
        iv_start.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        iv_start.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        startPermission();
    }

    protected void startPermission() {
        String[] permission = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // When PermissionUtils reports the listed permissions as held, no dialog is shown and the
        // flow moves on at once.
        if (PermissionUtils.hasPermission(this, Arrays.asList(permission))) {
            endPermission();
        } else {
            // Only the success callback continues the flow, so startup stops here until the
            // permissions are granted.
            new RequestPermissionsDialog(this).showRequestPermissionsDialog(this, permission, new RequestPermissionsDialog.OnRequestPermissionsListener() {

                @Override
                public void onRequestPermissionsSuccess() {
                    endPermission();
                }
            });
        }
    }

    protected void endPermission() {
        // "is_agree" is stored once the user accepts, so the agreement dialog appears only until
        // the first acceptance.
        boolean isAgree = API.getSharedPreferences(mActivity).getBoolean("is_agree", false);
        if (isAgree) {
            endPolicy();
        } else {
            // Each colour and click-span call comes right after a bracketed title, making that
            // title a themed link. The agreement link opens page type 1 and the privacy link opens
            // type 2.
            message = SpannableStringUtils.getBuilder("")
                    .append("亲爱的用户：").append("\n\n")
                    .append("请您在使用前仔细阅读并同意").append("《用户协议》")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
                    .setClickSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            if (!FastClickUtil.isFastClick()) {
                                startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 1));
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // The links are marked by colour alone, without underline.
                            ds.setUnderlineText(false);
                        }
                    }).append("和").append("《隐私政策》")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
                    .setClickSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            if (!FastClickUtil.isFastClick()) {
                                startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 2));
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }).append("，其中的重点条款已为您标注，方便您了解自己的权利。")
                    .append("\n\n").append("我们将一如既往坚守使命，做的更好！")
                    .create();
            startPolicy();
        }
    }

    protected DefaultHintDialog dialogPolicy;
    protected SpannableStringBuilder message;

    protected void startPolicy() {
        // The dialog is built once and reused, since showHint can send the user back here any
        // number of times.
        if (dialogPolicy == null) {
            dialogPolicy = new DefaultHintDialog(mActivity);
            dialogPolicy.dialog.setCancelable(false);
            dialogPolicy.tv_hint_message.setGravity(Gravity.START);
            // LinkMovementMethod is needed for the ClickableSpans in the message to receive taps.
            dialogPolicy.tv_hint_message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        dialogPolicy.showHintDialog2("不同意", "同意并继续", "温馨提示", message, new DefaultHintDialogListener() {

            @Override
            public void clickConfirmButton() {
                // Stores the acceptance asynchronously with apply() and moves on without waiting
                // for the write.
                API.getSharedPreferences(mActivity).edit().putBoolean("is_agree", true).apply();
                endPolicy();
            }

            @Override
            public void clickCancelButton() {
                showHint();
            }
        });
    }

    protected DefaultHintDialog dialogHint;

    protected void showHint() {
        if (dialogHint == null) {
            dialogHint = new DefaultHintDialog(mActivity);
            dialogHint.dialog.setCancelable(false);
            dialogHint.tv_hint_message.setGravity(Gravity.START);
        }
        // The confirm button returns to the agreement dialog, and the cancel button finishes the
        // splash screen, ending startup.
        dialogHint.showHintDialog2("退出应用", "返回授权", "温馨提示", "您若不同意用户协议和隐私政策，很抱歉我们无法为您提供服务", new DefaultHintDialogListener() {

            @Override
            public void clickConfirmButton() {
                startPolicy();
            }

            @Override
            public void clickCancelButton() {
                finish();
            }
        });
    }

    protected void endPolicy() {
        // Only app type 3 checks for a new version at startup.
        if (API.getAppType(mActivity) == 3) {
            mPresenter.getVersion();
        } else {
            endStart();
        }
    }

    @Override
    public void setVersion(final AppVersion appversion) {
        // A null version reply is treated as no update, and startup continues.
        if (appversion == null) {
            endStart();
        } else {
            int ver = appversion.getAndroidVersion();
            // Example: remote 12 against installed code 11 shows the update dialog, while 11
            // against 11 goes straight to endStart.
            if (ver > AtyUtils.getVersionCode(mActivity)) {
                DefaultHintDialog upgradeDialog = new DefaultHintDialog(mActivity);
                upgradeDialog.dialog.setCancelable(false);
                upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A forced update ("1") ends the splash on dismiss whichever button was
                        // pressed; otherwise startup continues to endStart.
                        if (TextUtils.equals(appversion.androidisupdate, "1")) {
                            finish();
                        } else {
                            endStart();
                        }
                    }
                });
                upgradeDialog.showHintDialog2("暂不更新", "立即更新", appversion.androidtitle,
                        appversion.androidcontents, new ConfirmHintDialogListener() {

                            @Override
                            public void clickConfirmButton() {
                                AtyUtils.openBrowser(mActivity, appversion.androidfilepath);
                            }
                        });
            } else {
                endStart();
            }
        }
    }

    /**
     * Final step of the startup sequence, reached only after the permissions, agreement and, for
     * type 3, the version check are done.
     */
    protected abstract void endStart();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean enableSliding() {
        // Slide-to-close is turned off for the splash screen.
        return false;
    }
}

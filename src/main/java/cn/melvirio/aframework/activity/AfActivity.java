/*
 * Provides a base screen that wires every page into shared managers and builds a fixed view tree
 * before handing control to subclass hooks in a set order. onCreate registers the page with
 * AtyManager and the event bus, gives it a per-instance request tag and makes the status bar
 * transparent. It then inflates af_activity, inserts the optional title bar above the content
 * frame, and runs the content, view, presenter and data hooks. setContent fills the content frame,
 * so it only works after onCreate has found that frame. onDestroy undoes each registration,
 * detaches the presenter and cancels both HTTP clients' requests under the same tag.
 */
package cn.melvirio.aframework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.lzy.okgo.OkGo;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;

/**
 * Activity 基类。onCreate 里依次调用：
 * initIntent → initTitlebar → initContent（setContent）→ initView → initPresenter + onAttachView → initData。
 * 页面根布局是 layout_2（纵向：标题栏 + 内容区 fl_fragment），内容画在透明状态栏下面。
 */
public abstract class AfActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {
    protected Activity mActivity;
    protected FragmentManager mFragmentManager;
    protected P mPresenter;
    protected BaseTitlebar titlebar;
    /** 内容区（fl_fragment），setContent 的布局放在这里 */
    protected View content;
    /** 根布局：标题栏 + 内容区 */
    protected View layout_2;
    /** 本页面网络请求的 tag，页面销毁时取消 */
    protected String REQUEST_TAG;

    /**
     * Built on the first showLoading call and reused after that; tv_loading is the text view
     * inside it.
     */
    private Dialog loadingDialog;
    private TextView tv_loading;
    /**
     * Time of the last press that showed the hint in doubleClickExit; it starts at 0, so the first
     * press only shows the hint.
     */
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mFragmentManager = getSupportFragmentManager();
        // Class name plus identity hash in hex, e.g. "MainActivity@1a2b3c", so two open instances
        // of the same page get different tags and onDestroy cancels only this instance's requests.
        REQUEST_TAG = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
        AtyManager.getInstance().addActivity(this);
        BusProvider.getInstance().register(this);
        setTransparentStatusBar();

        // initIntent 里调用 finish() 时后面的初始化仍会执行
        initIntent(getIntent());
        titlebar = initTitlebar();
        // The content view must be set before initContent, because setContent adds to the
        // fl_fragment frame found here.
        setContentView(R.layout.af_activity);
        layout_2 = findViewById(R.id.layout_2);
        content = findViewById(R.id.fl_fragment);
        // Index 0 puts the title bar before the content frame in the vertical root.
        if (titlebar != null) {
            ((ViewGroup) layout_2).addView(titlebar, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        initContent(savedInstanceState);
        initView();
        // The presenter is created after the views exist and is assigned before onAttachView, so
        // subclasses can attach it there, and initData runs with it ready.
        mPresenter = initPresenter();
        onAttachView();
        initData();
    }

    private void setTransparentStatusBar() {
        Window window = getWindow();
        // From Lollipop the layout flags let content extend under a fully transparent bar; on
        // KitKat only the translucent-status flag is available, and older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** 读取 intent 参数 */
    public void initIntent(Intent intent) {
    }

    /** 返回 null 表示没有标题栏 */
    public BaseTitlebar initTitlebar() {
        return null;
    }

    /** 调用 setContent(..) 设置内容 */
    public abstract void initContent(Bundle savedInstanceState);

    public abstract void initView();

    public P initPresenter() {
        return null;
    }

    /** 子类在这里 mPresenter.onAttach(this) */
    public void onAttachView() {
    }

    public abstract void initData();

    /** 是否允许侧滑返回（开关保留给子类声明，当前版本没有侧滑手势） */
    public boolean enableSliding() {
        return true;
    }

    public void setContent(int layoutResId) {
        // attachToRoot true adds the inflated layout straight into the content frame, with layout
        // params taken from the frame.
        LayoutInflater.from(this).inflate(layoutResId, (ViewGroup) content, true);
    }

    public void setContent(View view) {
        ((ViewGroup) content).addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 布局里 android:onClick="back" */
    public void back(View view) {
        // The keyboard is hidden first, while the focused view still has a window token.
        hideSoftKeyboard();
        finish();
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** interval 毫秒内按两次退出应用，第一次提示 msg */
    public void doubleClickExit(long interval, String msg) {
        // Example with interval 2000: a first press at t=10000 shows msg and stores the time; a
        // press at t=11500 gives 1500, which is not more than 2000, so every activity is finished;
        // a press at t=12500 would instead show the hint again and restart the window.
        long now = System.currentTimeMillis();
        if (now - lastBackTime > interval) {
            lastBackTime = now;
            AtyUtils.showShort(this, msg, false);
        } else {
            AtyManager.getInstance().finishAllActivity();
        }
    }

    /** 请求运行时权限，已有权限时直接 onGranted() */
    public void requestPermissions(String[] permissions, PermissionsResultAction action) {
        // The grant library works out which permissions are missing and calls back the action;
        // onRequestPermissionsResult below passes the system answer to it.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is handed to the grant library so that the pending action from
        // requestPermissions gets its callback.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public Object getRequestTag() {
        return REQUEST_TAG;
    }

    @Override
    public void showLoading(String msg) {
        // A finishing page gets no new loading dialog.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.af_dialog_loading, null);
            tv_loading = (TextView) view.findViewById(R.id.af_loading_text);
            loadingDialog = new Dialog(this, R.style.af_LoadingDialog);
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        tv_loading.setText(msg);
        // A null or empty message hides the text view and leaves the rest of the dialog layout
        // visible.
        tv_loading.setVisibility(msg == null || msg.isEmpty() ? View.GONE : View.VISIBLE);
        // Repeated calls only update the text of a dialog that is already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup mirrors onCreate: the presenter is detached, requests under this page's tag are
        // cancelled in both HTTP clients, the loading dialog is closed, and then the bus and
        // activity-manager registrations are removed.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        OkGo.getInstance().cancelTag(getRequestTag());
        ZmVolley.cancel(REQUEST_TAG);
        dismissLoading();
        BusProvider.getInstance().unregister(this);
        AtyManager.getInstance().removeActivity(this);
    }
}

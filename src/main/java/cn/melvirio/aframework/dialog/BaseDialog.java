/*
 * Base class for the framework dialogs: the constructor stores the context and listener, then
 * builds the Dialog by calling the subclass's initDialog. That method usually finishes with one of
 * the preset builders, which set gravity, animation, size and dim. showDialog and dismissDialog do
 * nothing when there is nothing to show or hide.
 */
package cn.melvirio.aframework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.OnCallbackListener;

/**
 * 对话框基类：子类在 initDialog(Context) 里加载布局并用下面的 initXxxDialog 之一生成 Dialog，
 * 构造方法里即已调用 initDialog，所以子类构造体里视图已可用。
 */
public abstract class BaseDialog implements View.OnClickListener {

    protected Context context;
    protected OnCallbackListener onCallbackListener;
    /**
     * Holds whatever initDialog returned; if it is null, the show, dismiss and listener calls do
     * nothing.
     */
    public Dialog dialog;

    public BaseDialog(Context context) {
        this(context, null);
    }

    public BaseDialog(Context context, OnCallbackListener onCallbackListener) {
        this.context = context;
        this.onCallbackListener = onCallbackListener;
        // Runs before any subclass constructor body or field initializer, so at this point the
        // subclass has only context and onCallbackListener set.
        dialog = initDialog(context);
    }

    public abstract Dialog initDialog(Context context);

    @Override
    public void onClick(View v) {
    }

    public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void showDialog() {
        // 宿主页面正在关闭时不再弹出（否则 WindowManager 报 BadTokenException）
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A second show while the dialog is already visible is ignored.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 底部弹出，铺满宽度，自下而上的动画；软键盘弹出时顶起内容
     */
    protected Dialog initBottomInputMethodDialog(View view, Context context) {
        Dialog dialog = initDialog(view, context, Gravity.BOTTOM, R.style.af_DialogAnimBottom,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0.5f);
        // ADJUST_RESIZE lets the keyboard push the bottom sheet up, and STATE_VISIBLE asks for the
        // keyboard when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    /**
     * 居中，宽度为屏幕的 80%
     */
    protected Dialog initCenterToastDialog(View view, Context context) {
        // For example, a screen 1080 pixels wide gives a dialog 864 pixels wide.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        return initDialog(view, context, Gravity.CENTER, android.R.style.Animation_Dialog,
                width, WindowManager.LayoutParams.WRAP_CONTENT, 0.5f);
    }

    /**
     * 宽高包裹内容
     */
    protected Dialog initWrapDialog(View view, Context context, int gravity, int animStyle) {
        return initDialog(view, context, gravity, animStyle,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0.5f);
    }

    protected Dialog initDialog(View view, Context context, int gravity, int animStyle, int width, int height, float dimAmount) {
        Dialog dialog = new Dialog(context, R.style.af_Dialog);
        dialog.setContentView(view);
        // Every preset closes on an outside tap; FLAG_DIM_BEHIND is what makes dimAmount (0.5 in
        // the presets) take effect.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        window.setWindowAnimations(animStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.dimAmount = dimAmount;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }
}

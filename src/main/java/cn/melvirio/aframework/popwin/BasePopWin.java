package cn.melvirio.aframework.popwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.melvirio.aframework.listener.OnCallbackListener;

/**
 * PopupWindow 基类：构造时即调用 initPop 生成窗口
 */
public abstract class BasePopWin implements View.OnClickListener {

    protected Context context;
    protected OnCallbackListener onCallbackListener;
    protected PopupWindow pop;

    public BasePopWin(Context context, OnCallbackListener onCallbackListener) {
        this.context = context;
        this.onCallbackListener = onCallbackListener;
        pop = initPop(context);
    }

    public abstract PopupWindow initPop(Context context);

    @Override
    public void onClick(View v) {
    }

    /**
     * 宽铺满、高包裹内容；可获取焦点，点击外部关闭
     */
    protected PopupWindow initMatchWrapPop(View view) {
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return pop;
    }

    public void showAsDown(View anchor) {
        showAsDown(anchor, 0, 0);
    }

    public void showAsDown(View anchor, int offsetX, int offsetY) {
        if (pop != null && !pop.isShowing()) {
            pop.showAsDropDown(anchor, offsetX, offsetY);
        }
    }

    public void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (pop != null) {
            pop.setOnDismissListener(listener);
        }
    }
}

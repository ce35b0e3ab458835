package cn.melvirio.aframework.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标题栏基类：AfActivity 把 initTitlebar() 的结果放在内容上方
 */
public abstract class BaseTitlebar extends LinearLayout {

    public BaseTitlebar(Context context) {
        super(context);
    }

    public BaseTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnClickMenuListener {
        void onClickMenu(View view);
    }
}

/*
 * Small drop-down menu of five search types. The popup is itself the click listener for all five
 * labels; a tap maps the label's view id to a type from 1 to 5, reports that number with the
 * label's text, and closes the popup.
 */
package cn.melvirio.medicine.customer.pop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.customer.R;

/**
 * 搜索类型
 */
public class SearchTypePop extends BasePopWin {

    private TextView tv_search_type1, tv_search_type2, tv_search_type3,
            tv_search_type4, tv_search_type5;

    public SearchTypePop(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public PopupWindow initPop(Context context) {
        View view = View.inflate(context, R.layout.pop_search_type, null);
        tv_search_type1 = (TextView) view.findViewById(R.id.tv_search_type1);
        tv_search_type2 = (TextView) view.findViewById(R.id.tv_search_type2);
        tv_search_type3 = (TextView) view.findViewById(R.id.tv_search_type3);
        tv_search_type4 = (TextView) view.findViewById(R.id.tv_search_type4);
        tv_search_type5 = (TextView) view.findViewById(R.id.tv_search_type5);
        // Passing this requires BasePopWin to be a View.OnClickListener; every label tap is routed
        // to onClick below.
        tv_search_type1.setOnClickListener(this);
        tv_search_type2.setOnClickListener(this);
        tv_search_type3.setOnClickListener(this);
        tv_search_type4.setOnClickListener(this);
        tv_search_type5.setOnClickListener(this);
        pop = initMatchWrapPop(view);
        pop.setAnimationStyle(R.style.PopAnimTopIn);
        return pop;
    }

    @Override
    public void onClick(View v) {
        // Starts at 1, so a view id outside the five cases is reported as the first type.
        int type = 1;
        switch (v.getId()) {
            case R.id.tv_search_type1:
                type = 1;
                break;
            case R.id.tv_search_type2:
                type = 2;
                break;
            case R.id.tv_search_type3:
                type = 3;
                break;
            case R.id.tv_search_type4:
                type = 4;
                break;
            case R.id.tv_search_type5:
                type = 5;
                break;
        }
        if (onCallbackListener != null) {
            // The clicked view is cast to TextView and its current text is sent; for example
            // tapping tv_search_type3 reports 3 with that label's text.
            onCallbackListener.onCallback(type, AtyUtils.getText((TextView) v));
        }
        dismissPop();
    }

    @Override
    public void showAsDown(View view, int offsetX, int offsetY) {
        if (pop == null || pop.isShowing()) {
            return;
        }
        // Fixed 80dp width; on API 24 and above the height is set to 200dp, otherwise
        // initMatchWrapPop's height stays. The popup is always placed at horizontal offset 0 under
        // the anchor.
        pop.setWidth(AtyUtils.dip2px(context, 80));
        int height = AtyUtils.dip2px(context, 200);
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            view.getGlobalVisibleRect(visibleFrame);
            int heightMax = view.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            pop.setHeight(height);
            pop.showAsDropDown(view, 0, offsetY);
        } else {
            pop.showAsDropDown(view, 0, offsetY);
        }
    }
}

/*
 * Receives Volley string responses and logs them. JsonUtils.filterJson then separates accepted
 * bodies, which go to onSuccessResponse, from rejected ones, which end the loading indicator.
 * Toasts show the server message as selected by the showType bits.
 */
package cn.melvirio.aframework.listener;

import android.text.TextUtils;

import com.android.volley.Response;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * Volley 字符串结果：与 OkGoSuccessListener 同样的外层规则。
 * showType 按位：1 = 成功时提示服务器消息，2 = 失败时提示。
 * 只有 code 为成功时才回调 onSuccessResponse；被拒绝时关闭加载框（调用方只在成功时关闭），按 showType 提示服务器消息。
 */
public abstract class VolleySuccessListener implements Response.Listener<String> {

    protected IBaseView view;
    protected String tag;
    protected int showType;

    public VolleySuccessListener(IBaseView view, String tag, int showType) {
        this.view = view;
        this.tag = tag;
        this.showType = showType;
    }

    @Override
    public void onResponse(String response) {
        AtyUtils.i(tag, response);
        if (JsonUtils.filterJson(response)) {
            // showType 3 toasts on both outcomes, and 0 on neither.
            if ((showType & 1) != 0) {
                toast(JsonUtils.getMsg(response));
            }
            onSuccessResponse(response);
        } else {
            if (view != null) {
                view.dismissLoading();
            }
            if ((showType & 2) != 0) {
                toast(JsonUtils.getMsg(response));
            }
        }
    }

    private void toast(String msg) {
        // An empty server message or a missing application context means nothing is shown.
        if (!TextUtils.isEmpty(msg) && AfApplication.appContext != null) {
            AtyUtils.showShort(AfApplication.appContext, msg, false);
        }
    }

    public abstract void onSuccessResponse(String response);
}

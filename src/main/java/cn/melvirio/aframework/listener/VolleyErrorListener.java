/*
 * Handles failed Volley requests: logs the error under the tag and hides the view's loading
 * indicator when a view is given. It shows errorMsg as a toast only when a message is set and the
 * application context exists.
 */
package cn.melvirio.aframework.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * Volley 网络错误：记录日志，关闭加载框，有 errorMsg 时提示
 */
public class VolleyErrorListener implements Response.ErrorListener {

    private IBaseView view;
    private String tag;
    private String errorMsg;

    public VolleyErrorListener(IBaseView view, String tag) {
        // With no message, this form only logs and hides the loading indicator.
        this(view, tag, null);
    }

    public VolleyErrorListener(IBaseView view, String tag, String errorMsg) {
        this.view = view;
        this.tag = tag;
        this.errorMsg = errorMsg;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AtyUtils.i(tag, "请求失败：" + error);
        if (view != null) {
            view.dismissLoading();
        }
        if (errorMsg != null && AfApplication.appContext != null) {
            AtyUtils.showShort(AfApplication.appContext, errorMsg, false);
        }
    }
}

/*
 * OkGo string callback that checks the server's response code before handing bodies to subclasses.
 * OkGo calls onStart, then onSuccess or onError, then onFinish. The loading indicator is shown in
 * onStart and hidden in onFinish under the same condition, so it is paired for every outcome.
 * onSuccess logs the body and treats it as accepted, STOCK_SHORT or rejected, while onError covers
 * transport failures.
 */
package cn.melvirio.aframework.okgo;

import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * 接口回调：code == 200 时才调用 {@link #onSuccessResponse(String)}；code 600（库存不足，带 data，问用户是否继续下单）
 * 也交给它，由调用方自己判断（AddOrderActivity1、OrderListActivity、OrderDetailsActivity）。
 * <p>
 * showType 按位：1 = 成功时提示服务器消息，2 = 失败时提示（服务器消息，没有则 errorMsg；网络错误提示 errorMsg 或默认文字）。
 * loadingMsg 不为 null 时，请求期间显示加载框。
 */
public abstract class OkGoSuccessListener extends StringCallback {
    public static final String ERROR_NETWORK = "网络连接失败，请检查网络后重试";
    public static final int SHOW_SUCCESS = 1;
    public static final int SHOW_FAILURE = 2;
    /** 非成功码：库存不足，data[0] 为待确认的订单 */
    public static final int STOCK_SHORT = 600;

    protected IBaseView view;
    protected String tag;
    protected String loadingMsg;
    protected int showType;
    protected String errorMsg;

    public OkGoSuccessListener(IBaseView view, String tag) {
        // Default: no loading indicator, toasts on failure only, and the generic network message
        // on errors.
        this(view, tag, null, SHOW_FAILURE, null);
    }

    public OkGoSuccessListener(IBaseView view, String tag, String loadingMsg, int showType) {
        this(view, tag, loadingMsg, showType, null);
    }

    public OkGoSuccessListener(IBaseView view, String tag, int showType, String errorMsg) {
        this(view, tag, null, showType, errorMsg);
    }

    public OkGoSuccessListener(IBaseView view, String tag, String loadingMsg, int showType, String errorMsg) {
        this.view = view;
        this.tag = tag;
        this.loadingMsg = loadingMsg;
        this.showType = showType;
        this.errorMsg = errorMsg;
    }

    public abstract void onSuccessResponse(String response);

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        if (view != null && loadingMsg != null) {
            view.showLoading(loadingMsg);
        }
    }

    @Override
    public void onSuccess(Response<String> response) {
        String body = response.body();
        AtyUtils.i(tag, body);
        if (JsonUtils.filterJson(body)) {
            if ((showType & SHOW_SUCCESS) != 0) {
                toast(JsonUtils.getMsg(body));
            }
            onSuccessResponse(body);
        } else if (JsonUtils.getCode(body) == STOCK_SHORT) {
            onSuccessResponse(body);
        } else if ((showType & SHOW_FAILURE) != 0) {
            String msg = JsonUtils.getMsg(body);
            // Falls back to errorMsg when the server sends no message. If both are empty, toast
            // shows nothing.
            toast(TextUtils.isEmpty(msg) ? errorMsg : msg);
        }
    }

    @Override
    public void onError(Response<String> response) {
        AtyUtils.i(tag, "请求失败 " + response.code() + " " + response.getException());
        if ((showType & SHOW_FAILURE) != 0) {
            // Example: with errorMsg null and showType 2, ERROR_NETWORK is shown; with showType 1
            // nothing is shown.
            toast(TextUtils.isEmpty(errorMsg) ? ERROR_NETWORK : errorMsg);
        }
    }

    @Override
    public void onFinish() {
        if (view != null && loadingMsg != null) {
            view.dismissLoading();
        }
    }

    private void toast(String msg) {
        if (!TextUtils.isEmpty(msg) && AfApplication.appContext != null) {
            AtyUtils.showShort(AfApplication.appContext, msg, false);
        }
    }
}

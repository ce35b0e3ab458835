// Stand-in for OkGo 3.x: request callback, written from its callers.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    /** 请求开始前，主线程 */
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    /** onSuccess / onError 之后 */
    void onFinish();

    /** 后台线程：把 OkHttp 响应转换成 T */
    T convertResponse(okhttp3.Response response) throws Throwable;
}

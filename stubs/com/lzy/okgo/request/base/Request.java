// Stand-in for OkGo 3.x: base request (url, tag, form params, asynchronous execute), written from its callers.
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** 值为 null 的参数不发送 */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    protected abstract RequestBody generateRequestBody();

    /**
     * 后台执行；onStart 在调用线程为主线程时立即回调，其余回调（onSuccess/onError，然后 onFinish）都在主线程。
     * 被 {@link OkGo#cancelTag(Object)} 取消的请求不再回调。
     */
    public void execute(final Callback<T> callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        final Call call;
        try {
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .tag(tag)
                    .post(generateRequestBody())
                    .build();
            call = OkGo.getInstance().getOkHttpClient().newCall(request);
        } catch (RuntimeException e) {// 例如 url 为空或不合法
            deliver(callback, Response.<T>error(-1, e), null);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, Response.<T>error(-1, e), c);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response rsp) {
                try {
                    if (!rsp.isSuccessful()) {
                        deliver(callback, Response.<T>error(rsp.code(), new IOException("HTTP " + rsp.code())), c);
                        return;
                    }
                    T body = callback.convertResponse(rsp);
                    deliver(callback, Response.success(rsp.code(), body), c);
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(rsp.code(), t), c);
                } finally {
                    rsp.close();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response, final Call call) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            OkGo.getInstance().getDelivery().post(r);
        }
    }
}

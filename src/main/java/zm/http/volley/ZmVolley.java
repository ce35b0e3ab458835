/*
 * Keeps one Volley request queue for the app, built on first use from the application context.
 * request sends a request's address through ZmOkGo.mapUrl, tags the request and queues it. cancel
 * drops every request under a tag, and does nothing before the queue exists or when the tag is
 * null.
 */
package zm.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.okgo.ZmOkGo;

/**
 * 应用内唯一的 Volley 请求队列（首次使用时创建）
 */
public class ZmVolley {

    private static RequestQueue queue;

    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(AfApplication.appContext);
        }
        return queue;
    }

    /**
     * 打上 tag 后加入队列；地址经 ZmOkGo.mapUrl 换到配置的服务器
     */
    public static void request(Request<?> request, Object tag) {
        String url = ZmOkGo.mapUrl(request.getUrl());
        // A redirect is set only when mapping changed the address, so an unmapped request keeps
        // its own URL.
        if (!url.equals(request.getUrl())) {
            request.setRedirectUrl(url);
        }
        request.setTag(tag);
        getQueue().add(request);
    }

    /**
     * 取消该 tag 下的所有请求
     */
    public static void cancel(Object tag) {
        if (queue != null && tag != null) {
            queue.cancelAll(tag);
        }
    }
}

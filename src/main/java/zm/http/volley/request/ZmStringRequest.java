/*
 * Sends a form POST through Volley to the address ZmOkGo.mapUrl gives, with the given fields as
 * the body and caching turned off. It turns the response bytes into a string using the charset
 * named in the Content-Type header, or UTF-8 when the header names none.
 */
package zm.http.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;

/**
 * POST 表单请求，响应按 UTF-8（或响应头声明的编码）解码为字符串
 */
public class ZmStringRequest extends StringRequest {

    private Map<String, String> params;

    public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ZmOkGo.mapUrl(url), listener, errorListener);
        // A null map becomes an empty one, so getParams never returns null and the log line prints
        // {} instead.
        this.params = params == null ? new HashMap<String, String>() : params;
        setShouldCache(false);
        AtyUtils.i("ZmVolley", getUrl() + " " + this.params);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset when Java does not know the charset the
            // header names.
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }
}

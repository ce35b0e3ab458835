package cn.melvirio.aframework.okgo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import cn.melvirio.aframework.utils.AtyUtils;

/**
 * 网络请求入口：所有接口都是 POST，调用方再 .tag(..).execute(listener)
 */
public class ZmOkGo {
    /** 设置后把所有 http(s) 地址的 scheme+host[:port] 换成它，例如 http://127.0.0.1:43210 */
    public static final String HOST_PROPERTY = "medicine.api.host";

    public static PostRequest<String> request(String url, Map<String, String> params) {
        AtyUtils.i("ZmOkGo", url + " " + params);
        return OkGo.<String>post(mapUrl(url)).params(params);
    }

    /** 多文件上传，每一项 = 表单字段名 -> 文件 */
    public static PostRequest<String> upload(String url, Map<String, String> params, Map<String, File> files) {
        PostRequest<String> request = request(url, params).isMultipart(true);
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                request.params(entry.getKey(), entry.getValue());
            }
        }
        return request;
    }

    public static PostRequest<String> upload(String url, Map<String, String> params, String key, File file) {
        return request(url, params).isMultipart(true).params(key, file);
    }

    /** 同一个字段名下的多个文件 */
    public static PostRequest<String> upload(String url, Map<String, String> params, String key, List<File> files) {
        return request(url, params).isMultipart(true).addFileParams(key, files);
    }

    public static String mapUrl(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty() || url == null) {
            return url;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return url.replaceFirst("(?i)^https?://[^/?#]+", Matcher.quoteReplacement(host));
    }
}

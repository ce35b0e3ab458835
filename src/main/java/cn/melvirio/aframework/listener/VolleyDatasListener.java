/*
 * Volley listener that hands list results to subclasses. VolleySuccessListener checks the response
 * code, and only accepted bodies reach onSuccessResponse. That method parses the body with
 * JsonUtils.parseJson into elements of clazz.
 */
package cn.melvirio.aframework.listener;

import java.util.List;

import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * Volley 列表结果：成功时把 data 数组解析为 List&lt;T&gt;（与 OkGoDatasListener 相同）。
 * 不带 showType 的构造只在失败时提示。
 */
public abstract class VolleyDatasListener<T> extends VolleySuccessListener {

    private Class<T> clazz;

    public VolleyDatasListener(IBaseView view, String tag, Class<T> clazz) {
        // Bit 2 alone means a toast on failure only.
        this(view, tag, 2, clazz);
    }

    public VolleyDatasListener(IBaseView view, String tag, int showType, Class<T> clazz) {
        super(view, tag, showType);
        this.clazz = clazz;
    }

    @Override
    public void onSuccessResponse(String response) {
        onDatasResponse(JsonUtils.parseJson(response, clazz));
    }

    public abstract void onDatasResponse(List<T> datas);
}

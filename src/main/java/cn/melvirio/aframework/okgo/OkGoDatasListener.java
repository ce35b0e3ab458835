/*
 * OkGo callback that turns an accepted response body into a typed list. The parent decides which
 * bodies reach onSuccessResponse, which parses them with JsonUtils.parseJson and passes the result
 * to onDatasResponse. Each constructor matches one of the parent's and adds the element class.
 */
package cn.melvirio.aframework.okgo;

import java.util.List;

import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * 把 "data" 数组解析成 List&lt;T&gt; 的接口回调（fastjson，不认 Gson 注解；解析失败得到 null）
 */
public abstract class OkGoDatasListener<T> extends OkGoSuccessListener {
    protected Class<T> clazz;

    public OkGoDatasListener(IBaseView view, String tag, Class<T> clazz) {
        super(view, tag);
        this.clazz = clazz;
    }

    public OkGoDatasListener(IBaseView view, String tag, int showType, String errorMsg, Class<T> clazz) {
        super(view, tag, showType, errorMsg);
        this.clazz = clazz;
    }

    public OkGoDatasListener(IBaseView view, String tag, String loadingMsg, int showType, Class<T> clazz) {
        super(view, tag, loadingMsg, showType);
        this.clazz = clazz;
    }

    public OkGoDatasListener(IBaseView view, String tag, String loadingMsg, int showType, String errorMsg, Class<T> clazz) {
        super(view, tag, loadingMsg, showType, errorMsg);
        this.clazz = clazz;
    }

    public abstract void onDatasResponse(List<T> datas);

    @Override
    public void onSuccessResponse(String json) {
        // Code 600 bodies also arrive here, so they are parsed in the same way.
        onDatasResponse(JsonUtils.parseJson(json, clazz));
    }
}

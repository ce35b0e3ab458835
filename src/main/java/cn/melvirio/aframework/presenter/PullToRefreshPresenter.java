package cn.melvirio.aframework.presenter;

import java.util.Map;

/**
 * 列表分页请求；结果交给 {@link cn.melvirio.aframework.view.IPullToRefreshView}
 */
public abstract class PullToRefreshPresenter extends BasePresenter {

    public abstract void getDatas(String url, Map<String, String> params);
}

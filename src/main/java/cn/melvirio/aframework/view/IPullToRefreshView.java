package cn.melvirio.aframework.view;

/**
 * 下拉刷新/分页列表页面，接收 {@link cn.melvirio.aframework.presenter.PullToRefreshPresenter} 的结果
 */
public interface IPullToRefreshView extends IBaseView {
    /** 服务器返回成功（code == 200）时的原始 json */
    void onSuccessResponse(String response);

    /** 失败提示（服务器消息或网络错误） */
    void onFailedResponse(String msg);
}

package cn.melvirio.aframework.view;

/**
 * 所有页面（Activity / Fragment）对 presenter 和网络回调暴露的最小接口
 */
public interface IBaseView {
    /** 网络请求的 tag，页面销毁时按它取消 */
    Object getRequestTag();

    void showLoading(String msg);

    void dismissLoading();
}

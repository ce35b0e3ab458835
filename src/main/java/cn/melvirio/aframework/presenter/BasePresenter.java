package cn.melvirio.aframework.presenter;

import cn.melvirio.aframework.view.IBaseView;

/**
 * presenter 基类：子类在 onAttach 里保存 view，onDetach 里释放（页面销毁时由框架调用）
 */
public abstract class BasePresenter {

    public abstract void onAttach(IBaseView view);

    public abstract void onDetach();
}

/*
 * Base fragment that fixes the setup order for subclasses and ties its work to the fragment
 * lifecycle. It registers on the event bus in onCreate and unregisters in onDestroy. onDestroy
 * also detaches the presenter and cancels the OkGo and ZmVolley requests tagged with
 * getRequestTag. Loading indicators are handed to the host activity when that activity implements
 * IBaseView. Permission results are forwarded to PermissionsManager so that pending actions
 * resolve.
 */
package cn.melvirio.aframework.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.lzy.okgo.OkGo;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;

/**
 * Fragment 基类。onCreate 里 initArguments（有参数时）；onCreateView 里依次
 * initFragment → initView → initPresenter + onAttachView → initData。
 */
public abstract class AfFragment<P extends BasePresenter> extends Fragment implements IBaseView {
    protected Activity mActivity;
    /** 子 Fragment 的管理器 */
    protected FragmentManager mFragmentManager;
    protected P mPresenter;

    /**
     * Combines the class name and the identity hash, so each instance has its own tag and
     * onDestroy cancels only this fragment's requests.
     */
    private final String requestTag = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        if (getArguments() != null) {
            initArguments(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initFragment, so subclasses can already add child fragments while building
        // the layout.
        mFragmentManager = getChildFragmentManager();
        View view = initFragment(inflater, container, savedInstanceState);
        initView(view);
        // The presenter is created only after initView, so initView must not use mPresenter.
        // initData runs last and can use it.
        mPresenter = initPresenter();
        onAttachView();
        initData();
        return view;
    }

    /** 读取 getArguments()，只在有参数时调用 */
    public void initArguments(Bundle bundle) {
    }

    /** 创建根布局 */
    public abstract View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View view);

    public P initPresenter() {
        return null;
    }

    /** 子类在这里 mPresenter.onAttach(this) */
    public void onAttachView() {
    }

    public abstract void initData();

    /** 页面再次显示时刷新数据（界面已创建时重新 initData） */
    public void notifyData() {
        // getView() is null before onCreateView and after the view is destroyed, and initData
        // would then reach for views that do not exist.
        if (getView() != null) {
            initData();
        }
    }

    /** 请求运行时权限，已有权限时直接 onGranted() */
    public void requestPermissions(String[] permissions, PermissionsResultAction action) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, PermissionsManager would never call the action passed to
        // requestPermissions.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public Object getRequestTag() {
        return requestTag;
    }

    /** 加载框由宿主 Activity 显示 */
    @Override
    public void showLoading(String msg) {
        // Nothing is shown when the host does not implement IBaseView.
        if (mActivity instanceof IBaseView) {
            ((IBaseView) mActivity).showLoading(msg);
        }
    }

    @Override
    public void dismissLoading() {
        if (mActivity instanceof IBaseView) {
            ((IBaseView) mActivity).dismissLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initPresenter returns null unless a subclass overrides it.
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        OkGo.getInstance().cancelTag(requestTag);
        ZmVolley.cancel(requestTag);
        BusProvider.getInstance().unregister(this);
    }
}

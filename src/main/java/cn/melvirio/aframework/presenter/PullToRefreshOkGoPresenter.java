package cn.melvirio.aframework.presenter;

import com.lzy.okgo.model.Response;

import java.util.Map;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.IPullToRefreshView;

/**
 * 用 OkGo 请求列表数据的 presenter
 */
public class PullToRefreshOkGoPresenter extends PullToRefreshPresenter {
    protected IPullToRefreshView mPullToRefreshView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof IPullToRefreshView) {
            mPullToRefreshView = (IPullToRefreshView) view;
        }
    }

    @Override
    public void onDetach() {
        mPullToRefreshView = null;
    }

    @Override
    public void getDatas(String url, Map<String, String> params) {
        if (mPullToRefreshView == null) {
            return;
        }
        // showType 0：提示由列表页自己处理
        ZmOkGo.request(url, params).tag(mPullToRefreshView.getRequestTag())
                .execute(new OkGoSuccessListener(mPullToRefreshView, "列表数据", null, 0) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (mPullToRefreshView != null && !JsonUtils.filterJson(response.body())) {
                            String msg = JsonUtils.getMsg(response.body());
                            mPullToRefreshView.onFailedResponse(msg == null ? ERROR_NETWORK : msg);
                        }
                    }

                    @Override
                    public void onSuccessResponse(String response) {
                        if (mPullToRefreshView != null) {
                            mPullToRefreshView.onSuccessResponse(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (mPullToRefreshView != null) {
                            mPullToRefreshView.onFailedResponse(ERROR_NETWORK);
                        }
                    }
                });
    }
}

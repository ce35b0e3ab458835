package cn.melvirio.medicine.customer.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.bean.HotSearchList;
import cn.melvirio.medicine.customer.view.HotSearchListView;
import cn.melvirio.medicine.net.API;

import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class HotSearchListPresenter extends BasePresenter {
    protected HotSearchListView mHotSearchView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        if (iBaseView instanceof HotSearchListView) {
            this.mHotSearchView = (HotSearchListView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        if (this.mHotSearchView != null) {
            this.mHotSearchView = null;
        }
    }

    /**
     * 查询热门搜索
     */
    public void getCHotSearch() {
        if (mHotSearchView != null) {
            Map<String, String> params = API.getParams();
            PostRequest request = ZmOkGo.request(API.hotSearchList, params);
            request.tag(mHotSearchView.getRequestTag()).execute(new OkGoDatasListener<HotSearchList>(mHotSearchView, "热门搜索", HotSearchList.class) {

                @Override
                public void onDatasResponse(List<HotSearchList> datas) {
                    if (datas != null && datas.size() > 0) {
                        HotSearchList bean = datas.get(0);
                        if (mHotSearchView != null) {
                            mHotSearchView.setCHotSearch(bean);
                        }
                    }
                }
            });
        }
    }
}

package cn.melvirio.medicine.customer.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.bean.CartCount;
import cn.melvirio.medicine.customer.view.CartCountView;
import cn.melvirio.medicine.net.API;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class CartCountPresenter extends BasePresenter {

    protected CartCountView mCartCountView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        if (iBaseView instanceof CartCountView) {
            this.mCartCountView = (CartCountView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        if (this.mCartCountView != null) {
            this.mCartCountView = null;
        }
    }

    /**
     * 获取购物车数量
     */
    public void getCartCount() {
        if (mCartCountView != null) {
            Map<String, String> params = API.getParams("userId", API.getUserId());
            PostRequest request = ZmOkGo.request(API.getHisCartCount, params);
            request.tag(mCartCountView.getRequestTag()).execute(new OkGoDatasListener<CartCount>(mCartCountView, "购物车数量", CartCount.class) {

                @Override
                public void onDatasResponse(List<CartCount> datas) {
                    int cartCount = 0;
                    if (datas != null && datas.size() > 0) {
                        cartCount = datas.get(0).totalCount;
                    }
                    if (mCartCountView != null) {
                        mCartCountView.setCartCount(cartCount);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    if (API.filterJson(response.body())) {
                        super.onSuccess(response);
                    } else {
                        if (mCartCountView != null) {
                            mCartCountView.setCartCount(0);
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (mCartCountView != null) {
                        mCartCountView.setCartCount(0);
                    }
                }
            });
        }
    }
}

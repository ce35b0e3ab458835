package cn.melvirio.medicine.customer.presenter;

import android.view.View;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.ShoppingCart;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;
import cn.melvirio.medicine.customer.view.MedicineCartView;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class MedicineCartPresenter extends PullToRefreshOkGoPresenter {

    protected MedicineCartView mShoppingCartView;
    private Gson gson;

    @Override
    public void onAttach(IBaseView iBaseView) {
        super.onAttach(iBaseView);
        if (iBaseView instanceof MedicineCartView) {
            this.mShoppingCartView = (MedicineCartView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mShoppingCartView != null) {
            this.mShoppingCartView = null;
        }
    }

    /**
     * 删除购物车商品
     *
     * @param ids
     */
    public void deleteCartGoods(String ids) {
        if (mShoppingCartView != null) {
            Map<String, String> params = API.getParams("id", ids);
            PostRequest request = ZmOkGo.request(API.removeHisCart, params);
            request.tag(mShoppingCartView.getRequestTag()).execute(new OkGoSuccessListener(mShoppingCartView, "删除购物车商品", "正在删除购物车商品...", 3) {

                @Override
                public void onSuccessResponse(String result) {
                    if (mShoppingCartView != null) {
                        mShoppingCartView.deleteCartGoodsSuccess();
                    }
                }
            });
        }
    }

    /**
     * 修改商品数量
     *
     * @param zhGoodsKey 商品id
     * @param counts     商品数量
     */
    public void updateGoodsCount(String zhGoodsKey, final int counts, final View textView, final int cartPosition, final int goodsPosition, final int activePosition) {
        if (mShoppingCartView != null) {
            textView.setEnabled(false);
            Map<String, String> params = API.getParams("id", zhGoodsKey);
            params.put("userId", API.getUserId());
            params.put("count", "" + counts);
            PostRequest request = ZmOkGo.request(API.addHisGoodsCart, params);
            request.tag(mShoppingCartView.getRequestTag()).execute(new OkGoDatasListener<MedicineShopCart>(mShoppingCartView, "修改商品数量", null, 2, MedicineShopCart.class) {

                @Override
                public void onSuccessResponse(String result) {
                    JSONArray array = JSON.parseObject(result).getJSONArray("data");
                    if (gson == null) {
                        gson = new Gson();
                    }
                    List<MedicineShopCart> datas = gson.fromJson(array.toString(), new TypeToken<List<MedicineShopCart>>() {
                    }.getType());
                    onDatasResponse(datas);
                }

                @Override
                public void onDatasResponse(List<MedicineShopCart> datas) {
                    if (mShoppingCartView != null) {
                        mShoppingCartView.updateGoodsCountSuccess(datas, counts, cartPosition, goodsPosition, activePosition);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    textView.setEnabled(true);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    textView.setEnabled(true);
                }
            });
        }
    }

}

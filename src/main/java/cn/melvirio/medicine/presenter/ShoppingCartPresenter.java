/*
 * Backs the shopping cart screen on top of a pull-to-refresh presenter. It deletes cart entries,
 * changes an item's quantity and toggles an item's check state, and reports each server answer to
 * ShoppingCartView. The quantity and check calls pass their row positions through to the view
 * callback, so the view can update the exact row. The quantity update parses its own reply with
 * fastjson and a Gson instance built on first use and kept in a field shared by later calls. It
 * also keeps the tapped control disabled until the request ends.
 */
package cn.melvirio.medicine.presenter;

import android.view.View;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.GoodsActiveList;
import cn.melvirio.medicine.bean.ShoppingCart;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.ShoppingCartView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public class ShoppingCartPresenter extends PullToRefreshOkGoPresenter {

    protected ShoppingCartView mShoppingCartView;

    @Override
    public void onAttach(IBaseView view) {
        // The pull-to-refresh parent keeps its own view state, so it is attached first.
        super.onAttach(view);
        if (view instanceof ShoppingCartView) {
            mShoppingCartView = (ShoppingCartView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mShoppingCartView != null) {
            mShoppingCartView = null;
        }
    }

    public void deleteCartGoods(String cartIds) {
        if (mShoppingCartView == null) return;
        // cartIds is sent as a single "id" value; any joining of several ids happens in the
        // caller.
        Map<String, String> map = API.getParams("id", cartIds);
        ZmOkGo.request(API.delBGoodsCart, map)
                .tag(mShoppingCartView.getRequestTag())
                .execute(new OkGoSuccessListener(mShoppingCartView, "删除购物车商品", "正在删除购物车商品...", 3) {

                    @Override
                    public void onSuccessResponse(String data) {
                        if (mShoppingCartView != null) {
                            mShoppingCartView.deleteCartGoodsSuccess();
                        }
                    }
                });
    }

    /**
     * Built on the first quantity update and reused by every later one.
     */
    private Gson gson;

    // 商品加减
    public void updateGoodsCount(String cartId, final int count, final View v, final int parentPosition, final int childPosition, final int acPosition) {
        // v is disabled before the request so repeated taps cannot send overlapping updates. The
        // three positions are not sent; they are handed back so the view knows which row changed.
        if (mShoppingCartView == null) return;
        v.setEnabled(false);
        Map<String, String> map = API.getParams("id", cartId);
        map.put("userId", API.getUserId());
        // count is sent as a decimal string, e.g. 3 becomes "3", and the same int is passed back
        // to the view on success.
        map.put("goodsCount", String.valueOf(count));
        ZmOkGo.request(API.addBGoodsCart, map)
                .tag(mShoppingCartView.getRequestTag())
                .execute(new OkGoDatasListener<ShoppingCart>(mShoppingCartView, "修改商品数量", ShoppingCart.class) {

                    @Override
                    public void onSuccessResponse(String data) {
                        // The reply's "data" array is read with fastjson, turned into a
                        // ShoppingCart list with Gson, and handed straight to onDatasResponse.
                        JSONObject object = JSON.parseObject(data);
                        JSONArray array = object.getJSONArray("data");
                        if (gson == null) {
                            gson = new Gson();
                        }
                        List<ShoppingCart> datas = gson.fromJson(array.toString(), new TypeToken<List<ShoppingCart>>() {
                        }.getType());
                        onDatasResponse(datas);
                    }

                    @Override
                    public void onDatasResponse(List<ShoppingCart> datas) {
                        if (mShoppingCartView != null) {
                            mShoppingCartView.updateGoodsCountSuccess(datas, count, parentPosition, childPosition, acPosition);
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The control is re-enabled both here and in onFinish, so it comes back
                        // after success as well as after failure.
                        super.onSuccess(response);
                        v.setEnabled(true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        v.setEnabled(true);
                    }
                });
    }

    // 商品选中不选中
    public void updateHgCart(int count, String cartId, final int carPosition, final int goodsPosition, final int activePosition, final String isCheck) {
        if (mShoppingCartView == null) return;
        Map<String, String> map = API.getParams("cartId", cartId);
        map.put("count", String.valueOf(count));
        // The flag sent is the opposite of the current one: "1" becomes "0", and anything else,
        // "0" included, becomes "1"; isCheck must not be null because equals is called on it.
        map.put("isCheck", isCheck.equals("1") ? "0" : "1");
        ZmOkGo.request(API.updateHgbCart, map)
                .tag(mShoppingCartView.getRequestTag())
                .execute(new OkGoDatasListener<GoodsActiveList>(mShoppingCartView, "购物车参加换购活动", GoodsActiveList.class) {

                    @Override
                    public void onDatasResponse(List<GoodsActiveList> datas) {
                        // The three positions come back unchanged so the view can find the
                        // affected row.
                        if (mShoppingCartView != null) {
                            mShoppingCartView.joinActiveSuccess(datas, carPosition, goodsPosition, activePosition);
                        }
                    }
                });
    }
}

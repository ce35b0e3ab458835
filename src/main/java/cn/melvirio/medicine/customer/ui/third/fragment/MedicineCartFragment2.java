/*
 * Cart logic for rows of MedicineShopCart: each row is a shop holding a cartList of goods, and
 * both levels carry an isSelected flag. It parses the server list and answers the base class's
 * selection hooks by walking those flags. It receives the adapter's callbacks through
 * MedicineCartListener: selection taps re-derive select-all, and count changes go to
 * MedicineCartPresenter and come back through updateGoodsCountSuccess. setUrl and setParams return
 * null here, so a subclass supplies the endpoint and the parameters, as well as how a shop page is
 * opened.
 */
package cn.melvirio.medicine.customer.ui.third.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.adapter.MedicineCartAdapter;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;
import cn.melvirio.medicine.customer.presenter.MedicineCartPresenter;
import cn.melvirio.medicine.customer.utils.MedicineCartListener;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 医药-购物车列表
 */
public abstract class MedicineCartFragment2 extends MedicineCartFragment<MedicineShopCart>
        implements MedicineCartListener {

    private Gson gson;

    @Override
    public String setUrl() {
        return null;
    }

    @Override
    public Map<String, String> setParams() {
        return null;
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        ListItemDecoration decor = new ListItemDecoration(mActivity);
        decor.setDecorationColorRes(R.color.colorBgLighterGray);
        decor.setDecorationHeightRes(R.dimen.padding_normal);
        return decor;
    }

    @Override
    public BaseQuickAdapter<MedicineShopCart, BaseViewHolder> initAdapter() {
        MedicineCartAdapter mAdapter = new MedicineCartAdapter(0, dataList);
        mAdapter.setMedicineCartListener(this);
        return mAdapter;
    }

    /**
     * Returns null unless API.filterJson accepts the result. Fastjson picks out the "data" array,
     * and Gson, which is created once and reused, maps it to the typed list.
     */
    @Override
    public List<MedicineShopCart> filterResponse(String result) {
        List<MedicineShopCart> list = null;
        AtyUtils.i("购物车列表", result);
        if (API.filterJson(result)) {
            JSONArray data = JSON.parseObject(result).getJSONArray("data");
            if (gson == null) {
                gson = new Gson();
            }
            list = gson.fromJson(data.toString(), new TypeToken<List<MedicineShopCart>>() {
            }.getType());
        }
        return list;
    }

    @Override
    public void onSuccessResponse(String response) {
        super.onSuccessResponse(response);
        // The reloaded rows come unselected: clear the select-all button and the total.
        setSelectedAll(false, false);
    }

    @Override
    protected void refreshCartList(boolean isSelectedAll) {
        // Sets the flag on each shop and on each of its goods, so the adapter shows both levels as
        // checked or cleared.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                MedicineShopCart cart = dataList.get(i);
                cart.isSelected = isSelectedAll;
                if (cart.cartList != null && cart.cartList.size() > 0) {
                    for (int j = 0; j < cart.cartList.size(); j++) {
                        cart.cartList.get(j).isSelected = isSelectedAll;
                    }
                }
            }
        }
    }

    @Override
    protected void refreshCartPrice() {
        // Sums count × price over getSelectedCart. For example, selected goods of 2 × 12.5 and 1 ×
        // 5 give 30.0 with a count of 3. With nothing selected, the total is 0.
        double price = 0;
        int count = 0;
        List<MedicineShopCart> datas = getSelectedCart();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                MedicineShopCart cart = datas.get(i);
                if (cart.cartList != null && cart.cartList.size() > 0) {
                    for (int j = 0; j < cart.cartList.size(); j++) {
                        MedicineShopCart.MedicineShopCartGoods goods = cart.cartList.get(j);
                        price += goods.getGoodsCount() * goods.getGoodsPrice();
                        count += goods.getGoodsCount();
                    }
                }
            }
        }
        setCartPrice(price, count);
    }

    @Override
    protected List<MedicineShopCart> getSelectedCart() {
        // A shop marked selected is added as it is, with its whole cartList. Otherwise a copy
        // holding only the shop's selected goods is added, and a shop with no selected goods is
        // left out. For example, shop A marked selected gives A itself; shop B with b1 selected
        // and b2 not gives a copy holding [b1]; shop C with nothing selected adds nothing.
        List<MedicineShopCart> datas = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                MedicineShopCart cart = dataList.get(i);
                if (cart.isSelected) {
                    datas.add(cart);
                } else {
                    // The copy carries the shop's id, name and delivery fees, the selected flag and
                    // the chosen goods; its other fields keep their defaults.
                    MedicineShopCart c = new MedicineShopCart();
                    c.hospitalId = cart.hospitalId;
                    c.hospitalName = cart.hospitalName;
                    c.transOrderFee = cart.transOrderFee;
                    c.transShiftFee = cart.transShiftFee;
                    c.transNoFee = cart.transNoFee;
                    c.isSelected = true;
                    c.cartList = new ArrayList<>();
                    if (cart.cartList != null && cart.cartList.size() > 0) {
                        for (int j = 0; j < cart.cartList.size(); j++) {
                            MedicineShopCart.MedicineShopCartGoods goods = cart.cartList.get(j);
                            if (goods.isSelected) {
                                c.cartList.add(goods);
                            }
                        }
                    }
                    if (c.cartList.size() > 0) {
                        datas.add(c);
                    }
                }
            }
        }
        return datas;
    }

    @Override
    protected String getSelectedCartIds() {
        // Joins the ids of the goods from getSelectedCart with commas and trims the last comma, so
        // ids 7 and 9 give "7,9". Nothing selected gives "", which onClick treats as no selection.
        String ids = "";
        List<MedicineShopCart> datas = getSelectedCart();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                MedicineShopCart cart = datas.get(i);
                if (cart.cartList != null && cart.cartList.size() > 0) {
                    for (int j = 0; j < cart.cartList.size(); j++) {
                        MedicineShopCart.MedicineShopCartGoods goods = cart.cartList.get(j);
                        ids += goods.id + ",";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    protected void onSelectedChanged() {
        // Select-all holds only when every shop is marked selected, and the first unmarked shop
        // ends the scan. An empty or null list leaves isAll true. false is passed so that the
        // rows' own flags are not overwritten.
        boolean isAll = true;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                MedicineShopCart cart = dataList.get(i);
                if (!cart.isSelected) {
                    isAll = false;
                    break;
                }
            }
        }
        setSelectedAll(isAll, false);
    }

    @Override
    public void onCartSelected() {
        onSelectedChanged();
    }

    @Override
    public void updateGoodsCount(MedicineShopCart.MedicineShopCartGoods good, int count, View goodsCountView,
                                 int carPosition, int goodsPosition, int activePosition) {
        // The goods is looked up again by position in dataList. Its hmrId and all three positions
        // go to the presenter, so that updateGoodsCountSuccess can find the same row.
        MedicineShopCart.MedicineShopCartGoods goods = dataList.get(carPosition).cartList.get(goodsPosition);
        ((MedicineCartPresenter) mPresenter).updateGoodsCount(goods.hmrId, count, goodsCountView,
                carPosition, goodsPosition, activePosition);
    }

    @Override
    public void updateGoodsCountSuccess(List<MedicineShopCart> cartList, int count,
                                        int carPosition, int goodsPosition, int activePosition) {
        MedicineShopCart cart = dataList.get(carPosition);
        if (cart.cartList != null && cart.cartList.size() > 0) {
            MedicineShopCart.MedicineShopCartGoods goods = cart.cartList.get(goodsPosition);
            // The count is stored as a string. The total changes only if this goods is selected,
            // because refreshCartPrice counts selected goods only.
            goods.count = count + "";
            if (goods.isSelected) {
                refreshCartPrice();
            }
        }
        // Redraws the shop's row with the updated goods.
        adapter.setData(carPosition, cart);
    }

    @Override
    public void deleteCartGoodsSuccess() {
        // Reloading fetches the cart again, and onSuccessResponse then clears select-all.
        refresh();
    }

    @Override
    public void startShopActivity(String shopName, String shopId) {
        startShopActivity(shopId);
    }

    /**
     * Subclasses open a shop from its id; the two-argument form hands the id on to it.
     */
    public abstract void startShopActivity(String shopId);

    @Override
    public void startGoodsDetailsActivity(String goodsId) {

    }

}

/*
 * Binds the cart screen to ShoppingCart groups, each a shop with a goodsList. The "data" array of
 * a response is read with fastjson and converted to typed objects with Gson. ShoppingCartAdapter
 * calls back through ShoppingCartListener. Selection has two levels, the shop flag and each good's
 * flag, and getSelectedCart turns them into one selection list that the price and id methods
 * reuse. Quantity changes go to ShoppingCartPresenter, and its success callbacks patch dataList in
 * place and redraw only the affected shop row.
 */
package cn.melvirio.medicine.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.adapter.ShoppingCartAdapter;
import cn.melvirio.medicine.bean.GoodsActiveList;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.bean.ShoppingCart;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.ShoppingCartPresenter;
import cn.melvirio.medicine.utils.ShoppingCartListener;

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

public abstract class ShoppingCartFragment2 extends ShoppingCartFragment<ShoppingCart> implements ShoppingCartListener {

    @Override
    public String setUrl() {
        // 购物车列表
        return null;
    }

    @Override
    public Map<String, String> setParams() {
        return null;
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        // Draws a divider, with the background colour and normal padding height, between shop
        // groups.
        ListItemDecoration decor = new ListItemDecoration(mActivity);
        decor.setDecorationColorRes(R.color.colorBgLighterGray);
        decor.setDecorationHeightRes(R.dimen.padding_normal);
        return decor;
    }

    @Override
    public BaseQuickAdapter<ShoppingCart, BaseViewHolder> initAdapter() {
        ShoppingCartAdapter mAdapter = new ShoppingCartAdapter(0, dataList);
        // Registers this fragment so selection and quantity events from rows come back here.
        mAdapter.setShoppingCartListener(this);
        return mAdapter;
    }

    @Override
    public List<ShoppingCart> filterResponse(String result) {
        AtyUtils.i("购物车列表", result);
        List<ShoppingCart> list = null;
        // Returns null when API.filterJson rejects the response.
        if (API.filterJson(result)) {
            JSONArray array = JSON.parseObject(result).getJSONArray("data");
            if (gson == null) {
                gson = new Gson();
            }
            // The "data" array is re-serialised and parsed by Gson; the TypeToken keeps the
            // generic List<ShoppingCart> type.
            list = gson.fromJson(array.toString(), new TypeToken<List<ShoppingCart>>() {
            }.getType());
            // A non-empty load resets the select-all icon and recomputes the price; passing false
            // leaves the parsed items' own flags unchanged.
            if (list.size() > 0) {
                setSelectedAll(false, false);
            }
        }
        return list;
    }

    /**
     * Created lazily on the first parse and reused afterwards.
     */
    private Gson gson;

    @Override
    protected void refreshCartList(boolean selected) {
        // Sets the shop flag and every good's flag; the caller, setSelectedAll, notifies the
        // adapter afterwards.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                ShoppingCart shop = dataList.get(i);
                shop.isSelected = selected;
                if (shop.goodsList != null && shop.goodsList.size() > 0) {
                    for (int j = 0; j < shop.goodsList.size(); j++) {
                        shop.goodsList.get(j).isSelected = selected;
                    }
                }
            }
        }
    }

    @Override
    protected void refreshCartPrice() {
        // Sums goodsCount times unit price over the selection. For example, a good at 2 × 3.5 and
        // another at 1 × 10 give price 17.0 and count 3.
        double price = 0;
        int count = 0;
        List<ShoppingCart> datas = getSelectedCart();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                ShoppingCart shop = datas.get(i);
                if (shop.goodsList != null && shop.goodsList.size() > 0) {
                    for (int j = 0; j < shop.goodsList.size(); j++) {
                        GoodsList good = shop.goodsList.get(j);
                        price += good.goodsCount * good.getGoodsPrice();
                        count += good.goodsCount;
                    }
                }
            }
        }
        setCartPrice(price, count);
    }

    @Override
    protected List<ShoppingCart> getSelectedCart() {
        // A selected shop is added as the same object with all its goods. An unselected shop
        // becomes a new ShoppingCart with only its selected goods, and is dropped if it has none.
        // For example, shop B with goods 1 and 2, where only good 2 is selected, yields a copy
        // holding [2].
        List<ShoppingCart> datas = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                ShoppingCart shop = dataList.get(i);
                if (shop.isSelected) {
                    datas.add(shop);
                } else {
                    ShoppingCart cart = new ShoppingCart();
                    cart.jigid = shop.jigid;
                    cart.logoUrl = shop.logoUrl;
                    cart.jigmc = shop.jigmc;
                    cart.isSelected = true;
                    cart.goodsList = new ArrayList<>();
                    if (shop.goodsList != null && shop.goodsList.size() > 0) {
                        for (int j = 0; j < shop.goodsList.size(); j++) {
                            GoodsList good = shop.goodsList.get(j);
                            if (good.isSelected) {
                                cart.goodsList.add(good);
                            }
                        }
                    }
                    if (cart.goodsList.size() > 0) {
                        datas.add(cart);
                    }
                }
            }
        }
        return datas;
    }

    /**
     * 获取选择的购物车id
     */
    @Override
    protected String getSelectedCartIds() {
        // Joins the selected goods' ids with commas and strips the last one: ids 5 and 8 give
        // "5,8," and then "5,8".
        String ids = "";
        List<ShoppingCart> datas = getSelectedCart();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                ShoppingCart shop = datas.get(i);
                if (shop.goodsList != null && shop.goodsList.size() > 0) {
                    for (int j = 0; j < shop.goodsList.size(); j++) {
                        GoodsList good = shop.goodsList.get(j);
                        ids += good.id + ",";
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
        // Only shop flags are checked. A null or empty list leaves isAll true.
        boolean isAll = true;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                ShoppingCart shop = dataList.get(i);
                if (!shop.isSelected) {
                    isAll = false;
                    break;
                }
            }
        }
        // False here because the items already hold their own flags; only the icon and price need
        // updating.
        setSelectedAll(isAll, false);
    }

    @Override
    public void onCartSelected() {
        onSelectedChanged();
    }

    @Override
    public void startShopActivity(String shopName, String shopId) {
    }

    @Override
    public void startGoodsDetailsActivity(String goodsId) {
    }

    /**
     * Abstract single-argument form, separate from the two-argument listener method above, which
     * is left empty here.
     */
    public abstract void startShopActivity(String shopName);

    @Override
    public void updateGoodsCount(GoodsList good, int count, View view, int parentPosition, int childPosition, int acPosition) {
        // 更新商品数量
        ShoppingCartPresenter mPresenter = (ShoppingCartPresenter) this.mPresenter;
        // The good is re-read from dataList by position, so both indices must be valid for the
        // current list.
        GoodsList goodsList = dataList.get(parentPosition).goodsList.get(childPosition);
        String activeType = goodsList.activeType;
        // Activity type "2" with an activity index calls updateHgCart with that entry's count and
        // check flag. Type "2" without one does a plain update. Type "1" with an index sends the
        // entry's count instead of the passed count. Every other case sends the passed count.
        if (activeType!=null&&(activeType.equals("1")||activeType.equals("2"))){

            if ("2".equals(activeType)){
                if (acPosition!=-1){
                    mPresenter.updateHgCart(goodsList.acList.get(acPosition).count,goodsList.id,parentPosition,childPosition,acPosition,goodsList.acList.get(acPosition).isCheck);
                    return;
                }else {
                    mPresenter.updateGoodsCount(goodsList.goodsId, count, view, parentPosition, childPosition, acPosition);
                    return;
                }
            }
            if (acPosition!=-1){
                mPresenter.updateGoodsCount(goodsList.goodsId, goodsList.acList.get(acPosition).count, view, parentPosition, childPosition, acPosition);
                return;
            }
        }

        mPresenter.updateGoodsCount(goodsList.goodsId, count, view, parentPosition, childPosition, acPosition);
    }

    @Override
    public void joinActiveSuccess(List<GoodsActiveList> acList, int parentPosition, int childPosition, int acPosition) {
        //加入活动成功
        GoodsList goodsList = dataList.get(parentPosition).goodsList.get(childPosition);
        // Stores the returned activity list, copies the chosen entry's count into goodsCount, and
        // redraws only that shop's row.
        goodsList.acList = acList;
        goodsList.goodsCount = acList.get(acPosition).count;
        adapter.setData(parentPosition, dataList.get(parentPosition));
    }

    @Override
    public void updateGoodsCountSuccess(List<ShoppingCart> dataList, int goodsCount, int parentPosition, int childPosition, int acPosition) {
        // 更新商品数量成功

        ShoppingCart shoppingCart = this.dataList.get(parentPosition);
        List<GoodsList> goodsLists = shoppingCart.goodsList;
        // The first good of the first returned cart replaces the edited good. It keeps the old
        // selection flag so the user's choice survives the update.
        GoodsList goodsList1 = dataList.get(0).goodsList.get(0);
        goodsList1.isSelected = goodsLists.get(childPosition).isSelected;
        goodsLists.remove(childPosition);
        goodsLists.add(childPosition,goodsList1);
        ShoppingCart cart = this.dataList.get(parentPosition);
        if (cart.goodsList != null && cart.goodsList.size() > 0) {
            GoodsList good = cart.goodsList.get(childPosition);
            // The count from the callback overrides the one in the returned object. Only a
            // selected good affects the total, so the price is recomputed only in that case.
            good.goodsCount = goodsCount;
            if (good.isSelected) {
                refreshCartPrice();
            }
        }
        adapter.setData(parentPosition, cart);
    }

}

/*
 * Shows one row per shop in the cart, each holding a nested list of that shop's goods built with
 * ShoppingCartGoodsAdapter. Selection state lives on the ShoppingCart and GoodsList objects
 * themselves: tapping the shop checkbox sets every goods item, and toggling a goods item
 * recomputes whether the shop counts as fully selected. When API.getAppType returns 1, each shop
 * row also shows a subtotal of its selected goods and its own confirm button that starts an order.
 * Goods and shop navigation, count changes and selection updates are reported through the
 * ShoppingCartListener given to setShoppingCartListener.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.activity.AddOrderActivity1;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.bean.ShoppingCart;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.utils.ShoppingCartGoodsListener;
import cn.melvirio.medicine.utils.ShoppingCartListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCartAdapter extends BaseQuickAdapter<ShoppingCart, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Receives cart events; while null, child clicks on the shop row do nothing and goods clicks
     * are not forwarded.
     */
    private ShoppingCartListener mCartListener;

    public ShoppingCartAdapter(int layoutResId, @Nullable List<ShoppingCart> data) {
        super(layoutResId == 0 ? R.layout.item_shopping_cart : layoutResId, data);
        // The adapter handles its own child clicks; the ids registered at the end of convert are
        // routed to onItemChildClick.
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ShoppingCart item) {
        // Layout position at bind time; the count callback below forwards this captured value as
        // the cart position.
        int carPosition = helper.getLayoutPosition();

        helper.setImageResource(R.id.iv_select, item.isSelected ?
                R.drawable.cart_selected :
                R.drawable.cart_normal);

        helper.setText(R.id.tv_shop_name, item.jigmc);
        helper.setText(R.id.tv_tax_rate, item.taxRate0());
        // Only app type 1 has a per-shop total and confirm button, so these views are looked up
        // only then.
        if (API.getAppType(mContext) == 1) {
            TextView tv_cart_price = helper.getView(R.id.tv_cart_price);
            TextView tv_cart_confirm = helper.getView(R.id.tv_cart_confirm);
            // Collects this shop's selected goods at bind time; the confirm click uses this
            // snapshot, which is rebuilt whenever the row is rebound.
            final List<GoodsList> goodsList = new ArrayList<>();
            BigDecimal total = new BigDecimal("0.00");
            for (GoodsList data : item.goodsList) {
                if (data.isSelected) {
                    goodsList.add(data);
                    // Goods with an empty price still go to the order but add nothing to the
                    // total. Example: 12.50 × 3 plus 8 × 2 gives 53.50.
                    if (!TextUtils.isEmpty(data.goodsPrice)) {
                        BigDecimal price = new BigDecimal(data.goodsPrice);
                        // The count is turned into a BigDecimal through its string form so the
                        // product stays exact decimal arithmetic.
                        BigDecimal multiply = price.multiply(new BigDecimal(String.valueOf(data.goodsCount)));
                        total = total.add(multiply);
                    }
                }
            }
            // The total is rounded half up to two places before formatting, and the ¥ sign is
            // drawn at 70% size.
            tv_cart_price.setText(SpannableStringUtils.getBuilder("合计：")
                    .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorText))
                    .append("¥ ").setProportion(0.7f)
                    .append(AtyUtils.get2Point(total.setScale(2, BigDecimal.ROUND_HALF_UP).toString()))
                    .create());
            tv_cart_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing selected in this shop a toast is shown instead of opening the
                    // order screen.
                    if (goodsList.size() == 0) {
                        AtyUtils.showShort(mContext, "请先选择要结算的商品！", true);
                    } else {
                        AddOrderActivity1.actionStart(mContext, item.jigmc, item.jigid,
                                goodsList);
                    }
                }
            });
        }

        final RecyclerView rv_goods = helper.getView(R.id.rv_goods);
        // 修改 Item Change Animation 效果（局部刷新）
        ((SimpleItemAnimator) rv_goods.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
        // A new nested adapter is created on every bind, backed by the shop's own goodsList, so
        // goods changes write straight into the cart data.
        final ShoppingCartGoodsAdapter mAdapter = new ShoppingCartGoodsAdapter(0, item.goodsList);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCartListener != null) {
                    // position indexes item.goodsList, the same list that backs the nested
                    // adapter.
                    mCartListener.startGoodsDetailsActivity(item.goodsList.get(position).goodsId);
                }
            }
        });
        mAdapter.setShoppingCartGoodsListener(new ShoppingCartGoodsListener() {
            @Override
            public void onGoodsSelected(GoodsList goods, int position) {
                goods.isSelected = !goods.isSelected;
                // App type 1 rebinds the whole shop row so the subtotal and confirm snapshot are
                // rebuilt; otherwise only the tapped goods row is refreshed.
                if (API.getAppType(mContext) == 1) {
                    notifyItemChanged(helper.getLayoutPosition());
                } else {
                    mAdapter.notifyItemChanged(position);
                }
                // The shop counts as selected only if every goods item is; an empty list leaves it
                // selected.
                boolean isAll = true;
                for (int i = 0; i < item.goodsList.size(); i++) {
                    GoodsList g = item.goodsList.get(i);
                    if (!g.isSelected) {
                        isAll = false;
                        break;
                    }
                }
                item.isSelected = isAll;
                // Set directly on the holder so the shop checkbox updates even when only the
                // nested row was refreshed.
                helper.setImageResource(R.id.iv_select, item.isSelected ?
                        R.drawable.cart_selected :
                        R.drawable.cart_normal);

                if (mCartListener != null) {
                    mCartListener.onCartSelected();
                }
            }

            @Override
            public void updateGoodsCount(GoodsList goods, int count, View view, int goodsPosition, int activePosition) {
                if (mCartListener != null) {
                    // Adds the shop's bind-time position so the listener can locate the goods
                    // within the whole cart.
                    mCartListener.updateGoodsCount(goods, count, view, carPosition, goodsPosition, activePosition);
                }
            }
        });


        rv_goods.setAdapter(mAdapter);

        // These ids route taps to onItemChildClick.
        helper.addOnClickListener(R.id.iv_select); // 选择状态（点击）
        helper.addOnClickListener(R.id.iv_shop_image); // 店铺图片（点击）
        helper.addOnClickListener(R.id.tv_shop_name); // 店铺名称（点击）
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setShoppingCartListener(ShoppingCartListener listener) {
        mCartListener = listener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        // Fast repeated taps and a missing listener both drop the click before any state changes.
        if (FastClickUtil.isFastClick()) return;
        if (mCartListener == null) return;
        ShoppingCart cart = mData.get(position);
        int id = v.getId();
        if (id == R.id.iv_select) { // 选中
            // Toggles the shop and copies the new state onto every goods item, then rebinds the
            // row so the nested list and subtotal redraw before the listener is told.
            cart.isSelected = !cart.isSelected;
            if (cart.goodsList != null && cart.goodsList.size() > 0) {
                for (int i = 0; i < cart.goodsList.size(); i++) {
                    GoodsList goods = cart.goodsList.get(i);
                    goods.isSelected = cart.isSelected;
                }
            }
            notifyItemChanged(position);
            mCartListener.onCartSelected();
        } else if (id == R.id.iv_shop_image || id == R.id.tv_shop_name) { // 点击店铺图片或名称，跳转店铺
            // Both the shop image and the shop name open the shop, passing its name and id.
            mCartListener.startShopActivity(cart.jigmc, cart.jigid);
        }
    }
}

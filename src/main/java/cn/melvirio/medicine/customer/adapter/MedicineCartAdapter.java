/*
 * Shows the cart as one row per shop with its goods in a nested list, keeping shop and goods
 * selection in step. Each bind builds a fresh MedicineCartGoodsAdapter whose callbacks update the
 * shop's isSelected; shop checkbox, image and name taps go through onItemChildClick. Selection
 * changes, count edits and navigation go to the MedicineCartListener set by the host.
 */
package cn.melvirio.medicine.customer.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;
import cn.melvirio.medicine.customer.utils.MedicineCartGoodsListener;
import cn.melvirio.medicine.customer.utils.MedicineCartListener;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MedicineCartAdapter extends BaseQuickAdapter<MedicineShopCart, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Host callback; while null, goods-detail taps and count edits are not forwarded, and
     * shop-level taps do nothing at all.
     */
    private MedicineCartListener mCartListener;
    public MedicineCartAdapter(int layoutResId, @Nullable List<MedicineShopCart> data) {
        super(layoutResId == 0 ? R.layout.item_shopping_cart : layoutResId, data);
        // The adapter handles its own child clicks, so the addOnClickListener calls in convert
        // route to onItemChildClick below.
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MedicineShopCart item) {
        // Captured at bind time and later sent with count updates to identify the shop row.
        final int carPosition = helper.getLayoutPosition();

        helper.setImageResource(R.id.iv_select, item.isSelected ? R.drawable.cart_selected : R.drawable.cart_normal);
        helper.setText(R.id.tv_shop_name, item.hospitalName);

        helper.setGone(R.id.tv_tax_rate, false);
        helper.setGone(R.id.ll_cart, false);

        RecyclerView rv_goods = helper.getView(R.id.rv_goods);
        ((SimpleItemAnimator) rv_goods.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
        // The nested adapter wraps the shop's own cartList, so goods toggles mutate the same
        // objects the outer row reads.
        final MedicineCartGoodsAdapter mAdapter = new MedicineCartGoodsAdapter(0, item.cartList);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCartListener != null) {
                    mCartListener.startGoodsDetailsActivity(item.cartList.get(position).hmrId);
                }
            }
        });
        mAdapter.setShoppingCartGoodsListener(new MedicineCartGoodsListener() {
            @Override
            public void onGoodsSelected(MedicineShopCart.MedicineShopCartGoods goods, int position) {
                goods.isSelected = !goods.isSelected;
                // App type 1 rebinds the whole shop row; otherwise only the touched goods row is
                // refreshed and the shop checkbox is updated by hand below.
                if (API.getAppType(mContext) == 1) {
                    notifyItemChanged(helper.getLayoutPosition());
                } else {
                    mAdapter.notifyItemChanged(position);
                }
                // The shop counts as selected only when every goods item is; an empty list leaves
                // it selected.
                boolean isAll = true;
                for (int i = 0; i < item.cartList.size(); i++) {
                    MedicineShopCart.MedicineShopCartGoods g = item.cartList.get(i);
                    if (!g.isSelected) {
                        isAll = false;
                        break;
                    }
                }
                item.isSelected = isAll;
                // Needed on the branch that skips rebinding the outer row, so the shop checkbox
                // still shows the recomputed state.
                helper.setImageResource(R.id.iv_select, item.isSelected ? R.drawable.cart_selected : R.drawable.cart_normal);
                if (mCartListener != null) {
                    mCartListener.onCartSelected();
                }
            }

            @Override
            public void updateGoodsCount(MedicineShopCart.MedicineShopCartGoods goods, int count, View view, int goodsPosition, int activePosition) {
                if (mCartListener != null) {
                    // Adds the shop row position so the host can tell which shop the goods belong
                    // to.
                    mCartListener.updateGoodsCount(goods, count, view, carPosition, goodsPosition, activePosition);
                }
            }
        });
        rv_goods.setAdapter(mAdapter);

        helper.addOnClickListener(R.id.iv_select);
        helper.addOnClickListener(R.id.iv_shop_image);
        helper.addOnClickListener(R.id.tv_shop_name);
    }

    public void setMedicineCartListener(MedicineCartListener listener) {
        this.mCartListener = listener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        // Taps flagged by isFastClick, or arriving before a listener is set, are dropped.
        if (!FastClickUtil.isFastClick() && mCartListener != null) {
            MedicineShopCart cart = mData.get(position);

            int id = v.getId();
            if (id == R.id.iv_select) {
                // Toggling a shop copies its new state onto each goods item, e.g. selecting a shop
                // with two unselected goods selects both; a null or empty cartList changes only
                // the shop.
                cart.isSelected = !cart.isSelected;
                if (cart.cartList != null && cart.cartList.size() > 0) {
                    for (int i = 0; i < cart.cartList.size(); i++) {
                        MedicineShopCart.MedicineShopCartGoods goods = cart.cartList.get(i);
                        goods.isSelected = cart.isSelected;
                    }
                }
                // 更新当前项
                notifyItemChanged(position);
                mCartListener.onCartSelected();
            } else if (id == R.id.iv_shop_image || id == R.id.tv_shop_name) {
                // Both the shop image and the shop name open the shop page with its name and
                // hospital id.
                mCartListener.startShopActivity(cart.hospitalName, cart.hospitalId);
            }
        }
    }
}

/*
 * Renders each shopping-cart goods row (selection icon, image, name, shop, spec, price and count)
 * and turns taps on it into calls on a MedicineCartGoodsListener. Select, plus and minus taps are
 * registered as child clicks in convert and routed through onItemChildClick. Tapping the count
 * opens an InputCountDialog whose chosen number goes to the same updateGoodsCount call. Set the
 * listener with setShoppingCartGoodsListener before the dialog is confirmed: the child-click path
 * checks it for null, but the dialog callback uses it directly. Both paths drop rapid repeat taps
 * through FastClickUtil.
 */
package cn.melvirio.medicine.customer.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;
import cn.melvirio.medicine.customer.utils.MedicineCartGoodsListener;
import cn.melvirio.medicine.dialog.InputCountDialog;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MedicineCartGoodsAdapter extends BaseQuickAdapter<MedicineShopCart.MedicineShopCartGoods, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    private MedicineCartGoodsListener mGoodsListener;
    
    public MedicineCartGoodsAdapter(int layoutResId, @Nullable List<MedicineShopCart.MedicineShopCartGoods> data) {
        // A layout id of 0 falls back to the default cart goods row layout.
        super(layoutResId == 0 ? R.layout.item_shopping_cart_goods : layoutResId, data);
        // The adapter listens to its own child clicks, so the ids registered with
        // addOnClickListener in convert reach onItemChildClick.
        setOnItemChildClickListener(this);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, final MedicineShopCart.MedicineShopCartGoods item) {
        // Captured at bind time and handed on by the count dialog callback, so it is the position
        // the row had when it was last bound.
        final int position = helper.getLayoutPosition();

        // The divider is visible on every row except the last; with 3 items, rows 0 and 1 show it
        // and row 2 hides it.
        helper.setGone(R.id.line_bottom, helper.getLayoutPosition() != mData.size() - 1);

        helper.setImageResource(R.id.iv_select, item.isSelected ? R.drawable.cart_selected : R.drawable.cart_normal);
        // The "" prefix turns a null image path into the text "null" instead of passing null.
        AfApplication.imageLoader.loadImage("" + item.img1, (ImageView) helper.getView(R.id.iv_goods_image));
        final TextView tv_goods_count = helper.getView(R.id.tv_goods_count);
        helper.setText(R.id.tv_goods_name, item.shangpmc);
        helper.setText(R.id.tv_shop_name, item.hospitalName);
        helper.setText(R.id.tv_goods_spec, "规格：" + item.shangpgg);
        helper.setText(R.id.tv_goods_price, API.getPriceAddRMB(item.inventoryPrescriptionPrice));
        // The count is shown as text because the count dialog later parses this same text back
        // into its starting value.
        tv_goods_count.setText(String.valueOf(item.count));

        RecyclerView rv_coupon_intro = helper.getView(R.id.rv_coupon_intro);
        // Only a layout manager is prepared here, and the coupon list is hidden on every bind.
        rv_coupon_intro.setLayoutManager(new LinearLayoutManager(mContext));
        rv_coupon_intro.setVisibility(View.GONE);

        // These three ids are the only child clicks that onItemChildClick acts on.
        helper.addOnClickListener(R.id.iv_select);//选中
        helper.addOnClickListener(R.id.iv_cart_jia); // 商品加
        helper.addOnClickListener(R.id.iv_cart_jian); // 商品减

        // The count tap is handled by a listener on the view itself, so it does not pass through
        // onItemChildClick.
        tv_goods_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (!FastClickUtil.isFastClick()) {
                    InputCountDialog inputdialog = new InputCountDialog(mContext, new OnCallbackListener() {

                        @Override
                        public void onCallback(int type, Object... obj) {
                            // The dialog hands back the chosen count as its first argument, and it
                            // is passed on with -1 as the last argument, as on the plus and minus
                            // paths.
                            int count = (int) obj[0];
                            mGoodsListener.updateGoodsCount(item, count, v, position, -1);
                        }
                    });
                    // The dialog starts from the currently shown count and is bounded from 1 to
                    // item.getMax(); text that is not a number makes parseInt throw.
                    inputdialog.showInputCountDialog(Integer.parseInt(AtyUtils.getText((TextView) v)), 1, item.getMax());
                }
            }
        });
    }

    public void setShoppingCartGoodsListener(MedicineCartGoodsListener listener) {
        mGoodsListener = listener;
    }
    
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        if (!FastClickUtil.isFastClick()) {
            if (mGoodsListener != null) {
                // The goods item is looked up in mData by the adapter position of the tapped row.
                MedicineShopCart.MedicineShopCartGoods goods = mData.get(position);
                int id = v.getId();
                if (id == R.id.iv_select) {
                    mGoodsListener.onGoodsSelected(goods, position);
                } else if (id == R.id.iv_cart_jia) {
                    // Plus asks for one more than the current count; for example, 3 becomes 4.
                    mGoodsListener.updateGoodsCount(goods, goods.getGoodsCount() + 1, v, position, -1);
                } else if (id == R.id.iv_cart_jian) {
                    // Minus acts only above 1, so from this path the count never drops below 1; at
                    // a count of 1 the tap is ignored.
                    if (goods.getGoodsCount() > 1) {
                        mGoodsListener.updateGoodsCount(goods, goods.getGoodsCount() - 1, v, position, -1);
                    }
                }
            }
        }
    }
}

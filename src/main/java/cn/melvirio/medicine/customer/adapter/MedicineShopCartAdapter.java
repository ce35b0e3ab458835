/*
 * Binds cart goods into compact rows showing image, name, spec, price and count, and registers the
 * minus and plus icons as child clicks. No child-click listener is attached here, so the owner of
 * the adapter must set one for those taps to have any effect. Images are loaded with a "" prefix,
 * so a null path becomes "null".
 */
package cn.melvirio.medicine.customer.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MedicineShopCartAdapter extends BaseQuickAdapter<MedicineShopCart.MedicineShopCartGoods, BaseViewHolder> {

    public MedicineShopCartAdapter(int layoutResId, @Nullable List<MedicineShopCart.MedicineShopCartGoods> data) {
        // A layout id of 0 selects item_medicine_shop_cart.
        super(layoutResId == 0 ? R.layout.item_medicine_shop_cart : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicineShopCart.MedicineShopCartGoods item) {
        AfApplication.imageLoader.loadImage("" + item.img1, (ImageView) helper.getView(R.id.iv_image));
        helper.setText(R.id.tv_name, item.shangpmc);
        helper.setText(R.id.tv_spec, "规格：" + item.shangpgg);
        // The price is "¥ " plus get2Point of the price, the same format used in the goods list.
        helper.setText(R.id.tv_price, "¥ " + AtyUtils.get2Point(item.inventoryPrescriptionPrice));
        helper.setText(R.id.tv_count, item.count);

        helper.addOnClickListener(R.id.iv_cart_jian);
        helper.addOnClickListener(R.id.iv_cart_jia);
    }

}

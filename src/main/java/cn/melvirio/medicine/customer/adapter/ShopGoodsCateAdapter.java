/*
 * Renders category names for a side list. The entry whose isSelected is true gets colorText on
 * white with its line view visible; every other entry gets darker gray text on a light gray
 * background with the line hidden. Selection is read only at bind time, so the list must be
 * notified to redraw after isSelected changes.
 */
package cn.melvirio.medicine.customer.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.ShopGoodsCate;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopGoodsCateAdapter extends BaseQuickAdapter<ShopGoodsCate, BaseViewHolder> {

    public ShopGoodsCateAdapter(int layoutResId, @Nullable List<ShopGoodsCate> data) {
        // A layout id of 0 selects item_shop_goods_cate.
        super(layoutResId == 0 ? R.layout.item_shop_goods_cate : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ShopGoodsCate item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setTextColor(R.id.tv_name, item.isSelected ? ContextCompat.getColor(mContext, R.color.colorText) : ContextCompat.getColor(mContext, R.color.colorTextDarkerGray));
        helper.setBackgroundColor(R.id.tv_name, item.isSelected ? ContextCompat.getColor(mContext, R.color.colorWhite) : ContextCompat.getColor(mContext, R.color.colorBgLighterGray));
        helper.setGone(R.id.line, item.isSelected);
    }

}

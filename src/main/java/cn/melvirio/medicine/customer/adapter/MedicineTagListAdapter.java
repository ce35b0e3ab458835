/*
 * Adapter that puts each tag string into the tv_name view of its item layout.
 */
package cn.melvirio.medicine.customer.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.medicine.customer.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Tags of a medicine (MedicineGoodsList.tagList), one small label each.
 */
public class MedicineTagListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MedicineTagListAdapter(int layoutResId, @Nullable List<String> data) {
        // A layoutResId of 0 falls back to item_shop_hot_search; any layout used must contain
        // tv_name.
        super(layoutResId == 0 ? R.layout.item_shop_hot_search : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }
}

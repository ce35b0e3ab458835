/*
 * Lists coupon activities as rows with a fixed discount-type label and the coupon name.
 */
package cn.melvirio.medicine.customer.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.medicine.bean.CouponList;
import cn.melvirio.medicine.customer.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MedicineActListAdapter extends BaseQuickAdapter<CouponList, BaseViewHolder> {
    public MedicineActListAdapter(int layoutResId, @Nullable List<CouponList> data) {
        // A layoutResId of 0 selects the shared activity row layout, also used by
        // MedicineActListAdapter2.
        super(layoutResId == 0 ? R.layout.item_medicine_act_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponList item) {
        // Every row shows the same spend-and-reduce label whatever the coupon.
        helper.setText(R.id.tv_type, "满减");
        helper.setText(R.id.tv_name, item.couponName);
    }
}

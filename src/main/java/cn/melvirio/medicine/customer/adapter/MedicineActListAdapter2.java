/*
 * Lists coupon activities in the same row layout as MedicineActListAdapter, but both texts come
 * from the coupon item.
 */
package cn.melvirio.medicine.customer.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.medicine.bean.CouponList;
import cn.melvirio.medicine.customer.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MedicineActListAdapter2 extends BaseQuickAdapter<CouponList, BaseViewHolder> {
    public MedicineActListAdapter2(int layoutResId, @Nullable List<CouponList> data) {
        super(layoutResId == 0 ? R.layout.item_medicine_act_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponList item) {
        // couponText1 fills the type badge and couponText2 the name line, instead of a fixed label
        // and couponName.
        helper.setText(R.id.tv_type, item.couponText1);
        helper.setText(R.id.tv_name, item.couponText2);
    }
}

/*
 * Binds balance-record rows (remark, creation date, amount) for a RecyclerView. A type flag chosen
 * at construction sets the amount's text color for every row.
 */
package cn.melvirio.medicine.doctor.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.DoctorBalanceRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DoctorBalanceRecordListAdapter extends BaseQuickAdapter<DoctorBalanceRecordList, BaseViewHolder> {

    private int type;

    public DoctorBalanceRecordListAdapter(int layoutResId, @Nullable List<DoctorBalanceRecordList> data, int type) {
        // A layoutResId of 0 selects the default balance-record row layout.
        super(layoutResId == 0 ? R.layout.item_doctor_balance_record_list : layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorBalanceRecordList item) {
        helper.setText(R.id.tv_remark, item.getRemark());
        helper.setText(R.id.tv_add_time, item.createDate);
        helper.setText(R.id.tv_money, item.getMoney());
        // Type 1 draws the amount in colorText; any other type draws it in colorTheme.
        helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext,
                type == 1 ? cn.melvirio.aframework.R.color.colorText : cn.melvirio.aframework.R.color.colorTheme));
    }
}

/*
 * Binds each UserMedicineList record to one row, showing name, count in parentheses and creation
 * date. It registers the remark and delete views as child click targets, so the screen that hosts
 * the adapter handles those taps through the adapter's child-click listener.
 */
package cn.melvirio.medicine.customer.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.UserMedicineList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserMedicineListAdapter extends BaseQuickAdapter<UserMedicineList, BaseViewHolder> {

    public UserMedicineListAdapter(int layoutResId, @Nullable List<UserMedicineList> data) {
        // A layout id of 0 means "use the default row layout", so callers can pass 0 instead of a
        // real resource.
        super(layoutResId != 0 ? layoutResId : R.layout.item_user_medicine_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMedicineList item) {
        // Shows the top divider on the first row only.
        helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
        helper.setText(R.id.tv_name, item.useName);
        // The count is wrapped in parentheses as text, e.g. useNum "3" shows as "(3)".
        helper.setText(R.id.tv_count, "(" + item.useNum + ")");
        helper.setText(R.id.tv_add_time, item.createDate);
        helper.addOnClickListener(R.id.tv_remark);
        helper.addOnClickListener(R.id.tv_delete);
    }

}

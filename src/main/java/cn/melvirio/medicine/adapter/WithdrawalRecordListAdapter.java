/*
 * Lists withdrawal records, each with a formatted date, a title and the amount shown as a
 * deduction.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.bean.WithdrawalRecordList;
import cn.melvirio.medicine.library.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WithdrawalRecordListAdapter extends BaseQuickAdapter<WithdrawalRecordList, BaseViewHolder> {

	public WithdrawalRecordListAdapter(int layoutResId, @Nullable List<WithdrawalRecordList> data) {
		// Passing 0 as layoutResId uses the default withdrawal record layout.
		super(layoutResId == 0 ? R.layout.item_withdrawal_record_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, WithdrawalRecordList item) {
		// createDate is formatted by AtyUtils.getFormatData with the yyyy-MM-dd pattern.
		helper.setText(R.id.tv_add_time, AtyUtils.getFormatData(item.createDate, "yyyy-MM-dd"));
		helper.setText(R.id.tv_withdrawal_type, item.title);
		// A minus sign goes before the amount formatted by AtyUtils.get2Point, so each amount
		// reads as money taken out.
		helper.setText(R.id.tv_withdrawal_money, "-" + AtyUtils.get2Point(item.money));
	}

}

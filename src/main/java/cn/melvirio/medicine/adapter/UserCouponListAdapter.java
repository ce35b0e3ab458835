/*
 * Binds each user coupon to a row showing its name, a platform or shop label, its user-type text
 * and a validity range whose format depends on the app type.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.medicine.bean.UserCouponList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.net.APIUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserCouponListAdapter extends BaseQuickAdapter<UserCouponList, BaseViewHolder> {

	public UserCouponListAdapter(int layoutResId, @Nullable List<UserCouponList> data) {
		// Passing 0 as layoutResId uses the default coupon item layout.
		super(layoutResId == 0 ? R.layout.item_user_coupon_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserCouponList item) {
		// Shows the top divider on the first row only.
		helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
		helper.setText(R.id.tv_title, item.couponName);
		// couponType 0 gets the platform label; any other value gets the shop label.
		helper.setText(R.id.tv_name, item.couponType == 0 ? "平台券" : "店铺券");
		helper.setText(R.id.tv_remark, item.couponUserType);
		// The raw begin and end values are shown joined by a dash unless the app type is 2.
		helper.setText(R.id.tv_time, "有效期：" + item.couponBeginDate + "-" + item.couponEndDate);
		if (API.getAppType(mContext) == 2) {
			// For app type 2 the same view is rewritten with both values read as timestamps and
			// formatted as yyyy.MM.dd, replacing the text set just above.
			helper.setText(R.id.tv_time, "有效期：" + APIUtils.getTimeStampToDateString(item.couponBeginDate, "yyyy.MM.dd") +
					"-" + APIUtils.getTimeStampToDateString(item.couponEndDate, "yyyy.MM.dd"));
		}
	}

}

/*
 * Binds each saved address to a row with a default-address icon, recipient name, phone and full
 * address, and registers four child views for clicks that the host handles through the adapter's
 * child-click listener.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.medicine.bean.UserAddressList;
import cn.melvirio.medicine.library.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserAddressListAdapter extends BaseQuickAdapter<UserAddressList, BaseViewHolder> {

	public UserAddressListAdapter(int layoutResId, @Nullable List<UserAddressList> data) {
		// Passing 0 as layoutResId uses the default address item layout.
		super(layoutResId == 0 ? R.layout.item_user_address_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserAddressList item) {
		// Shows the top divider on the first row only.
		helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
		TextView tv_address_default = (TextView) helper.getView(R.id.tv_address_default);
		// The default icon is chosen by defaultFlag equal to "1"; TextUtils.equals treats a null
		// flag as not default.
		tv_address_default.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(item.defaultFlag, "1") ?
				R.drawable.address_selected : R.drawable.address_normal, 0, 0, 0);
		helper.setText(R.id.tv_address_name, item.shouhr);
		helper.setText(R.id.tv_address_phone, item.shdh);
		// The full address is province, city, country and street joined with no separator.
		helper.setText(R.id.tv_address_info, item.province + item.city + item.country + item.shdz);
		// The whole row, the default toggle, edit and delete each report as a separate child
		// click, so a handler tells them apart by view id.
		helper.addOnClickListener(R.id.ll_address);
		helper.addOnClickListener(R.id.tv_address_default);
		helper.addOnClickListener(R.id.tv_address_edit);
		helper.addOnClickListener(R.id.tv_address_del);
	}

}

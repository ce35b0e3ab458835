/*
 * Shows each invited user's name, join time and score in a row, using the default invite layout
 * unless another layout id is given.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.medicine.bean.UserInvite;
import cn.melvirio.medicine.library.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserInviteAdapter extends BaseQuickAdapter<UserInvite, BaseViewHolder> {

	public UserInviteAdapter(int layoutResId, @Nullable List<UserInvite> data) {
		// A layoutResId of 0 selects the default invite item layout.
		super(layoutResId == 0 ? R.layout.item_user_invite : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserInvite item) {
		helper.setText(R.id.tv_user_name, item.userName);
		helper.setText(R.id.tv_add_time, item.createDate);
		helper.setText(R.id.tv_user_score, item.score);
	}

}

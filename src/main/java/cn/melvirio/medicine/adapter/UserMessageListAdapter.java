/*
 * Binds messages to rows whose look depends on the list type fixed in the constructor. Type 3 rows
 * take the notice title and description and always appear read, while other types use the message
 * title and description with an unread dot driven by readFlag.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.medicine.bean.UserMessageList;
import cn.melvirio.medicine.library.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserMessageListAdapter extends BaseQuickAdapter<UserMessageList, BaseViewHolder> {

	/**
	 * List type; 3 switches to the notice fields, and 2 and 3 both get the two-line content and
	 * the info view.
	 */
	private int type;

	public UserMessageListAdapter(int layoutResId, @Nullable List<UserMessageList> data, int type) {
		super(layoutResId == 0 ? R.layout.item_user_message_list : layoutResId, data);
		this.type = type;
	}

	@Override
	protected void convert(BaseViewHolder helper, UserMessageList item) {
		if (type == 3) {
			// Marks the bound item itself as read, so its flag stays "1" in the list data after it
			// has been shown.
			item.readFlag = "1";
		}
		TextView tv_msg_title = (TextView) helper.getView(R.id.tv_msg_title);
		// A null readFlag, or any value other than "1", shows the unread dot to the left of the
		// title.
		tv_msg_title.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(item.readFlag, "1") ? 0 : R.drawable.point_theme_small, 0, 0, 0);
		helper.setText(R.id.tv_msg_time, item.createDate);
		if (type == 3) {
			helper.setText(R.id.tv_msg_title, item.noticeTitle);
		} else {
			helper.setText(R.id.tv_msg_title, item.msgTitle);
		}
		TextView tv_msg_content = (TextView) helper.getView(R.id.tv_msg_content);
		if (type == 3) {
			tv_msg_content.setText(item.noticeDes);
		} else {
			tv_msg_content.setText(item.msgDes);
		}
		if (type == 2 || type == 3) {
			// Types 2 and 3 cut the content to two lines.
			tv_msg_content.setMaxLines(2);
		}
		// tv_msg_info is visible only for types 2 and 3 and gone for every other type.
		helper.setGone(R.id.tv_msg_info, type == 2 || type == 3);
	}

}

/*
 * Message hub screen with two summary rows, message reminders as type 1 and system announcements
 * as type 2, plus an embedded conversation list when chat is switched on. Every onResume asks the
 * presenter for both summaries. Results come back through setUserMessage, which fills the count
 * badge, time and title of the matching row. setUserMessage writes to the TextViews bound in
 * initView, so it depends on initView having run. Tapping a row opens UserMessageListFragment in a
 * container activity, passing the same type number and a matching title.
 */
package cn.melvirio.medicine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.LoginActivity;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.base.BaseFragment;
import cn.melvirio.medicine.bean.UserMessage;
import cn.melvirio.medicine.chat.ConversationListFragment;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.UserMessagePresenter;
import cn.melvirio.medicine.view.UserMessageView;

public class UserMessageFragment extends BaseFragment<UserMessagePresenter> implements UserMessageView, View.OnClickListener {

	/**
	 * Set from the isBack argument, it decides whether the back arrow is shown.
	 */
	protected boolean isBack;
	protected ImageView iv_back;
    protected LinearLayout ll_notice_msg;
    protected TextView tv_notice_count;
    protected TextView tv_notice_time;
    protected TextView tv_notice_content;
    protected LinearLayout ll_system_msg;
    protected TextView tv_system_count;
    protected TextView tv_system_time;
    protected TextView tv_system_content;

	protected ConversationListFragment fragment;

	public static UserMessageFragment getInstance(boolean isBack) {
		UserMessageFragment fragment = new UserMessageFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isBack", isBack);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments(Bundle bundle) {
		isBack = bundle.getBoolean("isBack", false);
	}

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_message, container, false);
	}


	@Override
	public void initView(View view) {
        // Adds top padding to the header row rl_top_msg through AtyUtils.
        AtyUtils.setPaddingTop(mActivity, view.findViewById(R.id.rl_top_msg));
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		// INVISIBLE rather than GONE keeps the arrow's space in the header when there is no back
		// navigation.
		iv_back.setVisibility(isBack ? View.VISIBLE : View.INVISIBLE);

        ll_notice_msg = (LinearLayout) view.findViewById(R.id.ll_notice_msg);
        tv_notice_count = (TextView) view.findViewById(R.id.tv_notice_count);
        tv_notice_time = (TextView) view.findViewById(R.id.tv_notice_time);
        tv_notice_content = (TextView) view.findViewById(R.id.tv_notice_content);
        ll_system_msg = (LinearLayout) view.findViewById(R.id.ll_system_msg);
        tv_system_count = (TextView) view.findViewById(R.id.tv_system_count);
        tv_system_time = (TextView) view.findViewById(R.id.tv_system_time);
        tv_system_content = (TextView) view.findViewById(R.id.tv_system_content);

		ll_notice_msg.setOnClickListener(this);
		ll_system_msg.setOnClickListener(this);
	}

    @Override
    public void initData() {
        // The conversation list is placed into rl_fragment only when LoginActivity.isChatOpen is
        // set; otherwise the fragment field stays null.
        if (LoginActivity.isChatOpen) {
            fragment = new ConversationListFragment();
            mFragmentManager.beginTransaction()
                    .replace(R.id.rl_fragment, fragment)
                    .commit();
        }
    }

    @Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored so the list screen is not opened twice.
		if (FastClickUtil.isFastClick()) {
			return;
		}
        // Any view id other than the two rows leaves type at 0, and because the title check is
        // only type == 1, such a click would open with the 系统公告 title.
        int type = 0;
        int id = v.getId();
        if (id == R.id.ll_notice_msg) {// 消息提醒
            type = 1;
        } else if (id == R.id.ll_system_msg) {// 系统公告
            type = 2;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        BaseContainerActivity.startContainerActivity(this,
                UserMessageListFragment.class.getCanonicalName(),
                type == 1 ? "消息提醒" : "系统公告", bundle);
	}

	@Override
	public UserMessagePresenter initPresenter() {
		return new UserMessagePresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the counts and latest titles after the user returns
		// from a list screen.
		getUserMessage();
	}

	private void getUserMessage() {
		// The null check stops the fetch if no presenter is set.
		if (mPresenter != null) {
			// Two independent requests, one per type; each answer arrives separately in
			// setUserMessage with its own type.
			mPresenter.getUserMessage(1);
			mPresenter.getUserMessage(2);
		}
	}

	@Override
	public void setUserMessage(int type, UserMessage data) {
		// 1消息提醒 2系统公告
        if (type == 1) {
            // A null result clears the row: the badge gets a count of 0, and the time and title
            // are set to null.
            API.setUnreadLabel(tv_notice_count, data != null ? data.count : 0);
            tv_notice_time.setText(data == null ? null : data.createDate);
            tv_notice_content.setText(data != null ? data.msgTitle : null);
        } else if (type == 2) {
            API.setUnreadLabel(tv_system_count, data != null ? data.count : 0);
            tv_system_time.setText(data == null ? null : data.createDate);
            tv_system_content.setText(data != null ? data.msgTitle : null);
        }
	}

}

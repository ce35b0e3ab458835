/*
 * Wallet screen that shows total income and current balance, two tabbed record lists, and a button
 * that starts a withdrawal carrying the balance. User info is requested again on every onResume,
 * so the figures refresh after returning from the withdrawal screen. setUserInfo fills the labels
 * and stores the balance that the button sends. initData builds the two tabs from a title list,
 * with one record fragment per title.
 */
package cn.melvirio.medicine.doctor.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.AddWithdrawalActivity;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.ui.third.fragment.DoctorBalanceRecordListFragment;
import cn.melvirio.medicine.presenter.UserInfoPresenter;
import cn.melvirio.medicine.view.UserInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生钱包界面
 *
 */
public class DoctorWalletActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView {

	private TextView tv_user_income;
	private TextView tv_user_balance;
	private ImageView iv_add_withdrawal;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private List<String> listTitle;
	private List<Fragment> listFragment;
	/**
	 * Stays 0.0 until the first non-null user arrives, so a withdrawal opened before then carries
	 * 0.0.
	 */
	private double balance;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("我的钱包")
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_doctor_wallet);
	}

	@Override
	public void initView() {
		super.initView();
		tv_user_income = (TextView) findViewById(R.id.tv_user_income);
		tv_user_balance = (TextView) findViewById(R.id.tv_user_balance);
		iv_add_withdrawal = (ImageView) findViewById(R.id.iv_add_withdrawal);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		iv_add_withdrawal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastClick()) {
					return;
				}
				// The balance travels as a double extra under the key "balance".
				startActivity(new Intent(mActivity, AddWithdrawalActivity.class).putExtra("balance", balance));
			}
		});
	}

	@Override
	public void initData() {
		// The title list sets the tab count: two titles give two fragments, created with positions
		// 0 and 1.
		listTitle = new ArrayList<>();
		listTitle.add("收益记录");
		listTitle.add("提现记录");

		listFragment = new ArrayList<>();
		for (int i = 0; i < listTitle.size(); i++) {
			// The fragment's index matches its title's index, so position 0 is the income list and
			// 1 is the withdrawal list.
			listFragment.add(DoctorBalanceRecordListFragment.getInstance(i));
		}

		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
		// setupWithViewPager builds the tabs from the adapter, whose titles come from listTitle.
		tabLayout.setupWithViewPager(viewPager);

		// The indicator adjustment is posted so it runs after the current UI work, once the tabs
		// exist.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				AtyUtils.setTabLayoutIndicator(tabLayout, 48, 48);
			}
		});
	}

	@Override
	public UserInfoPresenter initPresenter() {
		return new UserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// User info is loaded here, not in initData, so it is fetched again each time the screen
		// comes back to the front.
		mPresenter.getUserInfo(mActivity);
	}

	@Override
	public void setUserInfo(UserInfo user) {
		if (user != null) {
			// The withdrawal extra comes from getUserBalance(), while the balance label shows
			// nowFee.
			balance = user.getUserBalance();
			tv_user_income.setText(AtyUtils.get2Point(user.totalFee));
			tv_user_balance.setText(AtyUtils.get2Point(user.nowFee));
		}
	}

}

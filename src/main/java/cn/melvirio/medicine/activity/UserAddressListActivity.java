/*
 * Hosts UserAddressListFragment under a title bar whose menu text asks the fragment to add a new
 * address. The isReturn flag read from the launching intent is passed to the fragment, so
 * initIntent has to run before initData.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.fragment.UserAddressListFragment;
import cn.melvirio.medicine.library.R;

/**
 * 我的地址
 */
public class UserAddressListActivity extends BaseActivity {

	private UserAddressListFragment fragment;

	/**
	 * False when the launching intent carries no "isReturn" extra.
	 */
	private boolean isReturn;

	@Override
	public void initIntent(Intent intent) {
		isReturn = intent.getBooleanExtra("isReturn", false);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle("地址管理")
				.setMenuText("添加新地址")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						// Until initData has created the fragment, the menu tap does nothing.
						if (fragment != null) {
							fragment.addUserAddress(null);
						}
					}
				})
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void initData() {
		fragment = UserAddressListFragment.getInstance(isReturn);
		mFragmentManager.beginTransaction()
				.replace(R.id.fl_fragment, fragment)
				.commit();
	}

}

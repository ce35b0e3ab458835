/*
 * Hosts a UserMessageFragment created with getInstance(true) in the fl_fragment container once
 * data is initialised; initContent sets no layout of its own.
 */
package cn.melvirio.medicine.activity;

import android.os.Bundle;

import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.fragment.UserMessageFragment;
import cn.melvirio.medicine.library.R;

public class UserMessageActivity extends BaseActivity {

	private UserMessageFragment fragment;

	@Override
	public void initContent(Bundle savedInstanceState) {}

	@Override
	public void initData() {
		fragment = UserMessageFragment.getInstance(true);
		// replace swaps out any fragment already in fl_fragment rather than stacking a second one.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}

/*
 * Final registration screen: it shows the activity_register3 layout under a titled bar with the
 * divider line hidden, and loads no data.
 */
package cn.melvirio.medicine.activity;

import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.library.R;

public class RegisterActivity3 extends BaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("注册成功")
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_register3);
	}

	@Override
	public void initView() {
		super.initView();
		// Hides the divider only when a DefaultTitlebar was built, since tv_line is reached
		// through that type.
		if (titlebar instanceof DefaultTitlebar) {
			((DefaultTitlebar) titlebar).tv_line.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
	}
}

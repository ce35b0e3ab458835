/*
 * Shows the user's coupons in two tabs, platform and shop, each backed by its own
 * UserCouponListFragment. The values read from the launching intent in initIntent go unchanged to
 * every tab fragment, so they must be set before initData builds the pager.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.fragment.UserCouponListFragment;
import cn.melvirio.medicine.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class UserCouponListActivity extends BaseActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;

	private List<String> listTitle;
	private List<Fragment> listFragment;

	private double price;
	private String shopId;

	private boolean isReturn;

	private int index;

	@Override
	public void initIntent(Intent intent) {
		// Without a price extra the price is -1. A missing shopId becomes an empty string, so the
		// fragments never receive null for it.
		price = intent.getDoubleExtra("price", -1);
		shopId = intent.getStringExtra("shopId");
		if (shopId == null) {
			shopId = "";
		}
		isReturn = intent.getBooleanExtra("isReturn", false);
		index = intent.getIntExtra("index", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle("优惠券")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_coupon_list);
	}

	@Override
	public void initView() {
		super.initView();
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	public void initData() {
		listTitle = new ArrayList<String>();
		listTitle.add("平台券");
		listTitle.add("店铺券");
		listFragment = new ArrayList<Fragment>();
		// Each fragment gets its tab position i, 0 for the first title and 1 for the second, which
		// keeps titles and fragments matched by index in the adapter.
		for (int i = 0; i < listTitle.size(); i++) {
			listFragment.add(UserCouponListFragment.getInstance(i, price, shopId, isReturn, index));
		}
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
		tabLayout.setupWithViewPager(viewPager);
		// Posted so the indicator change runs after setupWithViewPager has created the tab views.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				AtyUtils.setTabLayoutIndicator(tabLayout, 48, 48);
			}
		});
	}

}

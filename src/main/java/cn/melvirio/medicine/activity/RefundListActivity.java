/*
 * Shows refund orders as tabbed pages of OrderListFragment. initView reads the app type from
 * API.getAppType, and initData picks the tab set from it, so initView has to run first. Type 2
 * gets four tabs keyed -1 to -4. Every other type gets two tabs keyed -1 and -2, with larger
 * values passed to the indicator helper.
 */
package cn.melvirio.medicine.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.fragment.OrderListFragment;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import java.util.ArrayList;
import java.util.List;

public class RefundListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("退款退货")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_refund_list);
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The app type comes from API.getAppType, not from the intent. initData branches on this
        // value.
        appType = API.getAppType(mActivity);
    }

    private int appType;
    private List<String> listTitle;
    private List<Fragment> listFragment;

    @Override
    public void initData() {
        listTitle = new ArrayList<String>();
        if (appType == 2) {
            listTitle.add("全部");
            listTitle.add("退款中");
            listTitle.add("退款成功");
            listTitle.add("退款失败");
            listFragment = new ArrayList<Fragment>();
            // Negative keys keep these refund lists apart from the non-negative status indices
            // that OrderListActivity passes. Key i+1 in negative form pairs with title i.
            listFragment.add(OrderListFragment.getInstance(-1));
            listFragment.add(OrderListFragment.getInstance(-2));
            listFragment.add(OrderListFragment.getInstance(-3));
            listFragment.add(OrderListFragment.getInstance(-4));
            viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
            tabLayout.setupWithViewPager(viewPager);
            // Posted so that it runs only after the tabs are laid out; the indicator helper
            // adjusts views that exist only after layout.
            tabLayout.post(new Runnable() {

                @Override
                public void run() {
                    // 修改Tab的下划线长度
                    AtyUtils.setTabLayoutIndicator(tabLayout, 12, 12);
                }
            });
        } else {
            listTitle.add("退款订单");
            listTitle.add("退货订单");
            listFragment = new ArrayList<Fragment>();
            listFragment.add(OrderListFragment.getInstance(-1));
            listFragment.add(OrderListFragment.getInstance(-2));
            viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.post(new Runnable() {

                @Override
                public void run() {
                    // 修改Tab的下划线长度
                    AtyUtils.setTabLayoutIndicator(tabLayout, 48, 48);
                }
            });
        }
    }
}

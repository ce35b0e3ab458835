/*
 * Shows the user's consultation or registration orders as swipeable tabs, each page a
 * CustomerOrderListFragment filtered by a status code. The type extra sets the title and the
 * second tab's label and is passed to every page. Titles and pages are built as two parallel lists
 * that the pager adapter pairs by index.
 */
package cn.melvirio.medicine.customer.ui.fourth.activity;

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
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.fourth.fragment.CustomerOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderListActivity extends BaseActivity {

    private int type;// 1问诊列表 2挂号列表
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void initIntent(Intent intent) {
        // Defaults to 1; initTitlebar reads it, so it must be set before the title bar is built.
        type = intent.getIntExtra("type", 1);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle(type == 1 ? "我的问诊" : "我的挂号")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_customer_order_list);
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private List<String> listTitle;
    private List<Fragment> listFragment;

    @Override
    public void initData() {
        // Tab labels pair by position with the fragments below: "全部" gets status 0, the
        // type-specific tab 2, "待评价" 3 and "已取消" 5.
        listTitle = new ArrayList<>();
        listTitle.add("全部");
        // Only the second label depends on type, so types other than 1 and 2 produce one title
        // fewer.
        if (type == 1) {// 问诊
            listTitle.add("问诊中");
        } else if (type == 2) {// 挂号
            listTitle.add("已挂号");
        }
        listTitle.add("待评价");
        listTitle.add("已取消");
        listFragment = new ArrayList<>();
        listFragment.add(CustomerOrderListFragment.getInstance(type, 0));
        listFragment.add(CustomerOrderListFragment.getInstance(type, 2));
        listFragment.add(CustomerOrderListFragment.getInstance(type, 3));
        listFragment.add(CustomerOrderListFragment.getInstance(type, 5));
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        // Tab labels come from the pager adapter's titles, so the adapter must be set before this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        // Posting the indicator adjustment queues it on the UI thread, so it runs after the tabs
        // have been created.
        tabLayout.post(new Runnable() {

            @Override
            public void run() {
                AtyUtils.setTabLayoutIndicator(tabLayout, 12, 12);
            }
        });
    }
}

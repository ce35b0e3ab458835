/*
 * Shows the user's favourites as three tabs (goods, doctors, courses), each backed by a
 * UserCollectListFragment built with type 1, 2 or 3 in tab order. The title-bar menu toggles a
 * shared static edit flag and then broadcasts a CollectEvent with type -1. Each fragment handles
 * that event by re-reading the flag and showing or hiding its bottom bar and redrawing its rows.
 */
package cn.melvirio.medicine.customer.ui.fourth.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.event.CollectEvent;
import cn.melvirio.medicine.customer.ui.fourth.fragment.UserCollectListFragment;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

/**
 * 我的收藏
 */
public class UserCollectListActivity extends BaseActivity {

    /**
     * Static, so the edit flag is shared by every UserCollectListFragment. Each one reads it to
     * show or hide its bottom bar. A new screen starts out of edit mode (initData).
     */
    public static boolean isEdited;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> listTitle;
    private List<Fragment> listFragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle("我的收藏")
                .setMenuText("编辑")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        // The flag must flip before the event is posted, because fragments read it
                        // while handling the event. Type -1 asks them to redraw rather than
                        // reload.
                        isEdited = !isEdited;
                        TextView tv = (TextView) v;
                        tv.setText(isEdited ? "完成" : "编辑");
                        BusProvider.getInstance().post(new CollectEvent(-1));
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_collect_list);
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        // The flag is static, so it keeps its value after the previous screen closes. Resetting it
        // here also puts the menu's initial text back in step.
        isEdited = false;
        listTitle = new ArrayList<>();
        listTitle.add("商品");
        listTitle.add("医生");
        listTitle.add("课程");

        listFragment = new ArrayList<>();
        // Starting at 1 gives fragment types 1..3, so title index i-1 pairs with fragment type i.
        for (int i = 1; i <= listTitle.size(); i++) {
            listFragment.add(UserCollectListFragment.getInstance(i));
        }
        // With three pages and a limit of three, no page is destroyed when tabs are switched.
        viewPager.setOffscreenPageLimit(listFragment.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // 布局完成后再设置指示器宽度
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                AtyUtils.setTabLayoutIndicator(tabLayout, 12, 12);
            }
        });
    }
}

/*
 * Shows a doctor's orders in four tabs, either consultations (type 1) or registrations (type 2),
 * with the type read from the launching intent. initIntent has to run before initTitlebar, because
 * the title and the date menu both depend on type. For registrations, the title bar menu shows a
 * date and opens a date picker. The picked date is written to the static dateToday and posted on
 * the event bus as a DoctorOrderEvent, so the subscribed list fragments reload. Those fragments
 * also read dateToday directly when building request parameters, which makes it state shared
 * between the activity and every tab.
 */
package cn.melvirio.medicine.doctor.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.dialog.DatePickerDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.event.DoctorOrderEvent;
import cn.melvirio.medicine.doctor.ui.first.fragment.DoctorOrderListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zm.bus.event.BusProvider;

public class DoctorOrderListActivity extends BaseActivity implements OnCallbackListener {

    private int type;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> listTitle;
    private List<Fragment> listFragment;

    private DatePickerDialog dialogDate;
    /**
     * Static so DoctorOrderListFragment can send it as registrationDate; it is empty for
     * consultation lists and yyyy-MM-dd otherwise.
     */
    public static String dateToday = "";

    @Override
    public void initIntent(Intent intent) {
        // Defaults to 1 (consultations) when the extra is absent.
        type = intent.getIntExtra("type", 1);// 1、问诊列表 2、挂号列表
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this).setTitle(type == 1 ? "我的问诊" : "我的挂号").setBackImage(R.drawable.back_black);
        if (type == 2) {
            // Reset on every title bar build, so a registration list opens on today rather than on
            // a date the static field kept from an earlier screen.
            dateToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            builder.setMenuText(dateToday).setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                @Override
                public void onClickMenu(View v) {
                    chooseDate();
                }
            });
        } else {
            // Cleared so a date from an earlier registration screen does not linger in the shared
            // static field.
            dateToday = "";
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_doctor_order_list);
    }

    @Override
    public void initView() {
        super.initView();
        // Adds the calendar icon to the right of the menu date; only registrations set a menu
        // text.
        if (type == 2 && titlebar != null && titlebar instanceof DefaultTitlebar) {
            ((DefaultTitlebar) titlebar).tv_menu.setCompoundDrawablePadding(AtyUtils.dip2px(mActivity, 8));
            ((DefaultTitlebar) titlebar).tv_menu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.doctor_date, 0);
        }
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        // Titles must match listFragment by index: "全部", two status tabs for the type, then "已取消".
        listTitle = new ArrayList<String>();
        listTitle.add("全部");
        if (type == 1) {
            listTitle.add("待接单");
            listTitle.add("问诊中");
        } else if (type == 2) {
            listTitle.add("未就诊");
            listTitle.add("就诊中");
        }
        listTitle.add("已取消");

        listFragment = new ArrayList<Fragment>();
        // Tabs 0 to 2 get status 0, 1 and 2. The cancelled tab uses status 5, not 3, because 5 is
        // the fragment's cancelled code.
        for (int i = 0; i < 3; i++) {
            listFragment.add(DoctorOrderListFragment.getInstance(type, i));
        }
        // 已取消
        listFragment.add(DoctorOrderListFragment.getInstance(type, 5));

        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // Deferred with post so the indicator is sized after the tabs have been created from the
        // pager adapter.
        tabLayout.post(new Runnable() {
            public void run() {
                AtyUtils.setTabLayoutIndicator(tabLayout, 12, 12);
            }
        });
    }

    /**
     * The dialog is built once, spanning 50 * 365 days before and after now, and reused
     * afterwards. It opens on dateToday, or on the current time if that is empty.
     */
    private void chooseDate() {
        if (dialogDate == null) {
            dialogDate = new DatePickerDialog(mActivity, this, 0);
            Date date = new Date();
            dialogDate.initData(AtyUtils.getDateBefore(date, 50 * 365).getTime(), AtyUtils.getDateAfter(date, 50 * 365).getTime());
        }
        if (TextUtils.isEmpty(dateToday)) {
            dialogDate.showDatePickerDialog("选择日期", System.currentTimeMillis());
        } else {
            dialogDate.showDatePickerDialog("选择日期", dateToday);
        }
    }

    @Override
    public void onCallback(int type, Object... result) {
        // The picked date arrives as a string in result[0]. This callback is only reachable from
        // chooseDate, which is wired up for type 2, where the title bar is a DefaultTitlebar with
        // a menu.
        dateToday = (String) result[0];
        ((DefaultTitlebar) titlebar).tv_menu.setText(dateToday);
        BusProvider.getInstance().post(new DoctorOrderEvent(dateToday));
    }
}

/*
 * Shows a doctor's profile with two tabs, consultation service and registration. In app type 2 it
 * also offers a follow button in the title bar and a booking button. The doctor id comes from the
 * intent, or from the user id when a doctor is logged in, and initData loads the details through
 * the presenter. setDoctorDetails stores them in dataBean, which the follow menu, the booking
 * button and collect events all read; dataBean is null until loading finishes. The selected tab
 * index doubles as the order type passed to AddDoctorOrderActivity. Otto bus subscribers reload
 * the details after a login and keep the follow icon in step with follow changes.
 */
package cn.melvirio.medicine.doctor.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.event.CollectEvent;
import cn.melvirio.medicine.doctor.bean.DoctorAddOrder;
import cn.melvirio.medicine.doctor.bean.DoctorDetails;
import cn.melvirio.medicine.doctor.presenter.DoctorDetailsPresenter;
import cn.melvirio.medicine.doctor.ui.first.fragment.DoctorDetailsFragment;
import cn.melvirio.medicine.doctor.view.DoctorDetailsView;
import cn.melvirio.medicine.doctor.widget.DoctorDetailsLayout;
import cn.melvirio.medicine.event.LoginEvent;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

/**
 * 医生详情（评价）界面
 */
public class DoctorDetailsActivity extends BaseActivity<DoctorDetailsPresenter> implements DoctorDetailsView {

    private DoctorDetailsLayout mDoctorDetailsLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextView tv_confirm;//立即问诊 预约挂号

    private String id;
    private List<String> listTitle;
    private List<Fragment> listFragment;
    private int type;// 0立即问诊 1立即挂号
    private DoctorDetails dataBean;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // A logged-in doctor always sees their own page, whatever id the intent carried.
        if (API.isLoginDoctor(this)) {
            id = API.getUserId();
        }
        // The screen closes when neither source supplies an id.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this).setTitle(API.isLoginDoctor(this) ? "我的评价" : "医生详情")
                .setBackImage(R.drawable.back_black);
        // Only app type 2 gets the follow menu and its listener.
        if (API.getAppType(this) == 2) {
            builder.setMenuImage(R.drawable.doctor_collect_normal)
                    .setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                        @Override
                        public void onClickMenu(View view) {
                            if (isLogin()) {
                                if (dataBean != null) {
                                    // The call toggles the follow state: it sends true when
                                    // collectFlag is not "1" and false when it is.
                                    mPresenter.addCollect(dataBean.id, !TextUtils.equals(dataBean.collectFlag, "1"));
                                }
                            } else {
                                toLoginActivity();
                            }
                        }
                    });
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_doctor_details);
    }

    @Override
    public void initView() {
        super.initView();
        mDoctorDetailsLayout = (DoctorDetailsLayout) findViewById(R.id.mDoctorDetailsLayout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        // The booking button is visible only in app type 2, matching the follow menu.
        tv_confirm.setVisibility(API.getAppType(this) == 2 ? View.VISIBLE : View.GONE);

        listTitle = new ArrayList<String>();
        listTitle.add("问诊服务");
        listTitle.add("预约挂号");
        listFragment = new ArrayList<Fragment>();
        // Fragment index i equals the tab position, so tab 0 is consultation and tab 1 is
        // registration, the same values used for type.
        for (int i = 0; i < listTitle.size(); i++) {
            listFragment.add(DoctorDetailsFragment.getInstance(id, i));
        }

        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // type follows the selected page. Its initial 0 matches the first page being
                // shown.
                type = position;
                tv_confirm.setText(type == 0 ? "立即问诊" : "预约挂号");
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) return;
                // Taps are ignored until the details have loaded. A user who is not logged in is
                // sent to login instead.
                if (dataBean != null) {
                    if (isLogin()) {
                        // The whole details object is passed as JSON, which AddDoctorOrderActivity
                        // parses back in initIntent.
                        startActivity(new Intent(mActivity, AddDoctorOrderActivity.class)
                                .putExtra("type", type)
                                .putExtra("json", JSON.toJSONString(dataBean)));
                    } else {
                        toLoginActivity();
                    }
                }
            }
        });
    }

    @Override
    public DoctorDetailsPresenter initPresenter() {
        return new DoctorDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getDoctorDetails(id);
    }

    @Override
    public void setDoctorDetails(DoctorDetails data) {
        dataBean = data;
        // The menu icon shows as selected only when collectFlag equals "1".
        if (dataBean != null) {
            ((DefaultTitlebar) titlebar).iv_menu.setImageResource(TextUtils.equals(dataBean.collectFlag, "1") ?
                    R.drawable.doctor_collect_selected : R.drawable.doctor_collect_normal);
            mDoctorDetailsLayout.setDoctorDetails(dataBean);
        }
    }

    @Override
    public void addCollectSuccess(String id, boolean isCollect) {
        // A type 2 CollectEvent for this doctor is posted. Subscribers such as updateCollectEvent
        // below can then update their follow state.
        BusProvider.getInstance().post(new CollectEvent(2, id, isCollect));
        // The confirmation dialog appears only after following, not after unfollowing. Its confirm
        // callback does nothing extra.
        if (isCollect) {
            DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
            dialog.showHintDialog1("关注成功", "您已成功关注医师，\n想要问诊或挂号随时CALL我！",
                    new ConfirmHintDialogListener() {

                        @Override
                        public void clickConfirmButton() {
                        }
                    });
        }
    }

    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        // After a login, the doctor's details are fetched again.
        initData();
    }

    @Subscribe
    public void updateCollectEvent(CollectEvent event) {
        // Only type 2 events for the doctor shown here apply. The flag is updated locally, without
        // fetching the details again.
        if (event.type == 2 && dataBean != null && TextUtils.equals(dataBean.id, event.id)) {
            dataBean.collectFlag = event.isCollect ? "1" : "0";
            ((DefaultTitlebar) titlebar).iv_menu.setImageResource(TextUtils.equals(dataBean.collectFlag, "1") ?
                    R.drawable.doctor_collect_selected : R.drawable.doctor_collect_normal);
        }
    }

    @Override
    public void addOrderSuccess(DoctorAddOrder data) {
        // A null result is ignored. Otherwise the booking screen opens with the same extras as the
        // button, plus the order id, number and date.
        if (data != null) {
            startActivity(new Intent(mActivity, AddDoctorOrderActivity.class)
                    .putExtra("type", type)
                    .putExtra("json", JSON.toJSONString(dataBean))
                    .putExtra("orderId", data.orderId)
                    .putExtra("orderNo", data.orderNo)
                    .putExtra("orderDate", data.orderDate));
        }
    }
}

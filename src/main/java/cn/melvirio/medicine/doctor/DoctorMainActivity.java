/*
 * Runs the doctor-side home screen on top of the shared MainActivity tab host: it relabels the
 * three tab buttons, supplies the three doctor fragments, and adds a top bar with a title and an
 * unread-message badge. The title follows the selected tab through setTabSelection, and the badge
 * is refreshed from the presenter each time the screen resumes. Presenter results come back
 * through the DoctorMainView callbacks. A login event of type 1 makes the presenter reload user
 * info.
 */
package cn.melvirio.medicine.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.medicine.activity.MainActivity;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.presenter.DoctorMainPresenter;
import cn.melvirio.medicine.doctor.ui.first.FirstFragment2;
import cn.melvirio.medicine.doctor.ui.second.SecondFragment2;
import cn.melvirio.medicine.doctor.ui.third.ThirdFragment2;
import cn.melvirio.medicine.doctor.view.DoctorMainView;
import cn.melvirio.medicine.event.LoginEvent;
import cn.melvirio.medicine.fragment.UserMessageFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/doctor/activity/main")
public class DoctorMainActivity extends MainActivity<DoctorMainPresenter> implements DoctorMainView {

    /**
     * Container from the shared library layout that holds the doctor top bar inflated by
     * initTopView.
     */
    private FrameLayout fl_main_top;
    /**
     * Both are assigned only in initTopView, so they stay null until initView has run past
     * super.initView().
     */
    private TextView tv_main_title, tv_unread_count;

    @Override
    public void initView() {
        // The tab button fields used below are set up by the superclass, so this call has to come
        // first.
        super.initView();
        // Stores a "doctor_login" flag of true in shared preferences each time the view is built.
        SpUtils.putData(mActivity, "doctor_login", true);

        btn_main_tab1.setText(R.string.main_tab1_2);
        btn_main_tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab1_btn_image2, 0, 0);

        btn_main_tab2.setText(R.string.main_tab2_2);
        btn_main_tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab2_btn_image2, 0, 0);

        btn_main_tab3.setText(R.string.main_tab3_2);
        btn_main_tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab3_btn_image2, 0, 0);

        fl_main_top = (FrameLayout) findViewById(cn.melvirio.medicine.library.R.id.fl_main_top);
        // The top bar is inflated here and added to the container, which is then made visible.
        fl_main_top.addView(initTopView());
        fl_main_top.setVisibility(View.VISIBLE);
    }

    private View initTopView() {
        View view = View.inflate(mActivity, R.layout.activity_doctor_main_top, null);
        // Applies AtyUtils' top padding to the bar row of the inflated layout.
        AtyUtils.setPaddingTop(mActivity, view.findViewById(R.id.rl_top_bar));


        view.findViewById(R.id.rl_top_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtil guards against repeated taps opening the message screen more than
                // once.
                if (!FastClickUtil.isFastClick()) {
                    Bundle bundle = new Bundle();
                    // "isBack" set to true is passed to UserMessageFragment inside the generic
                    // container activity.
                    bundle.putBoolean("isBack", true);
                    BaseContainerActivity.startContainerActivity(mActivity, UserMessageFragment.class.getCanonicalName(), bundle);
                }
            }
        });

        tv_main_title = (TextView) view.findViewById(R.id.tv_main_title);
        tv_unread_count = (TextView) view.findViewById(R.id.tv_unread_count);

        return view;
    }

    @Override
    protected List<String> initCanonicalNameList() {
        // List order gives tab order: the first name backs tab 1, and so on.
        List<String> list = new ArrayList<>();
        list.add(FirstFragment2.class.getCanonicalName());
        list.add(SecondFragment2.class.getCanonicalName());
        list.add(ThirdFragment2.class.getCanonicalName());
        return list;
    }

    @Override
    protected void setTabSelection(int index) {
        // The title view does not exist until initTopView runs, which happens after
        // super.initView(). Any earlier call skips the title and only switches the tab.
        if (tv_main_title != null) {
            // Index is 1-based: 1, 2 and 3 each get a fixed title string, and any other index
            // clears the title.
            tv_main_title.setText(index == 1 ? "好药在线医生端" : index == 2 ? "患者库" : index == 3 ? "我的" : "");
        }

        super.setTabSelection(index);
    }

    @Override
    public DoctorMainPresenter initPresenter() {
        return new DoctorMainPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the unread count on every resume, so the badge updates after returning from the
        // message screen. The result arrives through setUnreadCount.
        mPresenter.getUnreadCount();
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        // Reuses the customer screen's static badge helper, so both screens format the count the
        // same way.
        CustomerMainActivity.setUnreadCount(tv_unread_count, unreadCount);
    }

    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        // Only login events of type 1 trigger a user-info reload; other types are ignored.
        if (event.type == 1) {
            mPresenter.getUserInfo(mActivity);
        }
    }
}

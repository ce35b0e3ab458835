/*
 * Hospital detail page for the hospital whose id comes in the launching intent; an empty or
 * missing id finishes the activity. initView binds the views, seeds the unread-message badge from
 * the static count, and embeds HospitalDetailsFragment for the same id. initData asks
 * HospitalDetailsPresenter for the details, and the presenter calls back setHospitalDetails, which
 * stores the bean and fills the name, the background image and the doctor grid. Clicks open the
 * message list (login required) or the hospital introduction, and UnreadCountEvent keeps the badge
 * current.
 */
package cn.melvirio.medicine.customer.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.WebContentActivity;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.adapter.HospitalDoctorListAdapter;
import cn.melvirio.medicine.customer.bean.DoctorList;
import cn.melvirio.medicine.customer.bean.HospitalDetails;
import cn.melvirio.medicine.customer.event.UnreadCountEvent;
import cn.melvirio.medicine.customer.presenter.HospitalDetailsPresenter;
import cn.melvirio.medicine.customer.ui.first.fragment.HospitalDetailsFragment;
import cn.melvirio.medicine.customer.view.HospitalDetailsView;
import cn.melvirio.medicine.fragment.UserMessageFragment;

import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 医院详情
 */
public class HospitalDetailsActivity extends BaseActivity<HospitalDetailsPresenter> implements HospitalDetailsView, View.OnClickListener {

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // finish() does not end this method, so startup can still continue with an empty id.
        if (TextUtils.isEmpty(id)) {
            finish();// 参数传递失败，结束当前页面
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_hospital_details);
    }

    /**
     * Holds the id from the intent; both the embedded fragment and the details request depend on
     * it.
     */
    private String id;
    private TextView tv_hospital_name;
    private TextView tv_unread_count;
    private ImageView iv_hospital_bg;
    private GridView gv_doctor;
    private TextView tv_hospital_info;
    private HospitalDetailsFragment fragment;

    @Override
    public void initView() {
        super.initView();
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.rl_top_bar));
        tv_hospital_name = findViewById(R.id.tv_hospital_name);
        tv_unread_count = findViewById(R.id.tv_unread_count);
        iv_hospital_bg = findViewById(R.id.iv_hospital_bg);
        gv_doctor = findViewById(R.id.gv_doctor);
        tv_hospital_info = findViewById(R.id.tv_hospital_info);

        findViewById(R.id.rl_top_msg).setOnClickListener(this);
        tv_hospital_info.setOnClickListener(this);

        // Sets the badge once from the static count; later changes arrive through
        // updateUnreadCountEvent.
        CustomerMainActivity.setUnreadCount(tv_unread_count, CustomerMainActivity.unreadCount);

        // replace() puts the fragment into rl_fragment, so only one detail fragment is shown
        // there.
        fragment = HospitalDetailsFragment.getInstance(id);
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_top_msg:// 消息跳转
                if (isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBack", true);
                    BaseContainerActivity.startContainerActivity(mActivity, UserMessageFragment.class.getCanonicalName(), bundle);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_hospital_info:// 医院介绍跳转
                // The introduction can only be opened after details have arrived; before that, the
                // tap does nothing. Type 12 tells WebContentActivity to show the text passed as
                // dataContent.
                if (dataBean != null) {
                    startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 12)
                            .putExtra("dataContent", dataBean.introduction));
                }
                break;
        }
    }

    @Override
    public HospitalDetailsPresenter initPresenter() {
        return new HospitalDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // The result is delivered asynchronously through setHospitalDetails.
        mPresenter.getHospitalDetails(id);
    }

    private HospitalDetails dataBean;

    @Override
    public void setHospitalDetails(HospitalDetails data) {
        dataBean = data;
        // If the details are null, the page keeps its empty views and the introduction link stays
        // inactive.
        if (dataBean != null) {
            tv_hospital_name.setText(dataBean.hospitalName);
            // Every "|" is removed from img2 before loading. For example, "a/b.jpg|" becomes
            // "a/b.jpg". A missing img2 becomes the text "null", which loads nothing.
            AfApplication.imageLoader.loadImage(("" + dataBean.img2).replace("|", ""), iv_hospital_bg);
            // The doctor list arrives inside the details bean, so no separate request is made for
            // it.
            setHospitalDoctorList(data.doctorInfo);
        }
    }

    @Override
    public void setHospitalDoctorList(List<DoctorList> datas) {
        // A new adapter is set on each call, replacing the whole grid.
        gv_doctor.setAdapter(new HospitalDoctorListAdapter(mActivity, datas));
    }

    @Subscribe
    public void updateUnreadCountEvent(UnreadCountEvent event) {
        // The badge is read from the static count, not from the event.
        CustomerMainActivity.setUnreadCount(tv_unread_count, CustomerMainActivity.unreadCount);
    }
}

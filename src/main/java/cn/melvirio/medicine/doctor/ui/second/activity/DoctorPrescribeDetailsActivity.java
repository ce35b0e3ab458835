/*
 * Shows the details of one prescription, read as a serialized bean from the launching intent.
 * initIntent takes the "id" and "data" extras. initView looks up the views and sets up the
 * medicine list. initData then hands the bean to setDoctorPrescribeDetails, which fills each row
 * with a label followed by its value and resets the scroll position. That method uses the view
 * fields without null checks, so it needs initView to have run first.
 */
package cn.melvirio.medicine.doctor.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.adapter.DoctorPrescribeMedicineListAdapter;
import cn.melvirio.medicine.doctor.bean.DoctorPrescribeDetails;

import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

/**
 * 处方详情
 */
public class DoctorPrescribeDetailsActivity extends BaseActivity {

    /**
     * Only checked for emptiness here; no lookup is made with it.
     */
    private String id;
    /**
     * May be null if the launcher sent no "data" extra; setDoctorPrescribeDetails then leaves the
     * rows as the layout defines them.
     */
    private DoctorPrescribeDetails dataBean;

    /**
     * Resolved once in initView and applied by getText after each value is appended.
     */
    private int colorText;
    private NestedScrollView mScrollView;
    private TextView tv_symptom;
    private TextView tv_department;
    private TextView tv_user_name;
    private TextView tv_user_sex;
    private TextView tv_user_age;
    private TextView tv_content1;
    private TextView tv_content2;
    private TextView tv_content3;
    private TextView tv_content4;
    private RecyclerView rv_medicine;
    private TextView tv_doctor_name;
    private TextView tv_add_time;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        dataBean = (DoctorPrescribeDetails) intent.getSerializableExtra("data");
        // A missing or empty id closes the screen. The bean has already been read above whatever
        // this check finds.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("处方详情").setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_doctor_prescribe_details);
    }

    @Override
    public void initView() {
        super.initView();
        // The colour comes from the framework's resources, not this app's R.
        colorText = ContextCompat.getColor(mActivity, cn.melvirio.aframework.R.color.colorText);
        mScrollView = (NestedScrollView) findViewById(R.id.mScrollView);
        tv_symptom = (TextView) findViewById(R.id.tv_symptom);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_age = (TextView) findViewById(R.id.tv_user_age);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        tv_content3 = (TextView) findViewById(R.id.tv_content3);
        tv_content4 = (TextView) findViewById(R.id.tv_content4);
        // 处方药
        rv_medicine = (RecyclerView) findViewById(R.id.rv_medicine);
        // Vertical list of prescribed medicines, with a divider of padding_normal height in
        // colorBgLighterGray between rows.
        rv_medicine.setLayoutManager(new LinearLayoutManager(mActivity));
        ListItemDecoration decoration = new ListItemDecoration(mActivity);
        decoration.setDecorationColorRes(R.color.colorBgLighterGray);
        decoration.setDecorationHeightRes(cn.melvirio.aframework.R.dimen.padding_normal);
        rv_medicine.addItemDecoration(decoration);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
    }

    @Override
    public void initData() {
        // Shows the bean from the intent. setDoctorPrescribeDetails is public, so it can also be
        // called later with new data.
        setDoctorPrescribeDetails(dataBean);
    }

    /**
     * Stores the bean and, when it is non-null, writes each label and value pair and builds a new
     * medicine adapter. The scroll reset runs even for a null bean.
     */
    public void setDoctorPrescribeDetails(DoctorPrescribeDetails data) {
        dataBean = data;
        if (dataBean != null) {
            tv_symptom.setText(getText("症状：", dataBean.symptom));
            tv_department.setText(getText("科室：", dataBean.department));
            tv_user_name.setText(getText("患者姓名：", dataBean.userName));
            tv_user_sex.setText(getText("性别：", dataBean.userSex));
            tv_user_age.setText(getText("年龄：", dataBean.userAge));
            tv_content1.setText(getText("临床诊断：", dataBean.content1));
            tv_content2.setText(getText("患者主诉：", dataBean.symptom));
            // The third content row is hidden whatever data arrives.
            tv_content3.setVisibility(View.GONE);
            tv_content4.setText(getText("过敏史：", dataBean.content4));
            // A new adapter is built on every call, so the list always matches the latest bean.
            rv_medicine.setAdapter(new DoctorPrescribeMedicineListAdapter(0, dataBean.medicineList));
            tv_doctor_name.setText(getText("开方医师：", dataBean.doctor));
            tv_add_time.setText(getText("开方时间：", dataBean.createDate));
        }
        // Posted with a 10 ms delay instead of run at once, so the jump to the top comes after the
        // new text and list have been laid out.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 10);
    }

    /**
     * Returns the label followed by the value. A null or empty value yields the label alone, e.g.
     * ("年龄：", null) gives "年龄：".
     */
    private CharSequence getText(String type, String content) {
        return SpannableStringUtils.getBuilder(type)
                .append(content == null || TextUtils.isEmpty(content) ? "" : content)
                .setForegroundColor(colorText)
                .create();
    }
}

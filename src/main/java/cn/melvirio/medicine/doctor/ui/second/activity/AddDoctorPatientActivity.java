/*
 * Adds a new patient or edits an existing one, depending on whether the launching Intent carries a
 * "dataBean". In edit mode the title, the form fields and user_id come from that bean. In add mode
 * user_id is empty and "man" is preselected. Confirm checks the three text fields, then hands the
 * values to the presenter. The presenter's success callback writes them back into the bean and
 * returns the bean and its list position to the caller.
 */
package cn.melvirio.medicine.doctor.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.DoctorPatientList;
import cn.melvirio.medicine.doctor.presenter.AddDoctorPatientPresenter;
import cn.melvirio.medicine.doctor.view.AddDoctorPatientView;

public class AddDoctorPatientActivity extends BaseActivity<AddDoctorPatientPresenter> implements AddDoctorPatientView {
    private EditText et_name;
    private RadioButton btn_sex_man;
    private RadioButton btn_sex_woman;
    private EditText et_age;
    private EditText et_phone;
    private TextView tv_confirm;

    private DoctorPatientList dataBean;
    private int position;
    private String user_id;

    @Override
    public void initIntent(Intent mIntent) {
        // -1 when the caller sent no position; the value is only echoed back in the result Intent.
        position = mIntent.getIntExtra("position", -1);
        // Null here selects add mode; every later branch on dataBean depends on it.
        dataBean = (DoctorPatientList) mIntent.getSerializableExtra("dataBean");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle(dataBean == null ? "添加患者" : "编辑患者")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_doctor_patient);
    }

    @Override
    public void initView() {
        super.initView();
        et_name = findViewById(R.id.et_name);
        et_age = findViewById(R.id.et_age);
        et_phone = findViewById(R.id.et_phone);
        btn_sex_man = findViewById(R.id.btn_sex_man);
        btn_sex_woman = findViewById(R.id.btn_sex_woman);
        tv_confirm = findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when FastClickUtil flags the click as too quick, so repeated taps
                // do not send the request again.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                addDoctorPatient();
            }
        });
    }

    @Override
    public void initData() {
        if (dataBean != null) {
            user_id = dataBean.id;
            et_name.setText(dataBean.patientName);
            et_age.setText(dataBean.patientAge);
            et_phone.setText(dataBean.patientPhone);
            // Sex is stored as "男" or "女"; any other value leaves both buttons unchecked, and
            // submitting then sends "女" because only the man button is tested.
            btn_sex_man.setChecked(TextUtils.equals(dataBean.patientSex, "男"));
            btn_sex_woman.setChecked(TextUtils.equals(dataBean.patientSex, "女"));
        } else {
            // In add mode the presenter receives an empty id instead of null.
            user_id = "";
            btn_sex_man.setChecked(true);
        }
    }

    @Override
    public AddDoctorPatientPresenter initPresenter() {
        return new AddDoctorPatientPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    private void addDoctorPatient() {
        // Checks name, age, then phone; the first empty field shows its own hint as a toast and
        // stops, so at most one message appears. Sex needs no check because a value is always
        // derived.
        if (AtyUtils.isTextEmpty(et_name)) {
            AtyUtils.showShort(mActivity, et_name.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_age)) {
            AtyUtils.showShort(mActivity, et_age.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_phone)) {
            AtyUtils.showShort(mActivity, et_phone.getHint(), false);
        } else {
            mPresenter.addDoctorPatient(user_id, AtyUtils.getText(et_name), AtyUtils.getText(et_age),
                    AtyUtils.getText(et_phone), btn_sex_man.isChecked() ? "男" : "女");
        }
    }

    @Override
    public void addDoctorPatientSuccess(String id, String name, String age, String phone, String sex) {
        // In add mode the bean stays null, so the caller gets a null "dataBean" and the position
        // it sent, or -1.
        if (dataBean != null) {
            dataBean.patientName = name;
            dataBean.patientAge = age;
            dataBean.patientPhone = phone;
            dataBean.patientSex = sex;
        }
        setResult(RESULT_OK, new Intent().putExtra("position", position).putExtra("dataBean", dataBean));
        finish();
    }
}

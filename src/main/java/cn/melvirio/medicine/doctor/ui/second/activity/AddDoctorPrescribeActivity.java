/*
 * Builds a prescription form for one consultation patient, with a variable number of medicine
 * rows. medicineList holds one AddDoctorPrescribeMedicine per row, and ll_medicine holds one
 * inflated row view at the same index. Each row's TextWatchers write edits straight into its bean,
 * so the list, not the views, is what gets submitted. Deleting a row removes its bean and rebuilds
 * every row view from the list. Submitting sends the diagnosis text and the non-empty rows as
 * JSON, then posts a DoctorOrderEvent and closes with RESULT_OK.
 */
package cn.melvirio.medicine.doctor.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.AddDoctorPrescribeMedicine;
import cn.melvirio.medicine.doctor.event.DoctorOrderEvent;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

/**
 * 新开处方
 */
public class AddDoctorPrescribeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_user_name;
    private TextView tv_user_sex;
    private TextView tv_user_age;
    private EditText et_content1;
    private EditText et_content2;
    private EditText et_content3;
    private EditText et_content4;
    private LinearLayout ll_medicine;
    private ImageView iv_add_medicine;
    private TextView tv_confirm;

    private String userId;
    private String userName;
    private String userSex;
    private String userAge;
    private List<AddDoctorPrescribeMedicine> medicineList;

    @Override
    public void initIntent(Intent mIntent) {
        userId = mIntent.getStringExtra("userId");
        // finish() only asks for the Activity to close; it does not return, so the extras below
        // are still read.
        if (TextUtils.isEmpty(userId)) {
            finish();
        }
        userName = mIntent.getStringExtra("userName");
        userSex = mIntent.getStringExtra("userSex");
        userAge = mIntent.getStringExtra("userAge");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("新开处方")
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_doctor_prescribe);
    }

    @Override
    public void initView() {
        super.initView();
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_sex = findViewById(R.id.tv_user_sex);
        tv_user_age = findViewById(R.id.tv_user_age);
        et_content1 = findViewById(R.id.et_content1);
        et_content2 = findViewById(R.id.et_content2);
        et_content3 = findViewById(R.id.et_content3);
        et_content4 = findViewById(R.id.et_content4);
        ll_medicine = findViewById(R.id.ll_medicine);
        iv_add_medicine = findViewById(R.id.iv_add_medicine);
        tv_confirm = findViewById(R.id.tv_confirm);

        // A missing extra is concatenated as the text "null".
        tv_user_name.setText("患者姓名：" + userName);
        tv_user_sex.setText("性别：" + userSex);
        tv_user_age.setText("年龄：" + userAge);

        // Must exist before the first addMedicine call, which appends to it.
        medicineList = new ArrayList<>();

        // The form always starts with one empty medicine row.
        addMedicine();

        iv_add_medicine.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that FastClickUtil flags as too quick, so one tap adds one row or sends one
        // request.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_add_medicine:// 添加药品
                addMedicine();
                break;
            case R.id.tv_confirm:// 提交处方
                addDoctorPrescribe();
                break;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 添加药品
     */
    private void addMedicine() {
        // The new bean goes at the end, so its index is size - 1; with two rows already present it
        // gets index 2 and the label 药品3.
        AddDoctorPrescribeMedicine data = new AddDoctorPrescribeMedicine();
        medicineList.add(data);
        addMedicine(data, medicineList.size() - 1);
    }

    /**
     * 显示药品
     */
    private void addMedicine(AddDoctorPrescribeMedicine data, int index) {
        // Inflated without a parent; the addView at the end of this method attaches it to
        // ll_medicine.
        View view = View.inflate(mActivity, R.layout.item_add_doctor_prescribe_medicine, null);
        TextView tv_index = view.findViewById(R.id.tv_index);
        ImageView iv_del_medicine = view.findViewById(R.id.iv_del_medicine);
        EditText et_name = view.findViewById(R.id.et_name);
        EditText et_spec = view.findViewById(R.id.et_spec);
        EditText et_count = view.findViewById(R.id.et_count);
        EditText et_yong_fa = view.findViewById(R.id.et_yong_fa);
        EditText et_yong_liang = view.findViewById(R.id.et_yong_liang);

        // The label is 1-based, while index is the 0-based position in both medicineList and
        // ll_medicine.
        tv_index.setText("药品" + (index + 1));
        // The fields are filled from the bean before any watcher is attached, so these setText
        // calls do not write back. A rebuilt row therefore keeps the text typed earlier.
        et_name.setText(data.mingc);
        et_spec.setText(data.guig);
        et_count.setText(data.shul);
        et_yong_fa.setText(data.yongfa);
        et_yong_liang.setText(data.yongl);

        // The captured index stays correct because every deletion rebuilds all rows with fresh
        // indices. With only one row, nothing happens, so the form never has zero rows.
        iv_del_medicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除药品
                if (medicineList.size() > 1) {
                    medicineList.remove(index);
                    refreshMedicine();
                }
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher updates the bean captured for this row, the same object held in
                // medicineList, so submission never reads the views. An emptied field becomes ""
                // rather than null.
                data.mingc = TextUtils.isEmpty(editable) ? "" : editable.toString();
            }
        });
        et_spec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                data.guig = TextUtils.isEmpty(editable) ? "" : editable.toString();
            }
        });
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                data.shul = TextUtils.isEmpty(editable) ? "" : editable.toString();
            }
        });
        et_yong_fa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                data.yongfa = TextUtils.isEmpty(editable) ? "" : editable.toString();
            }
        });
        et_yong_liang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                data.yongl = TextUtils.isEmpty(editable) ? "" : editable.toString();
            }
        });
        // During a rebuild, rows are added in order 0..n-1, so index always equals the child
        // position.
        ll_medicine.addView(view, index);
    }

    /**
     * 刷新药品
     */
    private void refreshMedicine() {
        // Example: rows 0, 1 and 2 are shown and row 1 is deleted. The list keeps two beans, and
        // the rebuild labels them 药品1 and 药品2, with the second showing the old third row's text.
        ll_medicine.removeAllViews();
        for (int i = 0; i < medicineList.size(); i++) {
            addMedicine(medicineList.get(i), i);
        }
    }

    /**
     * 获取药品
     */
    public List<AddDoctorPrescribeMedicine> getAddDoctorPrescribeMedicine() {
        List<AddDoctorPrescribeMedicine> list = new ArrayList<>();
        for (int i = 0; i < medicineList.size(); i++) {
            AddDoctorPrescribeMedicine data = medicineList.get(i);
            // A row is kept if any of its five fields has text; fully blank rows are dropped. If
            // every row is blank the result is empty, which fastjson serializes as "[]".
            if (!TextUtils.isEmpty(data.mingc) || !TextUtils.isEmpty(data.guig) || !TextUtils.isEmpty(data.shul)
                    || !TextUtils.isEmpty(data.yongfa) || !TextUtils.isEmpty(data.yongl)) {
                list.add(data);
            }
        }
        return list;
    }

    /**
     * 新开处方
     */
    private void addDoctorPrescribe() {
        // The parameter map starts with userId under "wenzhenId"; the diagnosis fields are read
        // from the views at the moment of submission.
        Map<String, String> maps = API.getParams("wenzhenId", userId);
        maps.put("caseResult", AtyUtils.getText(et_content1));
        maps.put("caseTitle", AtyUtils.getText(et_content2));
        maps.put("caseInfo", AtyUtils.getText(et_content4));
        // The medicine rows go to the server as one JSON string parameter, not as separate fields.
        maps.put("list", JSON.toJSONString(getAddDoctorPrescribeMedicine()));
        AtyUtils.i("新开处方", maps.toString());
        ZmOkGo.request(API.wenzhenOrder, maps).tag(getRequestTag())
                .execute(new OkGoSuccessListener(this, "新开处方", "正在提交处方...", 3, "提交处方失败，请稍后再试！") {
                    @Override
                    public void onSuccessResponse(String response) {
                        // Subscribers on the bus are told about the new order for this userId
                        // before the Activity closes with RESULT_OK.
                        BusProvider.getInstance().post(new DoctorOrderEvent(4, userId));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}

/*
 * Form for adding or editing one medication-list entry with a name, a quantity and notes. When a
 * UserMedicineList arrives as the "data" extra, initView prefills the fields from it and its id is
 * sent with the save; otherwise the id is sent empty. Both cases post to the same endpoint.
 * Success returns RESULT_OK and closes.
 */
package cn.melvirio.medicine.customer.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.UserMedicineList;
import cn.melvirio.medicine.net.API;


import java.util.Map;

public class AddUserMedicineActivity extends BaseActivity {

    /**
     * Null when the screen is opened without the extra; initView reads it, so initIntent must have
     * run first.
     */
    private UserMedicineList data;
    private EditText et_name, et_count, et_remark;
    private TextView tv_confirm;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("添加用药清单")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        data = (UserMedicineList) intent.getSerializableExtra("data");
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_user_medicine);
    }

    @Override
    public void initView() {
        super.initView();
        et_name = (EditText) findViewById(R.id.et_name);
        et_count = (EditText) findViewById(R.id.et_count);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    addUserMedicine();
                }
            }
        });
        // Prefilling happens only for an existing entry, so a new entry starts with empty fields.
        if (data != null) {
            et_name.setText(data.useName);
            et_count.setText(data.useNum);
            et_remark.setText(data.useInfo);
        }
    }

    @Override
    public void initData() {

    }

    private void addUserMedicine() {
        // All three fields are required; the first empty one shows its hint as a toast and stops
        // the save.
        if (AtyUtils.isTextEmpty(et_name)) {
            AtyUtils.showShort(mActivity, et_name.getHint(), false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_count)) {
            AtyUtils.showShort(mActivity, et_count.getHint(), false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_remark)) {
            AtyUtils.showShort(mActivity, et_remark.getHint(), false);
            return;
        }
        Map<String, String> params = API.getParams();
        // For an existing entry its id goes with the same request, and the edited field values
        // replace the stored ones.
        params.put("id", data == null ? "" : data.id);
        params.put("bcUserId", API.getUserId());
        params.put("useName", AtyUtils.getText(et_name));
        params.put("useNum", AtyUtils.getText(et_count));
        params.put("useInfo", AtyUtils.getText(et_remark));
        // The current user id is sent as bcUserId, so the entry belongs to the signed-in user.
        ZmOkGo.request(API.addAndUpdateUseMedicineInfo, params)
                .tag(getRequestTag())
                .execute(new OkGoSuccessListener(this, "添加用药清单", "正在添加用药清单...", 3, "添加用药清单失败，请稍后再试！") {

                    @Override
                    public void onSuccessResponse(String response) {
                        // RESULT_OK tells the caller a save succeeded, so it can reload its list.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}

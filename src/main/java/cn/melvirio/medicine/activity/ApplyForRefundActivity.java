/*
 * Submits a refund request for one order, built from the order id, the current user id and the
 * typed reason. The endpoint is chosen by the app type read when the intent is handled. The
 * activity closes only after a successful response.
 */
package cn.melvirio.medicine.activity;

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
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;


import java.util.Map;

public class ApplyForRefundActivity extends BaseActivity {

    private String id;
    private EditText et_content;
    private TextView tv_submit;
    private int appType;

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        id = intent.getStringExtra("id");
        // Read once here; submit uses this stored value rather than querying again.
        appType = API.getAppType(mActivity);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("申请退款")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_apply_for_refund);
    }

    @Override
    public void initView() {
        super.initView();
        et_content = (EditText) findViewById(R.id.et_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void initData() {

    }

    // 申请退款
    public void submit() {
        // The reason text is sent as typed, including empty text, because submit performs no local
        // check.
        Map<String, String> maps = API.getParams("id", id);
        maps.put("userId", API.getUserId());
        maps.put("refundInfo", AtyUtils.getText(et_content));

        // appType 2 selects the addHisOrdertuik endpoint; every other value selects addbOrdertuik.
        String url = appType == 2 ? API.addHisOrdertuik
                : API.addbOrdertuik;
        // The request carries this activity's request tag, and the listener is given a progress
        // message; finish is called only in the success callback.
        ZmOkGo.request(url, maps).tag(getRequestTag()).execute(new OkGoSuccessListener(this, "获取数据", "正在提交, 请稍后...", 3) {
            @Override
            public void onSuccessResponse(String s) {
                finish();
            }
        });
    }
}

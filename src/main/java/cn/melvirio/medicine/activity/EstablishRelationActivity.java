/*
 * Lets the user apply to set up a purchasing relationship with a shop whose name and id arrive as
 * intent extras. initView binds the form, fills the name and phone from SpUtils values and wires
 * the submit button. initData loads introduction HTML into the WebView through getInfo. addOrder
 * checks both fields and posts the application with the shop id, and closes the screen when the
 * request succeeds.
 */
package cn.melvirio.medicine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.AppInfo;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class EstablishRelationActivity extends BaseActivity {

    private WebView mWebView;

    private EditText et_name;
    private EditText et_phone;
    private TextView tv_intro;
    private TextView tv_submit;

    private String shopName;
    private String shopId;

    /**
     * Use this to start the screen; the extra keys here must match the ones initIntent reads back.
     */
    public static void activeStart(Context context, String shopName, String shopId) {
        context.startActivity(new Intent(context, EstablishRelationActivity.class)
                .putExtra("shopName", shopName)
                .putExtra("shopId", shopId)
        );
    }

    @Override
    public void initIntent(Intent intent) {
        shopName = intent.getStringExtra("shopName");
        shopId = intent.getStringExtra("shopId");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle("申请建立采购关系")
                .setLineHeight(0)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_establish_relation);
    }

    @Override
    public void initView() {
        super.initView();
        mWebView = (WebView) findViewById(R.id.mWebView);
        et_name = (EditText) findViewById(R.id.et_name);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_intro = (TextView) findViewById(R.id.tv_intro);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    addOrder();
                }
            }
        });
        // The stored values are cast to String, so these keys must hold strings; the empty default
        // is used when nothing is stored.
        et_name.setText((String) SpUtils.getData(mActivity, "user_enterpriseName", ""));
        et_phone.setText((String) SpUtils.getData(mActivity, "user_phone", ""));
    }

    /**
     * 获取介绍信息
     */
    public void getInfo() {
        Map<String, String> params = API.getParams();
        ZmOkGo.request(API.getAppInfo, params).tag(getRequestTag()).execute(new OkGoDatasListener<AppInfo>(this, "获取数据", AppInfo.class) {
            @Override
            public void onDatasResponse(List<AppInfo> datas) {
                // Only the first AppInfo is shown; a null or empty list leaves the WebView blank.
                if (datas != null && datas.size() > 0) {
                    AppInfo appInfo = datas.get(0);
                    // The page is MyApplication.add followed by appInfo1, rendered as UTF-8 HTML
                    // with an empty base URL.
                    mWebView.loadDataWithBaseURL("", MyApplication.add + appInfo.appInfo1, "text/html", "UTF-8", null);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        getInfo();
    }

    /**
     * 提交申请
     */
    public void addOrder() {
        // Name is checked before phone, so each tap reports only the first empty field.
        if (AtyUtils.isTextEmpty(et_name)) {
            AtyUtils.showShort(mActivity, "请输入主体名称", true);
        } else if (AtyUtils.isTextEmpty(et_phone)) {
            AtyUtils.showShort(mActivity, "请输入联系方式", true);
        } else {
            showLoading("正在提交订单...");
            // The request carries the current user id, the shop id under jigid, and the two form
            // values.
            Map<String, String> params = API.getParams("userId", API.getUserId());
            params.put("jigid", shopId);
            params.put("name", AtyUtils.getText(et_name));
            params.put("phone", AtyUtils.getText(et_phone));
            ZmVolley.request(new ZmStringRequest(API.saveBcBuyApply, params, new VolleySuccessListener(this,
                    "提交订单", 3) {

                @Override
                public void onSuccessResponse(String response) {
                    // Dismisses the loading dialog shown above; the screen then closes without
                    // returning a result.
                    dismissLoading();
                    finish();
                }
            }, new VolleyErrorListener(this, "提交订单", "提交订单失败，请稍后再试！")), getRequestTag());
        }
    }

}

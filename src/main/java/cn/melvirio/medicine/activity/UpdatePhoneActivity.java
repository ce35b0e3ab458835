/*
 * Lets the current user change the bound phone number in two steps: first request a verification
 * code for the new number, then submit the password, number and code. Both buttons go through
 * onClick, which drops rapid repeat taps and checks the fields before it calls getVerifyCode or
 * submit. Each request is sent through ZmVolley under this screen's request tag and shows a
 * loading dialog, which the success listener dismisses. When the save succeeds, the new number
 * goes back to the calling screen as the "phone" extra with RESULT_OK, and the screen closes.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.VerifyCode;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 修改手机号
 */
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Password, new number and code inputs. The number field feeds both the code request and the
     * save request.
     */
    private EditText et_pwd, et_phone, et_code;
    private TextView tv_get_code, tv_submit;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("修改手机号")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_update_phone);
    }

    @Override
    public void initView() {
        super.initView();
        et_pwd = findViewById(R.id.et_pwd);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_submit = findViewById(R.id.tv_submit);
        tv_get_code.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // A code request needs only a valid number. The password and code fields are not checked
        // on this path.
        if (v.getId() == R.id.tv_get_code) {
            if (AtyUtils.isTextEmpty(et_phone)) {
                AtyUtils.showShort(mActivity, "请输入手机号", false);
            } else if (!AtyUtils.isMobile(AtyUtils.getText(et_phone))) {
                AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
            } else {
                // The button countdown starts before the request is sent, so it runs whether or
                // not sending succeeds.
                countDown(tv_get_code);
                getVerifyCode(AtyUtils.getText(et_phone));
            }
        } else if (v.getId() == R.id.tv_submit) {
            // Checks run in field order and stop at the first failure, so each tap shows at most
            // one prompt.
            if (AtyUtils.isTextEmpty(et_pwd)) {
                AtyUtils.showShort(mActivity, "请输入密码", false);
            } else if (AtyUtils.isTextEmpty(et_phone)) {
                AtyUtils.showShort(mActivity, "请输入手机号", false);
            } else if (!AtyUtils.isMobile(AtyUtils.getText(et_phone))) {
                AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
            } else if (AtyUtils.isTextEmpty(et_code)) {
                AtyUtils.showShort(mActivity, "请输入验证码", false);
            } else {
                submit();
            }
        }
    }

    /**
     * Sends the number together with the app type and a fixed code type. A successful response is
     * parsed as a list of VerifyCode, and the handler only dismisses the loading dialog.
     */
    public void getVerifyCode(String phone) {
        showLoading("正在发送验证码，请稍后...");
        Map<String, String> params = API.getParams("phone", phone);
        params.put("appType", API.getClassType());
        params.put("codeType", "2");
        ZmStringRequest request = new ZmStringRequest(API.getUserPhoneCode, params,
                new VolleyDatasListener<VerifyCode>(this, "获取验证码", 3, VerifyCode.class) {

                    @Override
                    public void onDatasResponse(List<VerifyCode> datas) {
                        dismissLoading();
                        if (datas != null && datas.size() > 0) {

                        }
                    }
                }, new VolleyErrorListener(this, "获取验证码", "发送验证码失败，请稍后再试！"));
        ZmVolley.request(request, getRequestTag());
    }

    /**
     * Repeats the checks from onClick, so it also holds up when called directly. The request
     * carries the user id from API.getUserId, the password, the new number and the code.
     */
    public void submit() {
        if (AtyUtils.isTextEmpty(et_pwd)) {
            AtyUtils.showShort(mActivity, "请输入密码", false);
        } else if (AtyUtils.isTextEmpty(et_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (AtyUtils.isTextEmpty(et_code)) {
            AtyUtils.showShort(mActivity, "请输入验证码", false);
        } else {
            showLoading("正在提交，请稍后...");
            Map<String, String> params = API.getParams("id", API.getUserId());
            params.put("passWord", AtyUtils.getText(et_pwd));
            params.put("phone", AtyUtils.getText(et_phone));
            params.put("code", AtyUtils.getText(et_code));
            ZmStringRequest request = new ZmStringRequest(API.updatePhone, params,
                    new VolleySuccessListener(this, "保存", 3) {

                        @Override
                        public void onSuccessResponse(String result) {
                            dismissLoading();
                            // The number is read from the field when the response arrives and is
                            // handed to the caller as the "phone" extra.
                            setResult(RESULT_OK, new Intent().putExtra("phone", AtyUtils.getText(et_phone)));
                            finish();
                        }
                    }, new VolleyErrorListener(this, "获取验证码", "保存失败，请稍后再试！"));
            ZmVolley.request(request, getRequestTag());
        }
    }

}

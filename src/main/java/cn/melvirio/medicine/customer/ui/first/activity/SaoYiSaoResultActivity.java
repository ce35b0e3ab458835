/*
 * Shows the raw text of a scan that matched no known code type and offers one action on it. Text
 * starting with "http" is shown as a web address with a button that opens the browser; any other
 * text is shown as plain text with a button that copies it. initData picks the mode, setData fills
 * the views and stores the mode, and onClick acts on the stored mode.
 */
package cn.melvirio.medicine.customer.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;

/**
 * 扫一扫结果：类型处理。
 */
public class SaoYiSaoResultActivity extends BaseActivity implements View.OnClickListener {

    private String result;
    /**
     * 1 means web address and 2 means plain text; it stays 0 until setData runs.
     */
    private int type;

    @Override
    public void initIntent(Intent intent) {
        result = intent.getStringExtra("result");
        // An absent or empty result extra finishes the activity.
        if (TextUtils.isEmpty(result)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("扫描结果")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_sao_yi_sao_result);
    }

    private LinearLayout ll_qrcode_result;
    private ImageView iv_result_type;
    private TextView tv_result_type;
    private TextView tv_result_content;
    private TextView tv_result_go;

    @Override
    public void initView() {
        super.initView();
        ll_qrcode_result = (LinearLayout) findViewById(R.id.ll_qrcode_result);
        iv_result_type = (ImageView) findViewById(R.id.iv_result_type);
        tv_result_type = (TextView) findViewById(R.id.tv_result_type);
        tv_result_content = (TextView) findViewById(R.id.tv_result_content);
        tv_result_go = (TextView) findViewById(R.id.tv_result_go);
        tv_result_go.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (result.startsWith("http")) {
            setData(1);
        } else {
            setData(2);
        }
    }

    private void setData(int type) {
        // The result panel is made visible only once a mode has been chosen.
        ll_qrcode_result.setVisibility(View.VISIBLE);
        this.type = type;
        switch (type) {
            case 1:
                iv_result_type.setImageResource(R.drawable.qrcode_result_url);
                tv_result_type.setText("网址：");
                tv_result_go.setText("访问网址");
                break;
            case 2:
                iv_result_type.setImageResource(R.drawable.qrcode_result_txt);
                tv_result_type.setText("文本内容：");
                tv_result_go.setText("复制文本内容");
                break;
        }
        tv_result_content.setText(result);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tv_result_go:
                // With type still 0, the button does nothing.
                if (type == 1) {
                    AtyUtils.openBrowser(mActivity, result);// 打开浏览器
                } else if (type == 2) {
                    AtyUtils.copyText(mActivity, result);// 复制
                }
                break;
        }
    }
}

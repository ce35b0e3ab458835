/*
 * Shows one points-shop goods item and lets a logged-in user redeem it. The goods id comes from
 * the "id" extra that actionActivity sets. initData fetches the details with Volley, and the first
 * record fills the banner, price, points, name and a WebView of the HTML description, and is kept
 * in data. Tapping the redeem button opens GoodsStandardDialog with that record. When the dialog
 * reports flag 1 with a count, an OkGo request checks that the user has enough points and, on
 * success, opens AddOrderActivity with the count and the record. The id in id_2 feeds both
 * requests.
 */
package cn.melvirio.medicine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.IntegralGoodsDetails;
import cn.melvirio.medicine.dialog.GoodsStandardDialog;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.widget.BannerView;


import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class IntegralGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private BannerView mBannerView;
    private TextView tv_price;
    private TextView tv_integral;
    private TextView tv_intro;
    private WebView mWebView;
    private TextView tv_change;

    private String id_2;
    private IntegralGoodsDetails data;

    private GoodsStandardDialog dialogStandard;

    public static void actionActivity(Context mActivity, String id) {
        mActivity.startActivity(new Intent(mActivity, IntegralGoodsDetailsActivity.class)
                .putExtra("id", id));
    }

    @Override
    public void initIntent(Intent intent) {
        // An empty or missing id ends the screen, since every request is keyed by it.
        id_2 = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id_2)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("积分商城")
                .setBackImage(R.drawable.back_black)
                .setLineHeight(0)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_integral_goods_details);
    }

    @Override
    public void initView() {
        super.initView();
        mBannerView = (BannerView) findViewById(R.id.mBannerView);
        mBannerView.setBannerLayoutRes(R.layout.item_banner1);
        mBannerView.setMarginValue(0, 0, 0, 0);
        mBannerView.setBannerRatio(1);

        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_intro = (TextView) findViewById(R.id.tv_intro);

        mWebView = (WebView) findViewById(R.id.mWebView);
        WebSettings webSettings = mWebView.getSettings();
        // Wide viewport plus overview mode lays the HTML out at its own width and zooms out to fit
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        AtyUtils.cancelLongClick(mWebView);
        // A plain WebViewClient makes link navigation load inside this WebView rather than being
        // handed to another app.
        mWebView.setWebViewClient(new WebViewClient());

        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setOnClickListener(this);

        // The dialog and its callback are created only once per instance.
        if (dialogStandard == null) {
            dialogStandard = new GoodsStandardDialog(mActivity);
            dialogStandard.setOnCallbackListener(new OnCallbackListener() {
                @Override
                public void onCallback(int flag, Object... obj) {
                    // The dialog is dismissed for every flag; only flag 1 goes on to the points
                    // check, with obj[0] expected to be the count as a String.
                    dialogStandard.dismissDialog();
                    switch (flag) {
                        case 1:
                            getVerifyUserPointInfo((String) obj[0]);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The login check runs before the view id is examined, so any tap while logged out goes to
        // login.
        if (!isLogin()) {
            toLoginActivity();
            return;
        }
        if (v.getId() == R.id.tv_change) {//兑换
            dialogStandard.showGoodsStandardDialog(1, data);
        }
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        ZmVolley.request(new ZmStringRequest(API.pointGoodsInfo, API.getParams("id", id_2),
                new VolleyDatasListener<IntegralGoodsDetails>(this, "积分商品详情", IntegralGoodsDetails.class) {
                    @Override
                    public void onDatasResponse(List<IntegralGoodsDetails> datas) {
                        // A null or empty response leaves the views blank and data unset; only the
                        // first record is used.
                        if (datas != null && datas.size() > 0) {
                            initDetailsInfo(datas.get(0));
                        }
                    }
                },
                new VolleyErrorListener(this, "积分商品详情")), REQUEST_TAG);
    }

    @SuppressLint("SetTextI18n")
    private void initDetailsInfo(IntegralGoodsDetails data) {
        this.data = data;
        mBannerView.setBannerOfString(data.goodsPhotos);
        // The market price is shown with the "市场价: " prefix by the API helper, and the points
        // value gets "积分" appended.
        tv_price.setText(API.getBeforeIntroPriceAddRMB("市场价: ", data.goodsPrice));
        tv_integral.setText(data.goodsPoint + "积分");
        tv_intro.setText(data.goodsName);
        // MyApplication.add is prepended to the goods HTML, which is loaded with an empty base URL
        // as UTF-8 text/html.
        mWebView.loadDataWithBaseURL("", MyApplication.add + data.goodsInfo, "text/html", "UTF-8", null);
    }

    /**
     * 判断兑换积分是否充足
     *
     * @param count 数量
     */
    public void getVerifyUserPointInfo(final String count) {
        // The check sends the current user id, the chosen count and this goods id.
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("goodsCount", count);
        params.put("pointShopGoodsId", id_2);
        ZmOkGo.request(API.verifyUserPoint, params).tag(getRequestTag())
                .execute(new OkGoSuccessListener(this, "判断兑换积分是否充足", 2, "出错了，请稍后重试！") {
                    @Override
                    public void onSuccessResponse(String data) {
                        // The outer class is named explicitly because the callback's own String
                        // parameter data hides the field holding the goods record.
                        AddOrderActivity.actionStart(IntegralGoodsDetailsActivity.this.mActivity, count, IntegralGoodsDetailsActivity.this.data);
                    }
                });
    }
}

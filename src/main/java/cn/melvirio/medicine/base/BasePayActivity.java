/*
 * Adds a payment flow on top of BaseActivity. A pay-type dialog picks the method, then either the
 * subclass creates the order or the order is paid through an Alipay link or a WeChat mini program.
 * initView builds the dialog, the AliPayV2 and WXPay helpers and the WeChat API client, and wires
 * each to this activity, so the dialog and the callbacks depend on initView having run. order_id
 * is shared state: showPayTypeDialog sets it, getPayType may replace it from the returned order,
 * and the success paths pass it to paySuccess. Each payment result callback ends in payFinish,
 * after either paySuccess or payFailed.
 */
package cn.melvirio.medicine.base;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.alipay2.AliPayV2;
import cn.melvirio.medicine.bean.PayOrderData;
import cn.melvirio.medicine.dialog.PayTypeDialog;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.wxapi.WXPay;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

public abstract class BasePayActivity<P extends BasePresenter> extends BaseActivity<P>
        implements PayTypeDialog.OnGetPayTypeListener, AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {
    protected PayTypeDialog dialogPay;
    protected AliPayV2 mAliPayV2;
    protected WXPay mWXPay;
    /**
     * Order id reported to paySuccess. showPayTypeDialog sets it, and getPayType overwrites it
     * when the returned order carries a non-empty id.
     */
    protected String order_id;

    @Override
    public void initView() {
        super.initView();
        dialogPay = new PayTypeDialog(mActivity);
        dialogPay.setOnPayTypeListener(this);
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliPayV2ResultListener(this);
        mWXPay = new WXPay(mActivity);
        mWXPay.setOnWxPayResultListener(this);
        // The client is created and registered with the same per-app-type ID; getPayType later
        // uses api to open the WeChat mini program.
        api = WXAPIFactory.createWXAPI(this, getWxAppId(), true);
        api.registerApp(getWxAppId());
    }

    /**
     * Maps API.getAppType to a WeChat app ID. Types 2 and 4 share one ID, and any other type
     * leaves the returned string empty.
     */
    private String getWxAppId() {
        String APP_ID = "";
        switch (API.getAppType(mActivity)) {
            case 1://医管家
                APP_ID = "WX_APP_ID_PLACEHOLDER_1";
                break;
            case 2://医主任
                APP_ID = "WX_APP_ID_PLACEHOLDER_2";
                break;
            case 3://微诊室
                APP_ID = "WX_APP_ID_PLACEHOLDER_3";
                break;
            case 4://全科医生
                APP_ID = "WX_APP_ID_PLACEHOLDER_2";
                break;
        }
        return APP_ID;
    }

    /**
     * order_id is stored before the dialog opens so later callbacks report it. If initView has not
     * run, dialogPay is null and nothing is shown, although order_id is still set.
     */
    public void showPayTypeDialog(double money, String order_id) {
        this.order_id = order_id;
        if (dialogPay != null) {
            dialogPay.showPayTypeDialog(money);
        }
    }

    @Override
    public void onDismiss(boolean isConfirm) {

    }

    @Override
    public void getPayType(int payType, PayOrderData order) {
        // A null order means none exists yet, so the subclass creates it through addOrder and no
        // payment is launched here.
        if (order == null) {
            addOrder(payType);
        } else {
            // An empty orderId keeps the order_id given to showPayTypeDialog.
            if (!TextUtils.isEmpty(order.orderId)) {
                order_id = order.orderId;
            }
            switch (payType) {
                case 1:// 支付宝支付
                    // Without payinfo there is nothing to put into the Alipay link, so the flow
                    // fails and returns before paySuccess.
                    if (TextUtils.isEmpty(order.payinfo)) {
                        AtyUtils.showShort(mActivity, "支付信息为空", false);
                        payFailed();
                        payFinish();
                        return;
                    }
                    // 支付宝转账支付
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // payinfo is URL-encoded as UTF-8 so characters such as & or = inside it
                        // stay within the qrcode parameter. If encoding or startActivity throws,
                        // the trace is printed and control still reaches paySuccess below.
                        intent.setData(Uri.parse(
                                "alipayqr://platformapi/startapp?saId=10000007&qrcode=" + URLEncoder.encode(order.payinfo, "UTF-8")));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:// 微信支付
                    if (TextUtils.isEmpty(order.orderId)) {
                        AtyUtils.showShort(mActivity, "支付信息为空", false);
                        payFailed();
                        payFinish();
                        return;
                    }
                    // 微信转账
                    try {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "WX_MINI_PROGRAM_ID_PLACEHOLDER";
                        // The mini program gets the order id in its page path; for example,
                        // orderId 123 gives pages/index/index?orderId=123.
                        req.path = "pages/index/index?orderId=" + order.orderId;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        api.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Reached for both pay types, and for any other payType value, right after the
            // external app is asked to open. Success is reported here without any result coming
            // back from Alipay or WeChat.
            paySuccess(order_id);
            payFinish();
        }
    }

    /**
     * 创建订单
     */
    protected abstract void addOrder(int payType);

    /**
     * 支付成功
     */
    protected abstract void paySuccess(String order_id);

    /**
     * 支付失败
     */
    protected abstract void payFailed();

    /**
     * 支付完成
     */
    protected abstract void payFinish();

    /**************************************微信支付回调***************************************/
    @Override
    public void initWxOrderSuccess() {
        // Only hides the loading hint and shows a toast; the payment is still pending, so neither
        // paySuccess nor payFinish is called.
        dismissLoading();
        AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
    }

    @Override
    public void initWxOrderFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
        payFailed();
        payFinish();
    }

    @Override
    public void payWxSuccess() {
        // The stored order_id is what paySuccess receives, so it must still hold this payment's
        // id.
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
        paySuccess(order_id);
        payFinish();
    }

    @Override
    public void payWxFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
        payFailed();
        payFinish();
    }

    @Override
    public void payWxCancel() {
        // A cancel is handled like a failure: payFailed, then payFinish.
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付取消", false);
        payFailed();
        payFinish();
    }

    /**************************************支付宝V2支付回调***************************************/
    @Override
    public void aliPayV2Success() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
        paySuccess(order_id);
        payFinish();
    }

    @Override
    public void aliPayV2Failed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
        payFailed();
        payFinish();
    }

    /**
     * WeChat client created in initView, and null until initView runs.
     */
    protected IWXAPI api;

}

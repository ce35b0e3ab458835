/*
 * The constructor ignores its activity; setOnWxPayResultListener replaces any earlier listener,
 * and the interface lists the order-setup and payment outcomes a caller can handle.
 */
package cn.melvirio.medicine.wxapi;

import android.app.Activity;

/**
 * 微信支付：这里没有支付服务，只保存结果监听（没有订单被支付）
 */
public class WXPay {

    private OnWxPayResultListener listener;

    public WXPay(Activity activity) {
    }

    public void setOnWxPayResultListener(OnWxPayResultListener listener) {
        this.listener = listener;
    }

    public interface OnWxPayResultListener {
        void initWxOrderSuccess();

        void initWxOrderFailed();

        void payWxSuccess();

        void payWxFailed();

        void payWxCancel();
    }
}

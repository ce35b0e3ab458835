/*
 * Holds an OnAliPayV2ResultListener with success and failure callbacks; the constructor keeps
 * nothing from its activity.
 */
package cn.melvirio.medicine.alipay2;

import android.app.Activity;

/**
 * 支付宝支付：这里没有支付服务，只保存结果监听（没有订单被支付）
 */
public class AliPayV2 {

    private OnAliPayV2ResultListener listener;

    public AliPayV2(Activity activity) {
    }

    public void setOnAliPayV2ResultListener(OnAliPayV2ResultListener listener) {
        this.listener = listener;
    }

    public interface OnAliPayV2ResultListener {
        void aliPayV2Success();

        void aliPayV2Failed();
    }
}

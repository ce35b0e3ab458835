/*
 * Bottom dialog for choosing WeChat Pay or Alipay and confirming an amount. showPayTypeDialog
 * writes the formatted amount on the button and remembers an optional order, while the radio
 * buttons keep payType current. On confirm the chosen app must be installed before the type and
 * order go to OnGetPayTypeListener. isConfirm is reset on each show and set only by a successful
 * confirm, so the dismiss listener can tell a payment choice from a plain close.
 */
package cn.melvirio.medicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.bean.PayOrderData;
import cn.melvirio.medicine.library.R;

public class PayTypeDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {
    private RadioButton btn_pay_wx, btn_pay_ali;
    private TextView tv_pay_confirm;
    /**
     * 0 means none chosen, 1 Alipay, 2 WeChat; it is set only by onCheckedChanged.
     */
    private int payType;
    private PayOrderData order;
    private OnGetPayTypeListener listener;
    private boolean isConfirm;

    public PayTypeDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        btn_pay_wx = (RadioButton) view.findViewById(R.id.btn_pay_wx);
        btn_pay_ali = (RadioButton) view.findViewById(R.id.btn_pay_ali);
        tv_pay_confirm = (TextView) view.findViewById(R.id.tv_pay_confirm);

        btn_pay_wx.setText(SpannableStringUtils.getBuilder("微信支付\n")
                .append("推荐微信用户使用").setForegroundColor(ContextCompat.getColor(context, R.color.colorTextLighterGray)).create());
        btn_pay_ali.setText(SpannableStringUtils.getBuilder("支付宝支付\n")
                .append("推荐支付宝用户使用").setForegroundColor(ContextCompat.getColor(context, R.color.colorTextLighterGray)).create());

        // The listeners are attached before setChecked below so that checking WeChat by default
        // already sets payType to 2.
        btn_pay_wx.setOnCheckedChangeListener(this);
        btn_pay_ali.setOnCheckedChangeListener(this);
        tv_pay_confirm.setOnClickListener(this);

        btn_pay_wx.setChecked(true);

        dialog = initBottomInputMethodDialog(view, context);
        // Runs on every dismissal, whether by confirm or any other close, and reports whether
        // confirm caused it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(isConfirm);
                }
            }
        });
        return dialog;
    }

    public void showPayTypeDialog(double money) {
        // Without an order the listener later receives null as the order.
        showPayTypeDialog(money, null);
    }

    public void showPayTypeDialog(double money, PayOrderData order) {
        this.order = order;
        tv_pay_confirm.setText("立即支付 ¥ " + AtyUtils.get2Point(money));
        showDialog();
    }

    @Override
    public void showDialog() {
        // Cleared before each show so a confirm from an earlier showing is not reported for this
        // one.
        isConfirm = false;
        super.showDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button updates payType; the uncheck event of the other button is
        // ignored.
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.btn_pay_ali) {
                payType = 1;
            } else if (id == R.id.btn_pay_wx) {
                payType = 2;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps judged too fast by FastClickUtil are ignored.
        if (!FastClickUtil.isFastClick()) {
            if (v.getId() == R.id.tv_pay_confirm) {
                if (payType == 0) {
                    AtyUtils.showShort(context, "请选择支付方式", false);
                } else if (payType == 1 && !AtyUtils.checkApkExist(context, "com.eg.android.AlipayGphone")) {
                    AtyUtils.showShort(context, "请先下载安装支付宝", false);
                } else if (payType == 2 && !AtyUtils.checkApkExist(context, "com.tencent.mm")) {
                    AtyUtils.showShort(context, "请先下载安装微信", false);
                } else if (listener != null) {
                    listener.getPayType(payType, order);
                    // isConfirm is set before dismissDialog so the dismiss listener sees true.
                    isConfirm = true;
                    dismissDialog();
                }
            }
        }
    }

    public interface OnGetPayTypeListener {
        void getPayType(int type, PayOrderData order);

        void onDismiss(boolean isConfirm);
    }

    public void setOnPayTypeListener(OnGetPayTypeListener listener) {
        this.listener = listener;
    }
}

/*
 * Screen where a patient books a consultation (type 0) or a registration (type 1) with a doctor,
 * who is passed in as JSON. It shows the doctor, the service price for that type, an optional
 * coupon and the resulting price. Registrations also need a description and an appointment date
 * with a time slot. The confirm button validates the input and opens the pay-type dialog inherited
 * from BasePayActivity with the price minus the coupon. addOrder hands the chosen pay type to the
 * presenter, whose success is passed to getPayType; paySuccess and payFinish then report the order
 * id and close the screen.
 */
package cn.melvirio.medicine.doctor.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BasePayActivity;
import cn.melvirio.medicine.bean.CouponList;
import cn.melvirio.medicine.bean.PayOrderData;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.dialog.SelectDatePickerDialog;
import cn.melvirio.medicine.dialog.CouponListDialog;
import cn.melvirio.medicine.doctor.bean.DoctorDetails;
import cn.melvirio.medicine.doctor.presenter.AddDoctorOrderPresenter;
import cn.melvirio.medicine.doctor.view.AddDoctorOrderView;
import cn.melvirio.medicine.doctor.widget.DoctorDetailsLayout;

import com.alibaba.fastjson.JSON;

import java.util.Date;

/**
 * 预约问诊界面
 */
public class AddDoctorOrderActivity extends BasePayActivity<AddDoctorOrderPresenter> implements AddDoctorOrderView, View.OnClickListener, OnCallbackListener {

    private DoctorDetailsLayout mDoctorDetailsLayout;
    private LinearLayout ll_order2;
    private EditText et_content;
    private TextView tv_time, tv_service_price, tv_coupon_price, tv_order_price;
    private TextView tv_order_no, tv_order_time, tv_confirm;

    private int type;// 0立即问诊 1立即挂号
    private DoctorDetails dataBean;
    private CouponListDialog couponListDialog;
    /**
     * couponId stays null until a coupon is picked in the dialog or returned through
     * onActivityResult. setOrderPrice uses its emptiness to decide whether coupon text is shown.
     */
    private String couponId;
    /**
     * couponPrice defaults to 0, so with no coupon the payable amount equals the service price.
     */
    private double couponPrice;
    private double servicePrice;

    /**
     * A value of 1 means morning (上午) and 2 afternoon (下午); any other value is shown as evening
     * (晚上). It is sent to the presenter as a string.
     */
    private int dateType;// 时间段选择
    private String dateTime;// 预约挂号时间
    private SelectDatePickerDialog dialogDate;
    private String orderId;// 订单id
    private String orderNo;// 订单编号
    private String orderDate;// 订单时间

    @Override
    public void initIntent(Intent intent) {
        // A missing extra defaults to 0, a consultation.
        type = intent.getIntExtra("type", 0);
        String json = intent.getStringExtra("json");
        // A missing or empty JSON extra leaves dataBean null.
        if (!TextUtils.isEmpty(json)) {
            dataBean = JSON.parseObject(json, DoctorDetails.class);
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // The title depends on type, so initIntent must have run before the title bar is built.
        return new DefaultTitlebar.Builder(this).setTitle(type == 0 ? "立即问诊" : "预约挂号").setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_doctor_order);
    }

    @Override
    public void initView() {
        super.initView();
        mDoctorDetailsLayout = (DoctorDetailsLayout) findViewById(R.id.mDoctorDetailsLayout);
        ll_order2 = (LinearLayout) findViewById(R.id.ll_order2);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_service_price = (TextView) findViewById(R.id.tv_service_price);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);

        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        // DoctorDetails.getOrderPrice picks the price for the current type. This raw value is
        // replaced with formatted text once initData calls setOrderPrice.
        servicePrice = dataBean.getOrderPrice(type);
        tv_service_price.setText("" + servicePrice);
        tv_order_price.setText("" + servicePrice);

        couponListDialog = new CouponListDialog(mActivity);
        couponListDialog.setOnCallbackListener(new OnCallbackListener() {

            @Override
            public void onCallback(int type, Object... obj) {
                // Only callback type 1 carries a selected CouponList in obj[0]; other callback
                // types are ignored. The parameter named type here shadows the order type field.
                if (type == 1) {
                    CouponList couponList = (CouponList) obj[0];
                    couponId = couponList.id;
                    couponPrice = couponList.couponMoney;
                    setOrderPrice();
                }
            }
        });
    }

    @Override
    public AddDoctorOrderPresenter initPresenter() {
        return new AddDoctorOrderPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        tv_time.setOnClickListener(this);
        tv_coupon_price.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        mDoctorDetailsLayout.setDoctorDetails(dataBean);

        if (dataBean != null) {
            servicePrice = dataBean.getOrderPrice(type);
        }
        setOrderPrice();

        tv_order_no.setText(orderNo);
        tv_order_time.setText(orderDate);

        // The description and time block is hidden for consultations and shown for registrations.
        ll_order2.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        tv_confirm.setText(type == 0 ? "立即支付" : "立即提交");

        // Requests the coupons usable for this doctor's order. The order type is mapped 0 to 1 and
        // 1 to 2 for this call.
        couponListDialog.getOrderCouponList(1, dataBean.id, tv_coupon_price, type == 0 ? 1 : 2);
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the previous one is ignored.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Only registrations require a description and a time. An empty field shows its
                // own hint as a toast and stops before payment.
                if (type == 1) {
                    if (AtyUtils.isTextEmpty(et_content)) {
                        AtyUtils.showShort(mActivity, et_content.getHint(), false);
                        break;
                    }
                    if (AtyUtils.isTextEmpty(tv_time)) {
                        AtyUtils.showShort(mActivity, tv_time.getHint(), false);
                        break;
                    }
                }
                // The amount offered is the service price minus the coupon, for example 50 minus
                // 10 gives 40.
                dialogPay.showPayTypeDialog(servicePrice - couponPrice);
                break;
            case R.id.tv_coupon_price:
                couponListDialog.showDialog();
                break;
            case R.id.tv_time:
                // The date picker is created once and reused. Its range runs from now to 50 × 365
                // days later.
                if (dialogDate == null) {
                    dialogDate = new SelectDatePickerDialog(mActivity, this, 0);
                    Date date = new Date();
                    dialogDate.initData(date.getTime(), AtyUtils.getDateAfter(date, 50 * 365).getTime());
                }
                // The first opening starts at the current time; later openings start at the
                // previously chosen date.
                if (TextUtils.isEmpty(dateTime)) {
                    dialogDate.showDatePickerDialog("选择预约时间", System.currentTimeMillis());
                } else {
                    dialogDate.showDatePickerDialog("选择预约时间", dateTime);
                }
                break;
        }
    }

    /**
     * This activity is the date picker's listener. obj[0] is the chosen date string and obj[2] the
     * time slot; the callback type is not checked.
     */
    @Override
    public void onCallback(int type, Object... obj) {
        // 选择预约时间
        dateTime = (String) obj[0];
        dateType = (int) obj[2];
        // For example, slot 2 appends 下午, and any slot other than 1 or 2 appends 晚上.
        tv_time.setText(dateTime + " " + (dateType == 1 ? "上午" : dateType == 2 ? "下午" : "晚上"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and data applies a coupon. A missing price extra
        // counts as 0.0.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            couponId = data.getStringExtra("couponId");
            couponPrice = data.getDoubleExtra("couponPrice", 0.0D);
            setOrderPrice();
        }
    }

    private void setOrderPrice() {
        tv_service_price.setText("¥ " + AtyUtils.get2Point(servicePrice));
        // With no coupon chosen the text is cleared, so the view's hint is what shows.
        tv_coupon_price.setText(TextUtils.isEmpty(couponId) ? null : AtyUtils.get2Point(couponPrice) + "元");
        // The payable amount uses the same subtraction as the pay dialog, so the displayed and
        // charged figures match.
        tv_order_price.setText("¥ " + AtyUtils.get2Point(servicePrice - couponPrice));
    }

    @Override
    protected void addOrder(int payType) {
        // For consultations, dateTime is still null and dateType is still 0 when the order is
        // sent.
        mPresenter.payOrder(type, couponId, payType, AtyUtils.getText(et_content), dateTime, dataBean.id, dateType + "");
    }

    @Override
    protected void paySuccess(String order_id) {
        // The new order id is handed back to the calling screen as the activity result.
        setResult(RESULT_OK, new Intent().putExtra("order_id", order_id));
    }

    @Override
    protected void payFailed() {
    }

    @Override
    protected void payFinish() {
        // The screen closes once payment finishes, in the same way whether it succeeded or failed.
        finish();
    }

    @Override
    public void payOrderSuccess(int payType, PayOrderData data) {
        getPayType(payType, data);
    }
}

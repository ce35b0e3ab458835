/*
 * Base for order confirmation screens: it binds a shared layout, loads the user's default shipping
 * address through the presenter and lets the user pick another address from the address list. The
 * chosen address sets address_id, which must be non-empty before the submit button opens the
 * payment type dialog for payMoney. Subclasses fill in the order in initOrder, which runs after
 * the views are bound. Payment success sets RESULT_OK, and the finish callback closes the screen.
 */
package cn.melvirio.medicine.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.UserAddressListActivity;
import cn.melvirio.medicine.bean.UserAddressList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.DefaultAddressPresenter;
import cn.melvirio.medicine.view.DefaultAddressView;

public abstract class BaseAddOrderActivity<P extends DefaultAddressPresenter> extends BasePayActivity<P> implements DefaultAddressView, View.OnClickListener {

    protected TextView tv_add_address, tv_order_contact_name, tv_order_contact_phone, tv_order_contact_address;
    protected ImageView iv_right;
    protected NestedScrollView mScrollView;
    protected LinearLayout ll_order_contact, ll_order;
    protected TextView tv_goods_count, tv_add_order, tv_pay_price;
    /**
     * Empty means no address is chosen, and startAddOrder refuses to go on while it is empty.
     */
    protected String address_id = "";// 地址ID
    protected UserAddressList address;
    /**
     * Never assigned in this class; the payment dialog gets whatever value a subclass stores here.
     */
    protected double payMoney;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("确认订单")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_base_add_order);
    }

    @Override
    public void initView() {
        super.initView();
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        tv_add_address.setVisibility(View.VISIBLE);
        ll_order_contact = (LinearLayout) findViewById(R.id.ll_order_contact);
        // Starts hidden. The setDefaultAddress(null) call made from initData later switches it to
        // GONE until an address arrives.
        ll_order_contact.setVisibility(View.INVISIBLE);
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);

        iv_right = (ImageView) findViewById(R.id.iv_right);

        mScrollView = (NestedScrollView) findViewById(R.id.mScrollView);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);

        tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);

        tv_add_address.setOnClickListener(this);
        ll_order_contact.setOnClickListener(this);
        tv_add_order.setOnClickListener(this);

        // Called last so that subclasses can use every view bound above.
        initOrder();
    }

    protected abstract void initOrder();

    @Override
    public P initPresenter() {
        // Creates a plain DefaultAddressPresenter. A subclass whose P is a narrower presenter type
        // must override this method.
        return (P) new DefaultAddressPresenter();
    }

    @Override
    public void onAttachView() {
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
    }

    @Override
    public void initData() {
        getDefaultAddress();
    }

    protected void getDefaultAddress() {
        // Each load clears the shown address first, so an old address cannot be submitted while
        // the request is pending.
        setDefaultAddress(null);
        if (mPresenter != null) {
            mPresenter.getDefaultAddress();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any screen opens.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_add_address) {// 添加默认地址
            // The add link and the contact block both open the address list in return mode with
            // request code 10002. The picked address comes back as the "address" extra.
            startActivityForResult(new Intent(mActivity, UserAddressListActivity.class)
                    .putExtra("isReturn", true), 10002);
        } else if (id == R.id.ll_order_contact) {// 修改默认地址
            startActivityForResult(new Intent(mActivity, UserAddressListActivity.class)
                    .putExtra("isReturn", true), 10002);
        } else if (id == R.id.tv_add_order) {
            startAddOrder();
        }
    }

    protected void startAddOrder() {
        if (TextUtils.isEmpty(address_id)) {
            AtyUtils.showShort(mActivity, "请添加收货地址", false);
        } else {
            // The choice of payment type is handed to the pay dialog inherited from
            // BasePayActivity.
            dialogPay.showPayTypeDialog(payMoney);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The call to super keeps the inherited login result handling. The cases below run only
        // for RESULT_OK with a non-null intent.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 10001:
                    // A 10001 result reloads through initData, which fetches the default address
                    // again.
                    initData();
                    break;
                case 10002:// 选择收货地址
                    setDefaultAddress((UserAddressList) data.getSerializableExtra("address"));
                    break;
            }
        }
    }

    // 设置默认地址数据
    @SuppressLint("SetTextI18n")
    @Override
    public void setDefaultAddress(UserAddressList address) {
        this.address = address;
        // Null resets to the empty state: the add link is visible, the contact block is gone, only
        // labels remain, and an empty address_id blocks submitting.
        if (address == null) {
            address_id = "";
            tv_add_address.setVisibility(View.VISIBLE);
            ll_order_contact.setVisibility(View.GONE);
            tv_order_contact_name.setText("收货人：");
            tv_order_contact_phone.setText(null);
            tv_order_contact_address.setText("收货地址：");
        } else {
            address_id = address.id;
            tv_add_address.setVisibility(View.GONE);
            ll_order_contact.setVisibility(View.VISIBLE);
            tv_order_contact_name.setText(TextUtils.isEmpty(address.shouhr) ? "" : address.shouhr);
            tv_order_contact_phone.setText(address.shdh);
            // Joins province, city, country and shdz after the label, with no separators.
            tv_order_contact_address.setText("收货地址：" + address.province + address.city + address.country + address.shdz);
        }
    }

    @Override
    protected void paySuccess(String order_id) {
        // Only marks the result for the caller; closing the screen is left to payFinish.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void payFailed() {

    }

    @Override
    protected void payFinish() {
        finish();
    }
}

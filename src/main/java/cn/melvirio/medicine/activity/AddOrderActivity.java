/*
 * Confirms a points-shop order for one goods item. It shows the delivery address and the total in
 * points, and submits the order. actionStart supplies a quantity string and the goods details. The
 * app type from API.getAppType selects the behaviour. For type 2, a selectable address from the
 * user address list is required, and its id is sent as addrId. For other types, the first address
 * from getBcUserAddr is shown for display only. A successful submit closes the screen.
 */
package cn.melvirio.medicine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.IntegralGoodsDetails;
import cn.melvirio.medicine.bean.UserAddress;
import cn.melvirio.medicine.bean.UserAddressList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.lzy.okgo.model.Response;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */

public class AddOrderActivity extends BaseActivity {

    /**
     * Read once in initIntent and checked in the layout, address loading, address clicks and
     * submission; 2 is the only value treated differently.
     */
    private int appType;
    private TextView tv_user_name;
    private TextView tv_user_phone;
    private TextView tv_user_address;
    private ImageView iv_goods_img;
    private ImageView iv_right;
    private TextView tv_goods_name;
    private TextView tv_goods_price;
    private TextView tv_cart_money;
    private TextView tv_add_order;
    private TextView tv_msg;
    private RelativeLayout rl_address;
    private TextView tv_add_address;
    private LinearLayout ll_address;
    /**
     * Kept as a string because it is both parsed by BigDecimal for the total and sent unchanged as
     * goodsCount.
     */
    private String count;
    private IntegralGoodsDetails data;
    private UserAddressList cAddress;


    /**
     * Both extras are required: a null data makes initIntent finish, and count must be a numeric
     * string for the total in initData.
     */
    public static void actionStart(Context context, String count, IntegralGoodsDetails data) {
        context.startActivity(new Intent(context, AddOrderActivity.class).
                putExtra("count", count).
                putExtra("data", data));
    }

    @Override
    public void initIntent(Intent intent) {
        count = intent.getStringExtra("count");
        data = (IntegralGoodsDetails) intent.getSerializableExtra("data");
        // finish() does not stop the rest of setup, which is why initData checks data again before
        // using it.
        if (data == null) finish();
        appType = API.getAppType(mActivity);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("确认订单")
                .setBackImage(R.drawable.back_white)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_order);
    }

    @Override
    public void initView() {
        super.initView();
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        iv_goods_img = (ImageView) findViewById(R.id.iv_goods_img);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_cart_money = (TextView) findViewById(R.id.tv_cart_money);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);

        // For type 2 the address row starts as an add-address prompt with an arrow;
        // initCUserAddressInfo swaps it for the filled address once one exists.
        if (appType == 2) {
            tv_msg.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
            tv_add_address.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.GONE);
        }

        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appType == 2) {
                    // Only type 2 can pick an address; the list screen returns its choice under
                    // request code 10002.
                    startActivityForResult(new Intent(mActivity, UserAddressListActivity.class).putExtra("isReturn", true), 10002);
                }
            }
        });
        tv_add_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                submit();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // The address source follows appType, and the goods block is filled independently of
        // whether that request succeeds.
        if (appType == 2) {
            getCUserAddressInfo();
        } else {
            getBcUserAddressInfo();
        }
        if (data != null) {
            MyApplication.imageLoader.loadImage(data.mainImage + "", iv_goods_img);
            tv_goods_price.setText(data.goodsPoint + "积分");
            tv_goods_name.setText(data.goodsName);
            // The total is goodsPoint times count in BigDecimal, avoiding int overflow; for
            // example goodsPoint 150 and count "3" give 应付：450积分.
            tv_cart_money.setText("应付：" + new BigDecimal(data.goodsPoint).multiply(new BigDecimal(count)) + "积分");
        }
    }


    /**
     * Only the first returned address is shown; an empty or null list leaves the address fields
     * unchanged.
     */
    public void getBcUserAddressInfo() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        ZmOkGo.request(API.getBcUserAddr, params).tag(getRequestTag())
                .execute(new OkGoDatasListener<UserAddress>(this, "获取数据", 2,
                        "获取地址失败，请稍后重试！", UserAddress.class) {
                    @Override
                    public void onDatasResponse(List<UserAddress> datas) {
                        if (datas != null && datas.size() > 0) {
                            initBcUserAddressInfo(datas.get(0));
                        }
                    }
                });

    }

    /**
     * The first entry of the user's address list becomes the default; with no addresses cAddress
     * stays null and submit asks for one.
     */
    public void getCUserAddressInfo() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        ZmOkGo.request(API.userAddressList, params).tag(getRequestTag())
                .execute(new OkGoDatasListener<UserAddressList>(this, "获取默认收货地址", UserAddressList.class) {
                    @Override
                    public void onDatasResponse(List<UserAddressList> datas) {
                        if (datas != null && datas.size() > 0) {
                            initCUserAddressInfo(datas.get(0));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Display only: this does not set cAddress, because submission for these app types sends no
     * address id.
     */
    private void initBcUserAddressInfo(UserAddress data) {
        tv_user_name.setText(TextUtils.isEmpty(data.shouhr) ? "" : data.shouhr);
        tv_user_phone.setText(data.shdh);
        tv_user_address.setText(data.shdz);
    }

    private void initCUserAddressInfo(UserAddressList data) {
        // Stored for submit, which reads its id as addrId.
        cAddress = data;
        tv_add_address.setVisibility(View.GONE);
        ll_address.setVisibility(View.VISIBLE);
        tv_user_name.setText(TextUtils.isEmpty(data.shouhr) ? "" : data.shouhr);
        tv_user_phone.setText(data.shdh);
        // The full address is province, city, district and street joined with no separators.
        tv_user_address.setText(data.province + data.city + data.country + data.shdz);
    }

    public void submit() {
        // Type 2 cannot submit without an address; other types skip this check.
        if (appType == 2 && cAddress == null) {
            AtyUtils.showShort(mActivity, "请添加收货地址", false);
        } else {
            Map<String, String> params = API.getParams("userId", API.getUserId());
            params.put("classType", API.getClassType());
            params.put("pointShopGoodsId", data.id);
            params.put("goodsCount", count);
            // addrId is added only for type 2, so other types submit userId, classType, goods id
            // and count only.
            if (appType == 2) {
                params.put("addrId", cAddress.id);
            }
            ZmOkGo.request(API.pointOrderTj, params).tag(getRequestTag())
                    .execute(new OkGoSuccessListener(this, "获取数据", "正在提交, 请稍后...", 3) {
                        @Override
                        public void onSuccessResponse(String result) {
                            // The screen closes only on a successful response; failures are left
                            // to OkGoSuccessListener.
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 10001:
                    // Reruns the whole load, fetching the address again and redrawing the goods
                    // block.
                    initData();
                    break;
                case 10002:
                    // Uses the address returned by the list screen in place of the default one,
                    // replacing cAddress as well.
                    initCUserAddressInfo((UserAddressList) data.getSerializableExtra("address"));
                    break;
                default:
                    break;
            }
        }
    }
}

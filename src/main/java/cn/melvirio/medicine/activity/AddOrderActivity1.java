/*
 * Builds the order confirmation screen for one shop's goods and submits the order before handing
 * off to payment. The goods list arrives as JSON in the launch intent, and getGoodsFreight sums it
 * into goodsTotalAmount and a comma-joined id string. setGoodsTotalPrice subtracts the chosen
 * coupon and then asks the server for freight; the freight reply recomputes the payable total. The
 * coupon dialog's callback reruns that same path whenever the coupon changes. Submitting sends the
 * order, handles a stock-shortage reply through a confirm dialog, and passes the returned order
 * data to the base class's payment flow.
 */
package cn.melvirio.medicine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.aframework.widget.noscroll.NoScrollRecyclerView;
import cn.melvirio.medicine.adapter.GoodsListAdapter;
import cn.melvirio.medicine.base.BasePayActivity;
import cn.melvirio.medicine.bean.CouponList;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.bean.PayOrderData;
import cn.melvirio.medicine.bean.UserAddress;
import cn.melvirio.medicine.dialog.CouponListDialog;
import cn.melvirio.medicine.event.UserEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zm.bus.event.BusProvider;

/**
 * 下单确认订单页面2
 */
public class AddOrderActivity1 extends BasePayActivity implements View.OnClickListener {

    /**
     * goodsIds is the comma-joined goods id list and is also sent as cartIds; couponId becomes ""
     * when no coupon is chosen.
     */
    private String shopName, shopId, goodsIds, cartIds, couponId;
    private List<GoodsList> goodsList;

    /**
     * Exact sum of price times count over all goods, before coupon and freight; getGoodsFreight
     * must fill it before any price calculation runs.
     */
    private BigDecimal goodsTotalAmount;
    /**
     * goodsTotalPrice is the payable amount as a two-decimal string; goodsTotalPrice0 is goods
     * plus freight before the coupon is taken off.
     */
    private String goodsTotalPrice, goodsTotalPrice0;
    private int goodsTotalCount;
    private double couponPrice;

    private CouponListDialog couponListDialog;
    private DefaultHintDialog payHintDialog;

    /**
     * The goods list travels as a JSON string under "json", which initIntent parses back into
     * GoodsList objects.
     */
    public static void actionStart(Context context, String shopName, String shopId, List<GoodsList> goodsList) {
        context.startActivity(new Intent(context, AddOrderActivity1.class)
                .putExtra("shopName", shopName)
                .putExtra("shopId", shopId)
                .putExtra("json", JSON.toJSONString(goodsList))
        );
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        shopName = intent.getStringExtra("shopName");
        shopId = intent.getStringExtra("shopId");
        String json = intent.getStringExtra("json");
        if (TextUtils.isEmpty(json)) {
            finish();
        }
        goodsList = JSON.parseArray(json, GoodsList.class);
        AtyUtils.i("下单商品数据", JSON.toJSONString(goodsList));
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("确认订单").setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_order1);
    }

    private LinearLayout ll_coupon;
    private TextView tv_total_price, tv_add_order;
    private TextView tv_user_name, tv_user_address, tv_shop_name, tv_freight_price, tv_cart_money, tv_coupon;
    private NoScrollRecyclerView rv_goods_list;

    @Override
    public void initView() {
        super.initView();
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        rv_goods_list = (NoScrollRecyclerView) findViewById(R.id.rv_goods_list);
        rv_goods_list.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_goods_list.addItemDecoration(new ListItemDecoration(mActivity));
        tv_freight_price = (TextView) findViewById(R.id.tv_freight_price);
        tv_cart_money = (TextView) findViewById(R.id.tv_cart_money);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);

        ll_coupon.setOnClickListener(this);
        tv_add_order.setOnClickListener(this);

        // The dialog is created only once per activity instance. Its callback sends type -1 with a
        // coupon list, which leaves data null and so clears the coupon, or type 1 with a single
        // chosen coupon.
        if (couponListDialog == null) {
            couponListDialog = new CouponListDialog(mActivity);
            couponListDialog.setOnCallbackListener(new OnCallbackListener() {
                @Override
                public void onCallback(int type, Object... obj) {
                    List<CouponList> datas = null;
                    CouponList data = null;
                    if (type == -1) {
                        datas = (List<CouponList>) obj[0];
                    } else if (type == 1) {
                        data = (CouponList) obj[0];
                    }
                    if (data != null) {
                        tv_coupon.setText(data.couponName);
                        couponId = data.id;
                        couponPrice = data.couponMoney;
                    } else {
                        couponId = "";
                        couponPrice = 0;
                    }
                    // Recomputes the total and starts a new freight request with the updated
                    // amount.
                    setGoodsTotalPrice();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_coupon) {
            couponListDialog.showDialog();
        } else if (v.getId() == R.id.tv_add_order) {
            // The pay dialog gets whatever goodsTotalPrice was last set to, which includes freight
            // only once a freight reply has arrived.
            dialogPay.showPayTypeDialog(Double.parseDouble(goodsTotalPrice));
        }
    }

    /**
     * Makes no request; it only totals the list. For example, goods priced "12.50" with count 2
     * and "3.00" with count 1 give goodsTotalAmount 28.00, goodsTotalCount 3 and goodsIds "5,7"
     * for ids 5 and 7.
     */
    private void getGoodsFreight() {
        goodsTotalAmount = new BigDecimal("0.00");
        int goodsCount = 0;
        StringBuilder ids = new StringBuilder();
        for (GoodsList data : goodsList) {
            ids.append(data.id).append(",");
            goodsCount += data.goodsCount;
            // Goods with an empty price still add their id and count but nothing to the amount.
            if (!TextUtils.isEmpty(data.goodsPrice)) {
                BigDecimal goodsPriceDecimal = new BigDecimal(data.goodsPrice);
                // The count goes through a string so the BigDecimal is an exact integer.
                BigDecimal itemTotal = goodsPriceDecimal.multiply(new BigDecimal(String.valueOf(data.goodsCount)));
                goodsTotalAmount = goodsTotalAmount.add(itemTotal);
            }
        }
        goodsIds = ids.toString();
        // Drops the trailing comma; an empty list leaves goodsIds as "".
        if (!TextUtils.isEmpty(goodsIds) && goodsIds.endsWith(",")) {
            goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
        }
        goodsTotalCount = goodsCount;
    }

    @Override
    public void initData() {
        getBcUserAddressInfo();// 获取收货地址数据
        // Must run before setGoodsTotalPrice and the coupon lookup, since both read
        // goodsTotalAmount or goodsIds.
        getGoodsFreight();
        setGoodsTotalPrice();
        couponListDialog.getOrderCouponList(1, goodsIds, tv_coupon);

        tv_shop_name.setText(shopName);
        GoodsListAdapter adapter = new GoodsListAdapter(R.layout.item_goods_list_linear0, goodsList, 4);
        rv_goods_list.setAdapter(adapter);
    }

    private void setGoodsTotalPrice() {
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 27.995 becomes "28.00". This value is
        // then sent as totalPrice by getFreightInfo (run after it), whose answer adds the freight.
        goodsTotalPrice = goodsTotalAmount.subtract(new BigDecimal(couponPrice)).setScale(2, 4).toString();
        getFreightInfo();
        // Shows the pre-freight total at once; the freight reply replaces it later.
        showTotalPrice();
    }

    private void showTotalPrice() {
        tv_total_price.setText(SpannableStringUtils.getBuilder("合计：")
                .append("¥ ").setProportion(0.7f).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorRedBg))
                .append(AtyUtils.get2Point(goodsTotalPrice)).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorRedBg))
                .create());
    }

    /**
     * 获取收货地址列表
     */
    public void getBcUserAddressInfo() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        ZmOkGo.request(API.getBcUserAddr, params).tag(getRequestTag()).execute(new OkGoDatasListener<UserAddress>(this,
                "获取数据", 2, "获取地址失败，请稍后重试！", UserAddress.class) {
            @Override
            public void onDatasResponse(List<UserAddress> datas) {
                // Only the first returned address is shown; an empty list leaves the address views
                // unchanged.
                if (datas != null && datas.size() > 0) {
                    initBcUserAddressInfo(datas.get(0));
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initBcUserAddressInfo(UserAddress data) {
        // With no recipient name only the phone is shown; otherwise the name, a space-tab
        // separator, and then the phone.
        tv_user_name.setText((TextUtils.isEmpty(data.shouhr) ? "" : data.shouhr + " \t ") + data.shdh);
        tv_user_address.setText(data.shdz);
    }

    /**
     * Each call starts a new request, so a coupon change triggers a fresh freight lookup. A
     * missing shiftFee is shown and added as 0.00.
     */
    public void getFreightInfo() {
        Map<String, String> params = API.getParams("jigid", shopId);
        params.put("totalPrice", goodsTotalPrice);
        ZmOkGo.request(API.getOrderShiftFee, params).tag(getRequestTag()).execute(new OkGoDatasListener<String>(this,
                "获取运费金额数据", String.class) {
            @Override
            public void onDatasResponse(List<String> datas) {
                if (datas != null && datas.size() > 0) {
                    String json = datas.get(0);
                    // Only the first element is read, parsed as a JSON object holding shiftFee.
                    String shiftFee = JSON.parseObject(json).getString("shiftFee");
                    if (TextUtils.isEmpty(shiftFee)) {
                        shiftFee = "0.00";
                    }
                    tv_freight_price.setText(API.getPriceAddRMB(shiftFee));

                    // With goods 28.00, freight "6.00" and a 5.0 coupon, goodsTotalPrice0 is
                    // "34.00" and goodsTotalPrice is "29.00".
                    goodsTotalPrice0 = goodsTotalAmount.add(new BigDecimal(shiftFee)).setScale(2, 4).toString();
                    goodsTotalPrice = new BigDecimal(goodsTotalPrice0).subtract(new BigDecimal(couponPrice)).setScale(2, 4).toString();
                    showTotalPrice();
                    // The subtotal line shows the item count and goods plus freight, without the
                    // coupon.
                    tv_cart_money.setText(SpannableStringUtils.getBuilder("共" + goodsTotalCount + "件商品 \t 小计：")
                            .append("¥ ").setProportion(0.7f).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorRedBg))
                            .append(AtyUtils.get2Point(goodsTotalPrice0)).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorRedBg))
                            .create());
                }
            }
        });
    }

    @Override
    protected void addOrder(final int payType) {
        // Sends the joined goods ids as cartIds together with the current couponId, which may be
        // "".
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("jigid", shopId);
        params.put("cartIds", goodsIds);
        params.put("couponId", couponId);
        params.put("orderMark", "");
        // payType 1 sends the first payment label; any other value sends the second.
        params.put("payType", payType == 1 ? "支付宝支付" : "微信支付");
        ZmOkGo.request(API.jiesuanyh, params).tag(getRequestTag()).execute(new OkGoDatasListener<PayOrderData>(this,
                "提交订单", "正在提交订单...", 2, "提交订单失败，请稍后再试!", PayOrderData.class) {
            @Override
            public void onSuccessResponse(String response) {
                // Replies that pass filterJson go to the listener's normal handling, which leads
                // to onDatasResponse below.
                if (API.filterJson(response)) {
                    super.onSuccessResponse(response);
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.getInt(JsonUtils.CODE);
                        String json = obj.getString(JsonUtils.DATA);
                        // A data list is parsed only when the code equals STOCK_SHORT; for any
                        // other code nothing further happens here.
                        final List<PayOrderData> datas = code == OkGoSuccessListener.STOCK_SHORT ? JSON.parseArray(json, PayOrderData.class) : null;
                        if (datas != null && datas.size() > 0) {
                            final PayOrderData data = datas.get(0);
                            // A new hint dialog is built for each stock-shortage reply.
                            payHintDialog = new DefaultHintDialog(mActivity);
                            payHintDialog.showHintDialog2("商品库存不足，确定继续下单吗？", new DefaultHintDialogListener() {
                                @Override
                                public void clickConfirmButton() {
                                    // Confirm sends orderStatus "1" and cancel sends "0"; in both
                                    // cases a successful reply still goes on to payment.
                                    addOrder0(data, "1", payType);// 继续加入订单
                                }

                                @Override
                                public void clickCancelButton() {
                                    addOrder0(data, "0", payType);// 取消加入订单
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDatasResponse(List<PayOrderData> datas) {
                if (datas != null && datas.size() > 0) {
                    getPayType(payType, datas.get(0));
                }
            }
        });
    }

    /**
     * Sends the server's own orderId, gcount and cartIds back unchanged, together with the user's
     * choice.
     */
    private void addOrder0(PayOrderData data, String type, final int payType) {
        Map<String, String> params = API.getParams("orderId", data.orderId);
        params.put("gcount", data.gcount);
        params.put("cartIds", data.cartIds);
        params.put("orderStatus", type);
        ZmOkGo.request(API.xiadanyhUpdate, params).tag(getRequestTag()).execute(new OkGoDatasListener<PayOrderData>(this,
                "库存不足时下单数据", PayOrderData.class) {
            @Override
            public void onDatasResponse(List<PayOrderData> datas) {
                if (datas != null && datas.size() > 0) {
                    getPayType(payType, datas.get(0));
                }
            }
        });
    }

    @Override
    protected void paySuccess(String order_id) {
        // Posts UserEvent 4 on the bus before closing the page.
        BusProvider.getInstance().post(new UserEvent(4));
        finish();
    }

    @Override
    protected void payFailed() {

    }

    @Override
    protected void payFinish() {

    }
}

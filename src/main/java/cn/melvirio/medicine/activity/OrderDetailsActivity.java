/*
 * Shows one order fetched by the id passed in the Intent, and offers the actions allowed for its
 * status: cancel, delete, reorder, pay, confirm receipt, refund, return or review. initIntent
 * stores the id, initView binds the widgets and reads appType, and initData loads the details.
 * setOrderDetailsInfo then keeps the order in `data`, fills the screen and sets the labels of the
 * three action buttons. Clicks are routed by reading a button's label back into clickBtn. Each
 * request picks its endpoint from appType. Payment goes through the BasePayActivity hooks
 * addOrder, paySuccess, payFailed and payFinish, with a stock-shortage retry through addOrder0.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.aframework.widget.noscroll.NoScrollRecyclerView;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BasePayActivity;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.bean.OrderDetails;
import cn.melvirio.medicine.bean.PayOrderData;
import cn.melvirio.medicine.event.CartEvent;
import cn.melvirio.medicine.event.OrderEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zm.bus.event.BusProvider;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BasePayActivity implements View.OnClickListener {
    private TextView tv_order_state;
    private TextView tv_order_sign;
    private TextView tv_address_name;
    private TextView tv_address;
    private TextView tv_shop_name;
    private NoScrollRecyclerView rv_goods;
    private TextView tv_freight;
    private TextView tv_coupon;
    private LinearLayout ll_coupon;
    private TextView tv_coupon_price;
    private TextView tv_bill_info;
    private TextView tv_total_price;
    private LinearLayout ll_ogistical_detail;
    private TextView tv_logistical_detail;
    private TextView tv_logistical_info;
    /**
     * Action buttons whose labels come from the order status in setOrderDetailsInfo; onClick
     * passes the label text to clickBtn, so those labels and clickBtn's case strings must stay
     * identical.
     */
    private TextView tv_btn1;
    private TextView tv_btn2;
    private TextView tv_btn3;

    /**
     * Read once in initView; when it is 2 every request uses the his* endpoint, bill info is
     * hidden, shop taps open the shop page and goods open detail type 3.
     */
    private int appType;
    /**
     * Order id from the "id" extra; it is sent by the details, cancel, delete, confirm, pay and
     * reorder requests.
     */
    private String id2;
    /**
     * First order of the details response; null until it arrives, so handlers that need it check
     * for null first.
     */
    private OrderDetails data;

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        id2 = intent.getStringExtra("id");
        // Without an id no request can be built, so the screen is closed.
        if (TextUtils.isEmpty(id2)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("订单详情")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_order_details);
    }

    @Override
    public void initView() {
        super.initView();
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_order_sign = (TextView) findViewById(R.id.tv_order_sign);
        tv_address_name = (TextView) findViewById(R.id.tv_address_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        rv_goods = (NoScrollRecyclerView) findViewById(R.id.rv_goods);
        // A vertical list; the adapter is only attached once the order arrives.
        rv_goods.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_goods.addItemDecoration(new ListItemDecoration(mActivity));
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_bill_info = (TextView) findViewById(R.id.tv_bill_info);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        tv_logistical_detail = (TextView) findViewById(R.id.tv_logistical_detail);
        tv_logistical_info = (TextView) findViewById(R.id.tv_logistical_info);
        tv_btn1 = (TextView) findViewById(R.id.tv_btn1);
        tv_btn2 = (TextView) findViewById(R.id.tv_btn2);
        tv_btn3 = (TextView) findViewById(R.id.tv_btn3);
        ll_ogistical_detail = (LinearLayout) findViewById(R.id.ll_ogistical_detail);
        // Only status 5 in setOrderDetailsInfo makes this button visible.
        tv_btn3.setVisibility(View.GONE);
        // Requests built later read this field, so initView must run before initData loads the
        // order.
        appType = API.getAppType(mActivity);
        // Bill info is shown unless appType is 2.
        tv_bill_info.setVisibility(appType == 2 ? View.GONE : View.VISIBLE);

        ll_coupon.setOnClickListener(this);
        tv_logistical_detail.setOnClickListener(this);
        tv_btn1.setOnClickListener(this);
        tv_btn2.setOnClickListener(this);
        tv_btn3.setOnClickListener(this);
        tv_shop_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_coupon) {

        } else if (v.getId() == R.id.tv_logistical_detail) {
            // Taps before the details load do nothing, because the logistics number comes from
            // data.
            if (data != null) {
                startActivity(new Intent(mActivity, WebContentActivity.class)
                        .putExtra("type", 13).putExtra("logisticalNum", data.logisticsNo)
                );
            }
        } else if (v.getId() == R.id.tv_btn1) {
            // The button's current label, not its id, decides the action.
            clickBtn(AtyUtils.getText(tv_btn1));
        } else if (v.getId() == R.id.tv_btn2) {
            clickBtn(AtyUtils.getText(tv_btn2));
        } else if (v.getId() == R.id.tv_btn3) {
            clickBtn(AtyUtils.getText(tv_btn3));
        }
        // A separate check from the chain above; view ids are distinct, so at most one branch acts
        // per tap.
        if (v.getId() == R.id.tv_shop_name) {
            // The shop page opens only when appType is 2 and the order has loaded; it receives the
            // order's jigid as "id".
            if (API.getAppType(mActivity) == 2 && data != null) {
                Bundle bundle = new Bundle();
                bundle.putString("id", data.jigid);
                toActivityAddBundle("/customer/activity/shop", bundle);
            }
        }
    }

    /**
     * Created on the first refund tap for a shop without online refund, then reused so later taps
     * only show it again.
     */
    private DefaultHintDialog hintDialog;

    /**
     * Maps a button label to its request or screen. For example, status 3 labels tv_btn1 "申请退货",
     * so a tap opens ApplyOrAppraiseActivity in mode 1 for this order. Labels with no case do
     * nothing.
     */
    private void clickBtn(String s) {
        switch (s) {
            case "取消订单":
                cancelOrDelOrder(id2, "1");
                break;
            case "删除":
                cancelOrDelOrder(id2, "2");
                break;
            case "再次购买":
                againBuy(id2);
                break;
            case "立即支付":
                // realPrice is cut to two decimals as text, parsed to a double and passed with the
                // order id to the base pay dialog; addOrder below is the override that posts the
                // chosen pay type.
                showPayTypeDialog(Double.parseDouble(AtyUtils.get2Point(data.realPrice)), id2);
                break;
            case "确认收货":
                confirmOrder(id2);
                break;
            case "申请退货":
                ApplyOrAppraiseActivity.actionStart(mActivity, 1, id2);
                break;
            case "申请退款":
                if (data != null) {
                    // Only 0 blocks online refund; any other value opens the refund screen with
                    // the order id.
                    if (data.onlineTk == 0) {
                        // 否，则该商家不支持线上退款
                        if (hintDialog == null) {
                            hintDialog = new DefaultHintDialog(mActivity);
                            // The confirm text is tinted with the theme colour before the dialog
                            // content is set.
                            hintDialog.tv_hint_confirm.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                            hintDialog.showHintDialog1("我知道了", "提示", "该商家不支持线上退款，请联系客服", new DefaultHintDialogListener() {
                                @Override
                                public void clickConfirmButton() {
                                }

                                @Override
                                public void clickCancelButton() {
                                }
                            });
                        }
                        // Reached on every such tap, so a dialog that was closed before is shown
                        // again.
                        hintDialog.showDialog();
                    } else {
                        // 是，跳转到退款界面
                        startActivity(new Intent(mActivity, ApplyForRefundActivity.class).putExtra("id", id2));
                    }
                }
                break;
            // Both review labels open the same screen in mode 2; the target screen gets no hint of
            // which label was tapped.
            case "立即评价":
            case "查看评价":
                ApplyOrAppraiseActivity.actionStart(mActivity, 2, id2);
                break;
        }
    }

    @Override
    public void initData() {
        // The only load of the order on this screen; actions that change the order close the
        // screen rather than reload it.
        getOrderDetailsInfo();
    }

    public void getOrderDetailsInfo() {
        Map<String, String> map = API.getParams("id", id2);
        // When appType is 2 the hisOrderInfo endpoint is used; otherwise ptOrderInfo.
        PostRequest request = ZmOkGo.request(appType == 2 ?
                API.hisOrderInfo : API.ptOrderInfo, map);
        request.tag(getRequestTag());
        request.execute(new OkGoDatasListener<OrderDetails>(this, "获取订单详情数据", OrderDetails.class) {
            @Override
            public void onSuccessResponse(String response) {
                // Responses rejected by filterJson are ignored here and the screen stays empty.
                // Accepted ones have their "data" array read with fastjson, converted to a list by
                // Gson and handed to onDatasResponse directly.
                if (API.filterJson(response)) {
                    JSONArray array = JSON.parseObject(response).getJSONArray("data");
                    // Created lazily and kept in the field below, so repeated loads reuse one
                    // instance.
                    if (gson == null) {
                        gson = new Gson();
                    }
                    List<OrderDetails> datas = gson.fromJson(array.toString(),
                            new TypeToken<List<OrderDetails>>() {
                            }.getType());
                    onDatasResponse(datas);
                }
            }

            @Override
            public void onDatasResponse(List<OrderDetails> datas) {
                // A null or empty list leaves the screen unchanged and data stays null.
                if (datas != null && datas.size() > 0) {
                    setOrderDetailsInfo(datas);
                }
            }
        });
    }

    private Gson gson;

    private void setOrderDetailsInfo(List<OrderDetails> datas) {
        // Only the first element is used; any further orders in the array are ignored.
        data = datas.get(0);

        // Only the pending-payment state restyles tv_btn2 with a theme-coloured outline and text.
        if (data.orderStatus == 1) {
            tv_btn2.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_stroke_theme_50dp));
            tv_btn2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
        }

        // The logistics block is hidden only for status 1; every other status shows it.
        ll_ogistical_detail.setVisibility(data.orderStatus == 1 ? View.GONE : View.VISIBLE);
        // Each status makes visible and labels only the buttons it uses; statuses outside 1 to 6
        // change no label or button and leave the state text unset.
        switch (data.orderStatus) {
            case 1:// 待支付
                tv_btn1.setVisibility(View.VISIBLE);
                tv_btn2.setVisibility(View.VISIBLE);
                tv_order_state.setText("待支付");
                tv_btn1.setText("取消订单");
                tv_btn2.setText("立即支付");
                break;
            case 2:// 待发货
                tv_btn1.setVisibility(View.VISIBLE);
                tv_order_state.setText("待发货 ");
                tv_btn1.setText("申请退款");
                break;
            case 3:// 待收货
                tv_btn1.setVisibility(View.VISIBLE);
                tv_btn2.setVisibility(View.VISIBLE);
                tv_order_state.setText("待收货");
                tv_btn1.setText("申请退货");
                tv_btn2.setText("确认收货");
                break;
            case 4:// 待评价
                tv_btn2.setVisibility(View.VISIBLE);
                tv_order_state.setText("待评价");
                tv_btn2.setText("立即评价");
                break;
            case 5:// 已完成
                tv_btn1.setVisibility(View.VISIBLE);
                tv_btn3.setVisibility(View.VISIBLE);
                tv_order_state.setText("已完成");
                tv_btn1.setText("删除");
                tv_btn3.setText("查看评价");
                break;
            case 6:// 已取消
                tv_btn1.setVisibility(View.VISIBLE);
                tv_btn2.setVisibility(View.VISIBLE);
                tv_order_state.setText("已取消");
                tv_btn1.setText("删除");
                tv_btn2.setText("再次购买");
                break;
        }
        // Recipient name plus a tab when present, then the phone in lighter grey; with an empty
        // name only the phone appears.
        tv_address_name.setText(SpannableStringUtils.getBuilder(TextUtils.isEmpty(data.shouhr) ? "" :
                (data.shouhr + "\t")).append(data.shdh).setForegroundColor(
                ContextCompat.getColor(mActivity, R.color.colorTextLighterGray))
                .create());
        tv_address.setText(data.shdz);
        tv_shop_name.setText(data.jigmc);
        // A new adapter is built for the goods of this order.
        rv_goods.setAdapter(new GoodsListAdapter(R.layout.item_order_goods_list, data.goodsList));
        tv_freight.setText(API.getPriceAddRMB(data.shiftFee));
        tv_coupon.setText(API.getPriceAddRMB(data.couponMoney));
        tv_bill_info.setText(data.fp);
        // For totalCount 3 this reads "共 3 件商品 实付：" followed by the real price with its currency
        // sign, drawn 1.3 times larger in red.
        tv_total_price.setText(SpannableStringUtils.getBuilder("共 " + data.totalCount + " 件商品 实付：")
                .append(API.getPriceAddRMB(data.realPrice))
                .setProportion(1.3f)
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorRedBg)).create());
        // Only the first log entry is shown; with no entries the text keeps its layout default.
        if (data.orderLogs != null && data.orderLogs.size() > 0) {
            tv_logistical_info.setText(data.orderLogs.get(0).logInfo);
        }
    }

    /**
     * Shared by cancel and delete, which differ only in updateType; the his* endpoint is used when
     * appType is 2.
     */
    public void cancelOrDelOrder(String id, String updateType) {
        Map<String, String> map = API.getParams("id", id);
        map.put("updateType", updateType); // 1-取消订单 2-删除
        PostRequest request = ZmOkGo.request(appType == 2 ?
                API.czHisOrder : API.czOrder, map);
        request.tag(getRequestTag());
        // On success the screen closes and no event is posted.
        request.execute(new OkGoSuccessListener(this, "获取数据", "正在提交, 请稍后...", 3) {
            @Override
            public void onSuccessResponse(String response) {
                // 取消或删除后结束当前界面
                finish();
            }
        });
    }

    public void confirmOrder(String id) {
        Map<String, String> map = API.getParams("id", id);
        PostRequest request = ZmOkGo.request(appType == 2 ?
                API.hisOrderShouHuo : API.confirmReceipt, map);
        request.tag(getRequestTag());
        request.execute(new OkGoSuccessListener(this, "获取数据", "正在提交, 请稍后...", 3) {
            @Override
            public void onSuccessResponse(String response) {
                // Other subscribers are told through the bus before the screen closes.
                BusProvider.getInstance().post(new CartEvent(2));
                finish();
            }
        });
    }

    /**
     * payType 1 is sent as Alipay and any other value as WeChat; the his* endpoint is used when
     * appType is 2.
     */
    @Override
    protected void addOrder(final int payType) {
        Map<String, String> map = API.getParams("id", id2);
        map.put("payType", payType == 1 ? "支付宝支付" : "微信支付");
        PostRequest request = ZmOkGo.request(appType == 2 ?
                API.hisOrderPay : API.orderPay, map);
        request.tag(getRequestTag());
        request.execute(new OkGoDatasListener<PayOrderData>(this, "提交订单", PayOrderData.class) {
            @Override
            public void onSuccessResponse(String response) {
                // An accepted response goes to the listener's own parsing; a rejected one is
                // checked for a stock shortage.
                if (API.filterJson(response)) {
                    super.onSuccessResponse(response);
                } else {
                    // code 为 600 时提示库存不足，确认是否继续下单
                    try {
                        // Reads the code and the "data" array. For example, STOCK_SHORT with one
                        // order opens a prompt: confirm sends status "1" to addOrder0 and cancel
                        // sends "0".
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt(JsonUtils.CODE);
                        String jsonData = object.getString(JsonUtils.DATA);
                        final List<PayOrderData> datas = JSON.parseArray(jsonData, PayOrderData.class);
                        // Codes other than 600, and a 600 without an order, fall through with no
                        // prompt.
                        if (code == OkGoSuccessListener.STOCK_SHORT && datas != null && datas.size() > 0) {
                            final PayOrderData data = datas.get(0);
                            // A new dialog is built for every shortage, unlike the cached refund
                            // dialog.
                            payHintDialog = new DefaultHintDialog(mActivity);
                            payHintDialog.showHintDialog2("商品库存不足，确定继续下单吗？", new DefaultHintDialogListener() {
                                @Override
                                public void clickConfirmButton() {
                                    addOrder0(data, "1", payType);
                                }

                                @Override
                                public void clickCancelButton() {
                                    addOrder0(data, "0", payType);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A response whose code or data cannot be read ends here with a stack
                        // trace and no prompt.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDatasResponse(List<PayOrderData> datas) {
                if (datas != null && datas.size() > 0) {
                    // The first returned order continues payment through the base class with the
                    // pay type chosen earlier.
                    getPayType(payType, datas.get(0));
                }
            }
        });
    }

    private DefaultHintDialog payHintDialog;

    /**
     * Resubmits a stock-short order with the user's choice. orderId, gcount and cartIds are copied
     * from the shortage response, and the same endpoint is used for every appType.
     */
    private void addOrder0(PayOrderData data, String status, final int payType) {
        // status 0 否
        // status 1 是
        Map<String, String> map = API.getParams("orderId", data.orderId);
        map.put("gcount", data.gcount);
        map.put("cartIds", data.cartIds);
        map.put("orderStatus", status);
        PostRequest request = ZmOkGo.request(API.xiadanyhUpdate, map);
        request.tag(getRequestTag());
        request.execute(new OkGoDatasListener<PayOrderData>(this, "库存不足时下单数据", PayOrderData.class) {
            @Override
            public void onDatasResponse(List<PayOrderData> datas) {
                if (datas != null && datas.size() > 0) {
                    // As in addOrder, the first result continues payment with the originally
                    // chosen pay type.
                    getPayType(payType, datas.get(0));
                }
            }
        });
    }

    @Override
    protected void paySuccess(String order_id) {
        // A successful payment closes the screen; a failed or finished payment leaves it open,
        // since the two hooks below are empty.
        finish();
    }

    @Override
    protected void payFailed() {

    }

    @Override
    protected void payFinish() {

    }

    /**
     * 再次购买
     */
    public void againBuy(String id) {
        // The user id, order id and class type go to hisOrderBuy when appType is 2, otherwise to
        // buyAgain.
        Map<String, String> map = API.getParams("userId", API.getUserId());
        map.put("orderId", id);
        map.put("type", API.getClassType());
        PostRequest request = ZmOkGo.request(appType == 2 ?
                API.hisOrderBuy : API.buyAgain, map);
        request.tag(getRequestTag());
        request.execute(new OkGoSuccessListener(this, "获取数据", "正在提交, 请稍后...", 3) {

            @Override
            public void onSuccessResponse(String response) {
                // An OrderEvent is posted before closing so subscribers can react to the reorder.
                BusProvider.getInstance().post(new OrderEvent(1));
                finish();
            }
        });
    }

    /**
     * Binds each GoodsList item to one row; tapping a row opens that goods' detail screen.
     */
    public class GoodsListAdapter extends BaseQuickAdapter<GoodsList, BaseViewHolder> {

        GoodsListAdapter(int layoutResId, List<GoodsList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final GoodsList item) {
            helper.getLayoutPosition();

            ImageView iv_goods_select = helper.getView(R.id.iv_goods_select);
            iv_goods_select.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.iv_goods_select);

            ImageView iv_goods_img = helper.getView(R.id.iv_goods_img);
            TextView tv_goods_name = helper.getView(R.id.tv_goods_name);
            TextView tv_group_name = helper.getView(R.id.tv_group_name);
            TextView tv_goods_size = helper.getView(R.id.tv_goods_size);
            TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
            TextView tv_goods_count = helper.getView(R.id.tv_goods_count);

            // The selection icon is hidden in this order list, even though a child click listener
            // was registered for it above.
            iv_goods_select.setVisibility(View.GONE);

            // Concatenating with an empty string hands the loader a String whatever the field's
            // type; a null value becomes "null".
            MyApplication.imageLoader.loadImage(item.goodsImg + "", iv_goods_img);
            tv_goods_name.setText(item.goodsName);
            tv_group_name.setText(item.shopGroupName);
            tv_goods_size.setText("规格：" + item.goodsSpecification);
            tv_goods_count.setText("x" + item.goodsCount);
            tv_goods_price.setText(API.getPriceAddRMB(item.goodsPrice));

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated fast taps are dropped. The detail screen gets type 3 when appType
                    // is 2, otherwise 1, plus the item's hmrId.
                    if (!FastClickUtil.isFastClick()) {
                        mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class)
                                .putExtra("type", appType == 2 ? 3 : 1)
                                .putExtra("id", item.hmrId));
                    }
                }
            });
        }
    }
}

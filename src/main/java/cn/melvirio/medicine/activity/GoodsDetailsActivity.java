/*
 * Shows one medicine goods item and lets the signed-in user collect it, add it to the cart or buy
 * it at once, in one of two store modes chosen by the int "type" extra (3 or any other value).
 * initIntent reads the goods id and mode, and initView binds views and listeners. initData then
 * fires four independent requests (details, coupons, one review, cart count), and their callbacks
 * fill the screen. The details response is kept in the data field and, outside mode 3, starts
 * checkApplyOrder, which fills shopInfo; several click paths read these fields and return early
 * while they are still null. Each request URL and parameter name switches on type.
 */
package cn.melvirio.medicine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.aframework.widget.layout.RatioRelativeLayout;
import cn.melvirio.aframework.widget.noscroll.NoScrollRecyclerView;
import cn.melvirio.medicine.adapter.AppraiseListAdapter;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.AppraiseList;
import cn.melvirio.medicine.bean.CouponList;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.bean.MedicineShopCart;
import cn.melvirio.medicine.bean.ShopInfo;
import cn.melvirio.medicine.bean.ShoppingCarInfo;
import cn.melvirio.medicine.bean.ShoppingCart;
import cn.melvirio.medicine.dialog.CouponListDialog;
import cn.melvirio.medicine.dialog.GoodsStandardDialog1;
import cn.melvirio.medicine.event.CartEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.widget.BannerView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.wangzhen.statusbar.DarkStatusBar;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * Every tappable view is routed through the single onClick below, keyed by view id.
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the screen in mode 1, which every branch in this class treats like any mode other than
     * 3.
     */
    public static void actionActivity(Context context, String id) {
        actionActivity(context, 1, id);
    }

    /**
     * type selects the store mode and id is the goods id; initIntent reads them back under the
     * keys "type" and "id".
     */
    public static void actionActivity(Context context, int type, String id) {
        context.startActivity(new Intent(context, GoodsDetailsActivity.class)
                .putExtra("type", type)
                .putExtra("id", id));
    }

    /**
     * 3：用户端商城；其他：企业端商城
     */
    private int type;
    /**
     * Sent as "id", "hmrId" or "bcGoodsId" depending on mode; an empty value closes the screen in
     * initIntent.
     */
    private String goodsId;  //商品id

    @Override
    public void initIntent(Intent intent) {
        goodsId = intent.getStringExtra("id");
        // Defaults to -1 when absent, which falls into the non-3 branches everywhere.
        type = intent.getIntExtra("type", -1);
        if (TextUtils.isEmpty(goodsId)) {
            finish();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_goods_details);
    }

    private BannerView mBannerView;
    private TextView tv_goods_price0, tv_goods_price, tv_goods_name,
            tv_goods_price_and_stock_info, tv_finish, tv_coupon_price0,
            tv_coupon_price1, tv_coupon_info, tv_shop_name, tv_into_shop;
    private RelativeLayout rl_coupon;
    private TextView tv_appraise_count, tv_more_appraise;
    private NoScrollRecyclerView rv_appraise_list;

    private WebView mWebViewGoodsDetails, mWebView;

    private TextView tv_add_collect, tv_add_cart, tv_buy;
    private TextView tv_detail_goods_msg1, tv_detail_goods_msg2, tv_detail_goods_msg3,
            tv_detail_goods_msg4, tv_detail_goods_msg5, tv_detail_goods_msg6;

    private RadioButton rb_goods_info, rb_appraise, rb_goods_details;
    private TextView tv_shopping_car_count;
    private RatioRelativeLayout rl_car;

    @Override
    public void initView() {
        DarkStatusBar.get().fitDark(this);
        AtyUtils.setPaddingTop(mActivity, layout_2);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_car = (RatioRelativeLayout) findViewById(R.id.rl_car);
        rb_goods_info = (RadioButton) findViewById(R.id.rb_goods_info);
        rb_appraise = (RadioButton) findViewById(R.id.rb_appraise);
        rb_goods_details = (RadioButton) findViewById(R.id.rb_goods_details);
        tv_shopping_car_count = (TextView) findViewById(R.id.tv_shopping_car_count);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);

        mBannerView = (BannerView) findViewById(R.id.mBannerView);
        mBannerView.setBannerRatio(1);
        mBannerView.setBannerStyle(2);
        mConsecutiveScrollerLayout = (ConsecutiveScrollerLayout) findViewById(R.id.mConsecutiveScrollerLayout);
        // Keeps the three tab buttons in sync with scrolling by checking the button whose section
        // is the first visible child. Reaching ll_tab2 checks rb_appraise, and either WebView
        // checks rb_goods_details; any other child leaves the current check unchanged.
        mConsecutiveScrollerLayout.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollY, int oldScrollY, int scrollState) {
                int id = mConsecutiveScrollerLayout.findFirstVisibleView().getId();
                if (id == R.id.ll_tab1) {
                    rb_goods_info.setChecked(true);
                }
                if (id == R.id.ll_tab2) {
                    rb_appraise.setChecked(true);
                }
                if (id == R.id.mWebViewGoodsDetails || id == R.id.mWebView) {
                    rb_goods_details.setChecked(true);
                }
            }
        });
        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        tv_goods_price0 = (TextView) findViewById(R.id.tv_goods_price0);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_price_and_stock_info = (TextView) findViewById(R.id.tv_goods_price_and_stock_info);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_coupon_price0 = (TextView) findViewById(R.id.tv_coupon_price0);
        tv_coupon_price1 = (TextView) findViewById(R.id.tv_coupon_price1);
        tv_coupon_info = (TextView) findViewById(R.id.tv_coupon_info);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_into_shop = (TextView) findViewById(R.id.tv_into_shop);
        tv_appraise_count = (TextView) findViewById(R.id.tv_appraise_count);
        tv_more_appraise = (TextView) findViewById(R.id.tv_more_appraise);
        rv_appraise_list = (NoScrollRecyclerView) findViewById(R.id.rv_appraise_list);
        rv_appraise_list.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_appraise_list.addItemDecoration(new ListItemDecoration(mActivity));

        mWebViewGoodsDetails = (WebView) findViewById(R.id.mWebViewGoodsDetails);
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        mWebViewGoodsDetails.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView = (WebView) findViewById(R.id.mWebView);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        tv_add_collect = (TextView) findViewById(R.id.tv_add_collect);
        tv_add_cart = (TextView) findViewById(R.id.tv_add_cart);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_detail_goods_msg1 = (TextView) findViewById(R.id.tv_detail_goods_msg1);
        tv_detail_goods_msg2 = (TextView) findViewById(R.id.tv_detail_goods_msg2);
        tv_detail_goods_msg3 = (TextView) findViewById(R.id.tv_detail_goods_msg3);
        tv_detail_goods_msg4 = (TextView) findViewById(R.id.tv_detail_goods_msg4);
        tv_detail_goods_msg5 = (TextView) findViewById(R.id.tv_detail_goods_msg5);
        tv_detail_goods_msg6 = (TextView) findViewById(R.id.tv_detail_goods_msg6);
        v_line = findViewById(R.id.v_line);

        rl_car.setOnClickListener(this);
        tv_into_shop.setOnClickListener(this);
        tv_more_appraise.setOnClickListener(this);
        rb_goods_info.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        rb_appraise.setOnClickListener(this);
        rb_goods_details.setOnClickListener(this);
        tv_add_collect.setOnClickListener(this);
        tv_add_cart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        // Created here because initData asks this dialog to load coupons; the callback below
        // updates the coupon row only once that load reports back.
        couponListDialog = new CouponListDialog(mActivity);
        couponListDialog.setOnCallbackListener(new OnCallbackListener() {

            @Override
            public void onCallback(int position, Object... objs) {
                List<CouponList> lists = (List<CouponList>) objs[0];
                couponLists = lists;
                CouponList couponList2 = couponLists.get(0);
                tv_coupon_price0.setVisibility(View.VISIBLE);
                tv_coupon_price0.setText(couponList2.couponName);
                if (couponLists.size() > 1) {
                    CouponList couponList3 = couponLists.get(1);
                    tv_coupon_price1.setVisibility(View.VISIBLE);
                    tv_coupon_price1.setText(couponList3.couponName);
                }
                v_line.setVisibility(View.VISIBLE);
                rl_coupon.setVisibility(View.VISIBLE);
            }
        });

        // Shared by the response parsers below; submitAddCarShopping recreates it if it is still
        // null.
        gson = new Gson();
    }

    private CouponListDialog couponListDialog;
    private List<CouponList> couponLists;
    private View v_line;

    @Override
    public void onClick(View v) {
        // Drops a tap that FastClickUtil reports as too soon after the previous one, so quick
        // repeated taps do not send duplicate requests or open duplicate screens.
        if (FastClickUtil.isFastClick()) return;
        if (v.getId() == R.id.rl_car) {//购物车
            if (!isLogin()) {
                toLoginActivity();
                return;
            }
            // Mode 3 opens the customer cart with isBack set; other modes open the business main
            // screen with index 3.
            if (type == 3) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBack", true);
                toActivityAddBundle("/customer/activity/cart", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 3);
                toActivityAddBundle("/business/activity/main", bundle);
            }
        } else if (v.getId() == R.id.tv_into_shop) {//跳转店铺
            // data is set only by setGoodsDetailsInfo, so taps made before the details arrive do
            // nothing.
            if (data == null) return;
            if (type == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("id", data.shopId);
                toActivityAddBundle("/customer/activity/shop", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("shopName", data.shopName);
                bundle.putString("shopId", data.shopId);
                toActivityAddBundle("/business/activity/shopList", bundle);
            }
        } else if (v.getId() == R.id.rl_coupon) {//优惠券
            if (!isLogin()) {
                toLoginActivity();
                return;
            }
            couponListDialog.showDialog();
        } else if (v.getId() == R.id.tv_more_appraise) {//查看更多评价
            AllAppraiseActivity.activeStart(mActivity, goodsId, type);
        } else if (v.getId() == R.id.rb_goods_info) {
            mConsecutiveScrollerLayout.scrollToChild(findViewById(R.id.ll_tab1));
        } else if (v.getId() == R.id.rb_appraise) {
            mConsecutiveScrollerLayout.scrollToChild(findViewById(R.id.ll_tab2));
        } else if (v.getId() == R.id.rb_goods_details) {
            mConsecutiveScrollerLayout.scrollToChild(findViewById(R.id.ll_detail));
        } else if (v.getId() == R.id.tv_add_collect) {//收藏
            if (!isLogin()) {
                toLoginActivity();
                return;
            }
            submitAddGoodsCollect();
        } else if (v.getId() == R.id.tv_add_cart || v.getId() == R.id.tv_buy) {
            if (!isLogin()) {
                toLoginActivity();
                return;
            }
            // Outside mode 3, shopInfo comes from checkApplyOrder, which runs only after the
            // details load, so until it returns the tap is ignored. An applyFlag of 0 sends the
            // user to set up a relation with the shop instead of ordering.
            if (type != 3) {
                if (shopInfo == null) {
                    return;
                }
                if (shopInfo.applyFlag == 0) {
                    EstablishRelationActivity.activeStart(mActivity, shopInfo.name, shopInfo.id);
                    return;
                }
            }
            // An empty or "0" stock string blocks both actions with a toast; while data is still
            // null this check is skipped.
            if (data != null && (TextUtils.isEmpty(data.goodsStock) || "0".equals(data.goodsStock))) {
                AtyUtils.showShort(mActivity, "当前商品库存不足", false);
                return;
            }
            // The spec dialog is built on first use and then reused; its callback reads the fields
            // when it fires, so it sees the latest data and type.
            if (standardDialog1 == null) {
                standardDialog1 = new GoodsStandardDialog1(mActivity);
                standardDialog1.setOnCallbackListener(new OnCallbackListener() {

                    @Override
                    public void onCallback(int position, Object... objs) {
                        // position 1 means add to cart and 2 means buy now, matching the code
                        // passed to showGoodsStandardDialog below; objs[0] is the chosen quantity
                        // as a string.
                        String count = (String) objs[0];
                        if (position == 1) {//购物车
                            standardDialog1.dismissDialog();
                            submitAddCarShopping(count, 1);
                        } else if (position == 2) {//立即购买
                            if (type == 3) {
                                // The quantity must parse as a decimal int. In mode 3, buy now is
                                // refused while price times quantity is below transOrderFee: price
                                // 12.5 and quantity 3 give 37.5, which under a fee of 50 shows the
                                // toast and leaves the dialog open.
                                int goodsCount = Integer.parseInt(count);
                                //未达起送金额
                                if (data.getGoodsPrice() * goodsCount < data.getTransOrderFee()) {
                                    AtyUtils.showShort(mActivity, "满" + data.transOrderFee + "元起送", false);
                                    return;
                                }
                            }
                            standardDialog1.dismissDialog();
                            submitAddCarShopping(count, 2);
                        }
                    }
                });
            }
            // Passes 1 for the add-cart button and 2 for the buy button, so the dialog reports the
            // same code back as position.
            standardDialog1.showGoodsStandardDialog(v.getId() == R.id.tv_add_cart ? 1 : 2, data);
        }
    }

    private GoodsStandardDialog1 standardDialog1;
    private Gson gson;
    /**
     * The latest goods details; null until getGoodsDetailsInfo succeeds, and several click paths
     * return early while it is null.
     */
    private GoodsList data;
    /**
     * Shop relation info used outside mode 3, filled by checkApplyOrder; it stays null if that
     * request fails or returns no rows.
     */
    private ShopInfo shopInfo;
    private AppraiseListAdapter appraiseListAdapter;
    private ConsecutiveScrollerLayout mConsecutiveScrollerLayout;
    private LinearLayout ll_shop;

    @Override
    public void initData() {
        // The four requests are sent together and may complete in any order; each callback updates
        // its own views, and the details callback also starts checkApplyOrder.
        getGoodsDetailsInfo();// 获取商品详情
        // Loads the coupons for this goods id from the screen's store (2 = customer store). The
        // dialog callback later fills the coupon row.
        couponListDialog.getCouponList(2, goodsId, type == 3 ? 2 : 1);//优惠券
        getGoodsEvaluateList();//商品评价
        getCarCount();
    }

    private void getGoodsDetailsInfo() {
        // The logged-in user id is sent with the goods id; only the endpoint differs by mode.
        Map<String, String> map = API.getParams("id", goodsId);
        map.put("userId", API.getUserId());
        PostRequest<String> request;
        if (type == 3) {
            request = ZmOkGo.request("https://c.medshop.example/rest/yaopinInfo", map);
        } else {
            request = ZmOkGo.request("https://www.medshop.example/rest/getGoodsInfo", map);
        }
        request.tag(getRequestTag());
        request.execute(new OkGoDatasListener<GoodsList>(this, "获取商品详情", null, 2, GoodsList.class) {

            @Override
            public void onSuccessResponse(String json) {
                if (API.filterJson(json)) {
                    JSONArray dataArr = JSON.parseObject(json).getJSONArray("data");
                    List<GoodsList> datas = gson.fromJson(dataArr.toString(), new TypeToken<List<GoodsList>>() {
                    }.getType());
                    onDatasResponse(datas);
                }
            }

            @Override
            public void onDatasResponse(List<GoodsList> datas) {
                // Only the first goods row is shown; a null or empty list leaves the screen
                // unchanged.
                if (datas != null && datas.size() > 0) {
                    GoodsList data = datas.get(0);
                    setGoodsDetailsInfo(data);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setGoodsDetailsInfo(GoodsList data) {
        // Stored first because setCollectionIcon and checkApplyOrder below read this.data.
        this.data = data;
        mBannerView.setBannerOfString(data.goodsPhotos);
        tv_goods_price0.setText(API.getBeforeIntroPriceAddRMB("建议零售价：", data.goodsPrice0));
        // The suggested retail price line is hidden when getGoodsOldPrice() returns 0.
        if (data.getGoodsOldPrice() == 0) {
            tv_goods_price0.setVisibility(View.GONE);
        }
        tv_goods_price.setText(API.getBeforeIntroPriceAddRMB("会员价：", data.goodsPrice));
        tv_goods_name.setText(data.goodsName);
        tv_goods_price_and_stock_info.setText("快递：" + data.getExpressFeePrice(type) + "\t\t " + "库存：" + API.getGoodsStock(data.goodsStock));
        // An empty finishOrder shows as "0", followed by the goods unit.
        tv_finish.setText("已成交：" + (TextUtils.isEmpty(data.finishOrder) ? "0" : data.finishOrder) + data.goodsUnit);
        tv_coupon_info.setText(data.activeDetailsInfo);
        tv_detail_goods_msg1.setText("生产厂家:" + data.shopGroupName);
        tv_detail_goods_msg2.setText("包装单位:" + data.goodsUnit);
        tv_detail_goods_msg3.setText("药品规格:" + data.goodsSpecification);
        tv_detail_goods_msg4.setText("批准文号:" + data.pizwh);
        tv_detail_goods_msg5.setText("件 装 量:" + data.goodsNumberPer);
        tv_detail_goods_msg6.setText("效      期:" + data.goodsExpireDate);
        // Shows the coupon row when the goods carries activity text; the coupon dialog callback
        // can also show it on its own.
        if (!TextUtils.isEmpty(data.activeDetailsInfo)) {
            v_line.setVisibility(View.VISIBLE);
            rl_coupon.setVisibility(View.VISIBLE);
        }
        setCollectionIcon();
        if (type == 3) {
            tv_shop_name.setText(data.shopName);
        } else {
            // Outside mode 3 the shop relation check starts here because it needs data.shopId. The
            // minimum order fee is then appended after the shop name in lighter gray, shown as 0
            // when minOrderFee is empty.
            checkApplyOrder();
            tv_shop_name.setText(SpannableStringUtils.getBuilder(data.shopName)
                    .append(" \t ").append("满" + (TextUtils.isEmpty(data.minOrderFee) ? "0" : data.minOrderFee) + "元起配")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray))
                    .create());
        }
        // Each WebView renders a server HTML fragment prefixed by MyApplication.add, with an empty
        // base URL and UTF-8 encoding.
        mWebViewGoodsDetails.loadDataWithBaseURL("", MyApplication.add + data.goodsDetailsInfo, "text/html", "UTF-8", null);
        mWebView.loadDataWithBaseURL("", MyApplication.add + data.afterSaleGuarantee, "text/html", "UTF-8", null);
    }


    public void getGoodsEvaluateList() {
        Map<String, String> map;
        String url;
        if (type == 3) {
            // Requests only page 1 with a page size of 1, so the list shows at most one review and
            // the total comes from that review's userAppraiseCount.
            map = API.getParams("hmrId", goodsId);
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            url = "https://c.medshop.example/rest/listMedicineEvaluate";
        } else {
            map = API.getParams("bcGoodsId", goodsId);
            // evCount is sent as an empty string in the non-3 request.
            map.put("evCount", "");
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            url = "https://www.medshop.example/rest/goodsEvaluateList";
        }
        PostRequest request = ZmOkGo.request(url, map);
        request.tag(getRequestTag());
        request.execute(new OkGoDatasListener<AppraiseList>(this, "获取评价列表", AppraiseList.class) {

            @Override
            public void onSuccessResponse(String json) {
                if (API.filterJson(json)) {
                    JSONArray dataArr = JSON.parseObject(json).getJSONArray("data");
                    List<AppraiseList> datas = gson.fromJson(dataArr.toString(), new TypeToken<List<AppraiseList>>() {
                    }.getType());
                    onDatasResponse(datas);
                }
            }

            @Override
            public void onDatasResponse(List<AppraiseList> datas) {
                initGoodsEvaluateList(datas);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initGoodsEvaluateList(List<AppraiseList> datas) {
        // With no reviews the header reads "评价0".
        if (datas != null && datas.size() > 0) {
            AppraiseList data = datas.get(0);
            tv_appraise_count.setText("评价" + data.userAppraiseCount);
        } else {
            tv_appraise_count.setText("评价" + 0);
        }
        // The adapter is created on the first response and reused afterwards through setNewData,
        // so a later call replaces the rows rather than appending to them.
        if (appraiseListAdapter == null) {
            appraiseListAdapter = new AppraiseListAdapter(R.layout.item_goods_appraise_list,
                    datas);
            rv_appraise_list.setAdapter(appraiseListAdapter);
        } else {
            appraiseListAdapter.setNewData(datas);
        }
    }

    public void checkApplyOrder() {
        // Needs data to be set; its only caller here is setGoodsDetailsInfo, which runs it after
        // assigning the field. Unlike the other requests this one goes through ZmVolley, but it
        // carries the same request tag.
        Map<String, String> map = API.getParams("jigid", data.shopId);
        map.put("userId", API.getUserId());
        ZmVolley.request(new ZmStringRequest("https://www.medshop.example/rest/getJigInfo",
                map, new VolleyDatasListener<ShopInfo>(this,
                "检查是否与店铺已经建立采购关系", ShopInfo.class) {

            @Override
            public void onDatasResponse(List<ShopInfo> datas) {
                // Only a non-empty result replaces shopInfo; otherwise the previous value,
                // initially null, stays.
                if (datas != null && datas.size() > 0) {
                    shopInfo = datas.get(0);
                }
            }
        }, new VolleyErrorListener(this, "检查是否与店铺已经建立采购关系")), getRequestTag());
    }

    public void getCarCount() {
        Map<String, String> map = API.getParams("userId", API.getUserId());
        // The cart-count endpoint differs by mode, and the result refreshes the badge on rl_car.
        PostRequest request = ZmOkGo.request(type == 3 ? "https://c.medshop.example/rest/getHisCartCount" : "https://www.medshop.example/rest/getBCartCount", map);
        request.tag(getRequestTag());
        request.execute(new OkGoDatasListener<ShoppingCarInfo>(this, "获取购物车数量", ShoppingCarInfo.class) {

            @Override
            public void onDatasResponse(List<ShoppingCarInfo> datas) {
                if (datas != null && datas.size() > 0) {
                    ShoppingCarInfo data = datas.get(0);
                    initCarCount(data);
                }
            }
        });

    }

    private void initCarCount(ShoppingCarInfo data) {
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is 0.
        tv_shopping_car_count.setVisibility(data.totalCount > 0 ? View.VISIBLE : View.INVISIBLE);
        tv_shopping_car_count.setText(API.formatShoppingCarCount(data.totalCount));
    }

    /**
     * 加入购物车
     *
     * @param count 数量
     * @param type  1 加入购物车，2 立即购买
     */
    public void submitAddCarShopping(String count, final int type) {
        // The parameter type here is the action (1 add to cart, 2 buy now) and hides the
        // store-mode field. That is why the mode is read as this.type and copied into currentType
        // for the callback.
        Map<String, String> map = API.getParams("id", goodsId);
        map.put("userId", API.getUserId());
        String url;
        final int currentType = this.type;
        if (this.type == 3) {
            // The quantity key differs by mode: "count" in mode 3, "goodsCount" otherwise.
            map.put("count", count);
            url = "https://c.medshop.example/rest/addHisGoodsCart";
        } else {
            map.put("goodsCount", count);
            url = "https://www.medshop.example/rest/addBGoodsCart";
        }
        PostRequest request = ZmOkGo.request(url, map);
        request.tag(getRequestTag());
        request.execute(new OkGoSuccessListener(this, "加入购物车", "正在提交, 请稍后...", 3) {

            @Override
            public void onSuccessResponse(String json) {
                // The success body is read as a "data" array of the cart rows just written.
                JSONArray dataArr = JSON.parseObject(json).getJSONArray("data");
                if (gson == null) {
                    gson = new Gson();
                }
                if (currentType == 3) {
                    List<MedicineShopCart> datas = gson.fromJson(dataArr.toString(), new TypeToken<List<MedicineShopCart>>() {
                    }.getType());
                    if (datas != null && datas.size() > 0) {
                        // In mode 3, buy now opens the order screen with the whole cart row list
                        // serialized to JSON and type 1 in the bundle.
                        if (type == 2) {// 立即购买
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            bundle.putString("json", JSON.toJSONString(datas));
                            toActivityAddBundle("/customer/activity/ADDORDER", bundle);
                        }
                        // Both actions post a cart change on the event bus and refresh the badge,
                        // but only when the response held at least one row.
                        BusProvider.getInstance().post(new CartEvent(1));
                        getCarCount();
                    }
                } else {
                    List<ShoppingCart> datas = gson.fromJson(dataArr.toString(), new TypeToken<List<ShoppingCart>>() {
                    }.getType());
                    if (datas != null && datas.size() > 0) {
                        if (type == 2) {// 立即购买
                            // Outside mode 3, buy now orders the goods list of the first cart row,
                            // with the shop name and id taken from the current details.
                            ShoppingCart cartData = datas.get(0);
                            AddOrderActivity1.actionStart(mActivity, GoodsDetailsActivity.this.data.shopName,
                                    GoodsDetailsActivity.this.data.shopId, cartData.goodsList);
                        }
                        BusProvider.getInstance().post(new CartEvent(1));
                        getCarCount();
                    }
                }
            }
        });
    }

    /**
     * 添加商品收藏
     */
    public void submitAddGoodsCollect() {
        // Requires the details to be loaded, because the success handler flips data.isCollection.
        if (data == null) return;
        Map<String, String> map = API.getParams("bcUserId", API.getUserId());
        String url;
        if (type == 3) {
            url = "https://c.medshop.example/rest/saveUserCollectMedicine";
            map.put("hmrId", goodsId);
        } else {
            url = "https://www.medshop.example/rest/saveUserCollect";
            map.put("bcGoodsId", goodsId);
        }
        PostRequest request = ZmOkGo.request(url, map);
        request.tag(getRequestTag());
        request.execute(new OkGoSuccessListener(this, "添加商品收藏", "正在提交, 请稍后...", 3) {

            @Override
            public void onSuccessResponse(String json) {
                // The same request is sent whether or not the item is already collected; on
                // success the flag is flipped locally, so 1 becomes 0 and any other value becomes
                // 1, and the icon is redrawn.
                data.isCollection = data.isCollection == 1 ? 0 : 1;
                setCollectionIcon();
            }
        });
    }

    private void setCollectionIcon() {
        // Sets only the top drawable: collection1 when isCollection is 1, collection0 otherwise; a
        // 0 for the other sides means no drawable there.
        tv_add_collect.setCompoundDrawablesWithIntrinsicBounds(0, data.isCollection == 1 ? R.drawable.collection1 : R.drawable.collection0, 0, 0);
    }

    public void getSendGoodsPrice() {
        // Does nothing until the details are loaded, because it needs data.shopId and
        // data.shopName.
        if (data == null) return;
        Map<String, String> map = API.getParams("jigid", data.shopId);
        PostRequest request = ZmOkGo.request("https://www.medshop.example/rest/getOrderMinMoney", map);
        request.tag(getRequestTag());
        request.execute(new OkGoSuccessListener(this, "获取最低起配金额") {

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccessResponse(String json) {
                // Reads orderMinAmount from the first element of the data array and redraws the
                // shop name line in the same style that setGoodsDetailsInfo uses; a missing or
                // empty array leaves the line unchanged.
                JSONArray jsonArray = JSON.parseObject(json).getJSONArray(JsonUtils.DATA);
                if (jsonArray != null && jsonArray.size() > 0) {
                    JSONObject jsonObject = JSON.parseObject(jsonArray.getString(0));
                    String minAmount = jsonObject.getString("orderMinAmount");
                    tv_shop_name.setText(SpannableStringUtils.getBuilder(data.shopName)
                            .append(" \t ").append("满" + minAmount + "元起配")
                            .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray))
                            .create());
                }
            }
        });
    }
}

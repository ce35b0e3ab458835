/*
 * Shows the user's orders as tabbed pages and pays a chosen order. The launcher passes a tab index
 * and an app type; initData builds one OrderListFragment per tab title: five tabs for type 1, four
 * for type 2, and none for any other value. A fragment calls showPayDialog, which stores the order
 * id and the calling fragment in fields. addOrder later reads that id and submits the payment, and
 * its response leads either to getPayType or, on a stock-shortage code, to a confirmation dialog
 * that resubmits through addOrder0. paySuccess refreshes the stored fragment, so showPayDialog
 * must have run before any payment completes.
 */
package cn.melvirio.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.medicine.base.BasePayActivity;
import cn.melvirio.medicine.bean.PayOrderData;
import cn.melvirio.medicine.fragment.OrderListFragment;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BasePayActivity {

    private int currentItem;
    private int appType;

    /**
     * currentItem is a zero-based tab index. appType selects which tab set initData builds: 1
     * gives five tabs, 2 gives four.
     */
    public static void actionActivity(Context activity, int currentItem, int appType) {
        activity.startActivity(new Intent(activity, OrderListActivity.class)
                .putExtra("currentItem", currentItem)
                .putExtra("appType", appType));
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        // Both extras default to 0. A missing appType matches neither branch in initData, so the
        // pager gets empty lists and shows no tabs.
        currentItem = intent.getIntExtra("currentItem", 0);
        appType = intent.getIntExtra("appType", 0);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("我的订单")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_order_list);
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private List<String> listTitle;
    private List<Fragment> listFragment;

    @Override
    public void initData() {
        listTitle = new ArrayList<String>();
        listFragment = new ArrayList<Fragment>();
        // The tab index is also the status key passed to OrderListFragment.getInstance. Index 2
        // therefore means "awaiting shipment" for type 1 but "awaiting receipt" for type 2, which
        // has no shipment tab.
        if (appType == 1) {
            listTitle.add("全部");
            listTitle.add("待付款");
            listTitle.add("待发货");
            listTitle.add("待收货");
            listTitle.add("待评价");
            for (int i = 0; i < listTitle.size(); i++) {
                listFragment.add(OrderListFragment.getInstance(i, appType));
            }
        }
        if (appType == 2) {
            listTitle.add("全部");
            listTitle.add("待付款");
            listTitle.add("待收货");
            listTitle.add("待评价");
            for (int i = 0; i < listTitle.size(); i++) {
                listFragment.add(OrderListFragment.getInstance(i, appType));
            }
        }
        // Title i labels fragment i, so both lists must be filled in the same order before the
        // adapter is built.
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // Posted so that it runs after the TabLayout has created and laid out its tabs. The
        // indicator resize and the initial page switch both need those tabs to exist.
        tabLayout.post(new Runnable() {

            @Override
            public void run() {
                // 修改Tab的下划线长度
                AtyUtils.setTabLayoutIndicator(tabLayout, 12, 12);
                // 设置当前显示的Item
                if (currentItem != 0) {
                    // Index 0 is skipped because the pager already starts on page 0. ViewPager
                    // clamps any index past the last tab to the last page.
                    viewPager.setCurrentItem(currentItem);
                }
            }
        });
    }

    /**
     * Only type 2 has a shop detail screen. The shop id travels under the bundle key "id" to the
     * route string.
     */
    public void goToShopDetail(String shopID) {
        // 到店铺详情
        if (appType == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("id", shopID);
            toActivityAddBundle("/customer/activity/shop", bundle);
        }
    }

    /**
     * Both fields are written by showPayDialog and read later by addOrder and paySuccess. A second
     * call overwrites them, so only the latest order and fragment are tracked.
     */
    private String orderId;
    private OrderListFragment frgment;

    /**
     * Keeps the order id for addOrder and the calling fragment for paySuccess; the dialog shows the
     * amount to pay.
     */
    public void showPayDialog(String item_id, int item_type, String money, OrderListFragment frgment) {
        this.orderId = item_id;
        this.frgment = frgment;
        // The amount is cut to two decimals as text before parsing. Double.parseDouble throws
        // NumberFormatException if that text is not a number.
        showPayTypeDialog(Double.parseDouble(AtyUtils.get2Point(money)), item_id);
    }

    @Override
    protected void addOrder(final int payType) {
        // 订单支付
        Map<String, String> params = API.getParams("id", orderId);
        // The server receives a payment-method label, not a number: 1 sends the Alipay label and
        // every other value sends the WeChat label.
        params.put("payType", payType == 1 ? "支付宝支付" : "微信支付");
        // The endpoint follows the app type: type 2 uses hisOrderPay and all others use orderPay.
        ZmOkGo.request(appType == 2 ? API.hisOrderPay
                : API.orderPay, params)
                .tag(getRequestTag())
                .execute(new OkGoDatasListener<PayOrderData>(this, "提交订单", PayOrderData.class) {

                    @Override
                    public void onSuccessResponse(String response) {
                        // Responses accepted by API.filterJson go through the normal parse and end
                        // in onDatasResponse. Any other response is read here by hand, and only
                        // the STOCK_SHORT code gets handling; other codes, or an empty data array,
                        // end silently.
                        if (API.filterJson(response)) {
                            super.onSuccessResponse(response);
                        } else {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int code = obj.getInt(JsonUtils.CODE);
                                String data = obj.getString(JsonUtils.DATA);
                                List<PayOrderData> list = JSON.parseArray(data, PayOrderData.class);
                                if (list == null || list.isEmpty()) {
                                    return;
                                }
                                final PayOrderData datas = list.get(0);
                                switch (code) {
                                    case OkGoSuccessListener.STOCK_SHORT:
                                        // The dialog is kept in a field rather than a local
                                        // variable.
                                        payHintDialog = new DefaultHintDialog(mActivity);
                                        payHintDialog.showHintDialog2("商品库存不足，确定继续下单吗？", new DefaultHintDialogListener() {

                                            @Override
                                            public void clickConfirmButton() {
                                                // Both buttons resubmit the order through addOrder0.
                                                // Confirm sends orderStatus "1" and cancel sends
                                                // "0", so the server is told which choice was made.
                                                addOrder0(datas, "1", payType);
                                            }

                                            @Override
                                            public void clickCancelButton() {
                                                addOrder0(datas, "0", payType);
                                            }
                                        });
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDatasResponse(List<PayOrderData> list) {
                        if (list != null && list.size() > 0) {
                            // Only the first returned record drives the payment; any extra records
                            // are ignored.
                            getPayType(payType, list.get(0));
                        }
                    }
                });
    }

    private DefaultHintDialog payHintDialog;

    /**
     * Resubmits a stock-short order using the orderId, gcount and cartIds the server returned,
     * plus the user's choice. On success it continues to getPayType with the same payType that
     * addOrder received.
     */
    private void addOrder0(PayOrderData datas, String orderStatus, final int payType) {
        // 库存不足时下单
        Map<String, String> params = API.getParams("orderId", datas.orderId);
        params.put("gcount", datas.gcount);
        params.put("cartIds", datas.cartIds);
        params.put("orderStatus", orderStatus);
        ZmOkGo.request(API.xiadanyhUpdate, params)
                .tag(getRequestTag())
                .execute(new OkGoDatasListener<PayOrderData>(this, "库存不足时下单数据", PayOrderData.class) {

                    @Override
                    public void onDatasResponse(List<PayOrderData> list) {
                        if (list != null && list.size() > 0) {
                            getPayType(payType, list.get(0));
                        }
                    }
                });
    }

    @Override
    protected void paySuccess(String order_id) {
        // Relies on showPayDialog having stored the fragment; without that call frgment is null
        // and this throws NullPointerException.
        frgment.refresh();
    }

    @Override
    protected void payFailed() {

    }

    @Override
    protected void payFinish() {

    }
}

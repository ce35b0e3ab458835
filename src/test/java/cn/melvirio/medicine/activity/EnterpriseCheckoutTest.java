/*
 * Tests the enterprise checkout, AddOrderActivity1, and its pay dialog. Before each test a
 * buyApplies record with applyFlag 4 ties user 2 to supplier 1 and the customer logs in, so the
 * goods screen's buy button goes straight to the checkout. Payment apps count as present once
 * their package is installed in Robolectric's package manager; orders are read back from the store
 * by side "b" and userId 2, which is how the tests tell whether a confirm placed one.
 */
package cn.melvirio.medicine.activity;

import static cn.melvirio.medicine.activity.GoodsDetailsTest.open;
import static cn.melvirio.medicine.activity.GoodsDetailsTest.order;
import static cn.melvirio.medicine.activity.GoodsDetailsTest.shown;
import static cn.melvirio.medicine.activity.GoodsDetailsTest.tap;
import static cn.melvirio.medicine.activity.GoodsDetailsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.library.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The enterprise-store checkout and paying its order (PayTypeDialog / BasePayActivity). */
public class EnterpriseCheckoutTest extends AppTest {

    @Before
    public void customerBuysFromSupplier1() throws Exception {
        // Without this record the goods screen asks for a purchase relation instead of opening the
        // checkout.
        JSONObject apply = new JSONObject();
        apply.put("userId", "2");
        apply.put("jigid", "1");
        apply.put("applyFlag", 4);
        server.store().add("buyApplies", apply);
        loginCustomer();
    }

    /** Buy now on the goods screen with n taps on "+", then the checkout it opens. */
    private AddOrderActivity1 checkout(String goodsId, int plus) throws Exception {
        GoodsDetailsActivity details = open(1, goodsId);
        // The count starts at 1, so n taps on "+" buy n + 1 items: 4 taps give the x5 checked
        // below.
        order(details, R.id.tv_buy, plus);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        AddOrderActivity1 o = next(details, AddOrderActivity1.class);
        // The checkout fills from several requests; the subtotal and the address mark that the
        // goods and the address have both answered.
        waitFor(() -> shown(o).contains("小计") && shown(o).contains("张三"));
        return o;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[]{new Signature(new byte[]{1})}; // not the payment app's own
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Dialog payDialog(AddOrderActivity1 o) throws Exception {
        // The submit button opens the pay dialog, which is then the latest dialog.
        tap(o, R.id.tv_add_order);
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog pay) throws Exception {
        click(pay.findViewById(R.id.tv_pay_confirm));
    }

    /** The question the order's answer raises when the stock is short. */
    private static Dialog asked() throws Exception {
        // The stock question comes from the order request's answer, so it is awaited rather than
        // read at once.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("商品库存不足，确定继续下单吗？"));
        return ShadowDialog.getLatestDialog();
    }

    private List<JSONObject> myOrders() {
        return server.store().where("orders", "side", "b", "userId", "2");
    }

    @Test
    public void checkoutShowsAddressFreightAndCouponThenPaysWithAlipayOnlyWhenItIsInstalled() throws Exception {
        // An unused claimed coupon of user 2, so the coupon dialog lists it.
        JSONObject claimed = new JSONObject();
        claimed.put("userId", "2");
        claimed.put("couponId", "2");
        claimed.put("useFlag", "0");
        server.store().add("userCoupons", claimed);
        AddOrderActivity1 o = checkout("1", 4);
        waitFor(() -> shown(o).contains("合计：¥ 72.50")); // once the freight has answered
        String s = shown(o);
        for (String t : new String[]{"张三 \t 13800000002", "广东省广州市天河区天河路1号", "康泰医药批发", "感冒灵颗粒", "x5", "¥ 10.00",
                "共5件商品 \t 小计：¥ 72.50", "合计：¥ 72.50"}) {
            assertTrue(t + " in " + s, s.contains(t));
        }
        tap(o, R.id.ll_coupon);
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "康泰满50减5") != null);
        tapRow(ShadowDialog.getLatestDialog(), "康泰满50减5");
        assertEquals("康泰满50减5", ((TextView) o.findViewById(R.id.tv_coupon)).getText().toString());
        waitFor(() -> shown(o).contains("合计：¥ 67.50")); // goods 62.50 + freight 10.00 - coupon 5.00

        Dialog pay = payDialog(o);
        assertEquals("立即支付 ¥ 67.50", ((TextView) pay.findViewById(R.id.tv_pay_confirm)).getText().toString());
        confirm(pay); // WeChat is the default
        assertEquals("请先下载安装微信", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.btn_pay_ali).performClick();
        confirm(pay);
        assertEquals("请先下载安装支付宝", ShadowToast.getTextOfLatestToast());
        // No order is placed while the chosen payment app is missing.
        assertTrue(myOrders().isEmpty());

        install("com.eg.android.AlipayGphone");
        confirm(pay);
        waitFor(o::isFinishing);
        // Paying hands the order to the payment app by a URI whose qrcode parameter is "PAY:", the
        // order number, ":" and the amount paid.
        Uri alipay = shadowOf(o).getNextStartedActivity().getData();
        assertEquals("alipayqr", alipay.getScheme());
        JSONObject placed = myOrders().get(0);
        assertEquals("PAY:" + placed.getString("orderNo") + ":" + placed.getString("realPrice"), alipay.getQueryParameter("qrcode"));
        assertEquals("支付宝支付", placed.getString("payType"));
        assertEquals("5.00", placed.getString("couponMoney"));
        assertEquals("67.50", placed.getString("realPrice"));
        assertEquals(1, placed.getIntValue("orderStatus")); // no payment service: the order stays unpaid
        // Placing the order empties the user's cart records.
        assertTrue(server.store().where("bCart", "userId", "2").isEmpty());
    }

    @Test
    public void stockShortAnswerAsksWhetherToGoOnAndCancelDropsTheOrderWhileConfirmCutsTheCount() throws Exception {
        // The default payment app is installed, so confirm gets past the install check and reaches
        // the order request.
        install("com.tencent.mm");
        // Two taps on "+" put 3 items in the order, more than the single unit left after the stock
        // change below.
        AddOrderActivity1 o = checkout("2", 2);
        server.store().get("goods", "2", "").put("goodsStock", "1"); // sold meanwhile

        confirm(payDialog(o));
        Dialog ask = asked();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("商品库存不足，确定继续下单吗？"));
        // Cancelling the question drops the order, so none is left in the store.
        clickInDialog("取消");
        waitFor(() -> myOrders().isEmpty());

        // The same checkout is paid again; the question comes back and is confirmed this time.
        confirm(payDialog(o));
        asked();
        clickInDialog("确定");
        waitFor(o::isFinishing);
        JSONObject placed = myOrders().get(0);
        // Confirming places the order for the 1 unit in stock, and the stock falls to 0.
        assertEquals(1, placed.getIntValue("totalCount"));
        assertEquals("微信支付", placed.getString("payType"));
        assertEquals(1, placed.getIntValue("orderStatus"));
        assertEquals("0", server.store().get("goods", "2", "").getString("goodsStock"));
    }
}

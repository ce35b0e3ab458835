/*
 * Tests GoodsDetailsActivity in the enterprise store, type 1, and the customer store, type 3,
 * along with claiming coupons from its dialog and from a shop screen. open builds the screen with
 * the same extras the app uses and waits until the price, any wanted texts and, for type 1, the
 * shopInfo field are present; the other static helpers (tap, shown, tapRow, order) are reused by
 * EnterpriseCheckoutTest. Tests change store fields such as stock before opening a screen, then
 * check started intents, toasts and the records the requests add.
 */
package cn.melvirio.medicine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.bean.CouponList;
import cn.melvirio.medicine.customer.ui.third.activity.AddMedicineGoodsOrderActivity;
import cn.melvirio.medicine.customer.ui.third.activity.CustomerShoppingCartActivity;
import cn.melvirio.medicine.customer.ui.third.activity.MedicineShopDetailsActivity;
import cn.melvirio.medicine.library.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Goods details in both stores, claiming coupons, applying to buy from a supplier. */
public class GoodsDetailsTest extends AppTest {

    /**
     * Opens the details as GoodsDetailsActivity.actionActivity and the store adapters do, and waits
     * for the details, the given texts (of the coupon and review requests) and, in the enterprise
     * store, the purchase relation that its buy buttons read.
     */
    static GoodsDetailsActivity open(int type, String id, String... wanted) throws Exception {
        GoodsDetailsActivity a = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("type", type).putExtra("id", id)).setup().get();
        // shown(a) is computed again on each check; a type 3 screen is not waited on for shopInfo.
        waitFor(() -> shown(a).contains("¥") && java.util.Arrays.stream(wanted).allMatch(shown(a)::contains)
                && (type == 3 || ReflectionHelpers.getField(a, "shopInfo") != null));
        return a;
    }

    /** Taps a button of the screen (FastClickUtil drops taps within 500 ms of real time). */
    static void tap(Activity a, int id) throws Exception {
        // click is used rather than performClick, so FastClickUtil's window does not drop taps
        // that come close together.
        click(a.findViewById(id));
    }

    static String shown(Activity a) {
        // The texts are joined by List.toString, so contains matches a substring of any one text;
        // the separators can also let a match span two neighbouring texts.
        return texts(a.getWindow().getDecorView()).toString();
    }

    /** Taps the list row holding that text in the dialog. */
    static void tapRow(Dialog d, String text) throws Exception {
        View v = find(d.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        // Runs the work the row's click queued on the main looper before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the coupon list of the dialog marks that coupon as gone. */
    static boolean gone(Dialog d, String name) {
        RecyclerView list = d.findViewById(R.id.rv_coupon_list);
        // The adapter is cast without a check to read its CouponList data; a coupon counts as gone
        // when its couponFlag is 1.
        return ((BaseQuickAdapter<CouponList, ?>) list.getAdapter()).getData().stream()
                .anyMatch(c -> name.equals(c.couponName) && c.couponFlag == 1);
    }

    /** Buys from the goods screen: "立即购买" (or "加入购物车"), n taps on "+", "确定"; the caller waits for the answer. */
    static void order(Activity a, int button, int plus) throws Exception {
        tap(a, button);
        Dialog d = ShadowDialog.getLatestDialog();
        // Each "+" adds one to the count, which starts at 1.
        for (int i = 0; i < plus; i++) d.findViewById(R.id.btn_right).performClick();
        d.findViewById(R.id.tv_standard_confirm).performClick();
        // Only queued main-looper work runs here; the request's answer is left for the caller to
        // wait on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enterpriseGoodsShowsItsDetailsAndNeedsAPurchaseRelationBeforeTheCheckout() throws Exception {
        loginCustomer();
        // Both coupon names come from separate requests, so open waits for them too.
        GoodsDetailsActivity a = open(1, "2", "平台满100减10", "康泰满50减5");
        String s = shown(a);
        for (String t : new String[]{"会员价：¥ 6.80", "建议零售价：¥ 9.90", "维生素C片", "快递：10.00\t\t 库存：3",
                "已成交：12盒", "康泰医药批发 \t 满100元起配", "平台满100减10", "康泰满50减5", "药品规格:100片", "批准文号:国药准字Z00000002"}) {
            assertTrue(t + " in " + s, s.contains(t));
        }
        // no relation with the supplier yet, so buying asks for one first
        tap(a, R.id.tv_add_cart);
        EstablishRelationActivity e = next(a, EstablishRelationActivity.class);
        // The form is prefilled with the logged-in user's phone.
        assertEquals("13800000002", ((TextView) e.findViewById(R.id.et_phone)).getText().toString());
        // An empty name fails the check at once, before any request.
        tap(e, R.id.tv_submit);
        assertEquals("请输入主体名称", ShadowToast.getTextOfLatestToast());
        ((TextView) e.findViewById(R.id.et_name)).setText("仁心诊所");
        tap(e, R.id.tv_submit);
        waitFor(e::isFinishing);
        assertEquals("申请已通过", ShadowToast.getTextOfLatestToast());

        // with the relation: add to cart updates the badge, buy now opens the checkout with the cart line
        a = open(1, "2");
        // One "+" makes 2 items, which the cart badge then shows.
        order(a, R.id.tv_add_cart, 1);
        waitForToast("已加入购物车");
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        GoodsDetailsActivity b = a;
        waitFor(() -> "2".equals(((TextView) b.findViewById(R.id.tv_shopping_car_count)).getText().toString()));
        order(a, R.id.tv_buy, 0);
        GoodsDetailsActivity c = a;
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(a).getNextStartedActivity();
        assertEquals(AddOrderActivity1.class.getName(), checkout.getComponent().getClassName());
        assertEquals("1", checkout.getStringExtra("shopId"));
        assertEquals("康泰医药批发", checkout.getStringExtra("shopName"));
        // Buy now passes the cart line just added, with its id and count 2, to the checkout as
        // JSON.
        JSONObject line = JSON.parseArray(checkout.getStringExtra("json")).getJSONObject(0);
        assertEquals(server.store().first("bCart", "goodsId", "2").getString("id"), line.getString("id"));
        assertEquals(2, line.getIntValue("goodsCount"));

        // favourite: toggled on the server, shown again on the next visit
        tap(a, R.id.tv_add_collect);
        waitForToast("收藏成功");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().where("collects", "kind", "goods", "targetId", "2").size());
    }

    @Test
    public void customerStoreGoodsNeedsLoginAndTheMinimumOrderThenOpensTheCustomerCheckout() throws Exception {
        // Opened without a login; the type 3 screen loads its details and reviews anyway.
        GoodsDetailsActivity a = open(3, "1", "平台无门槛3元", "评价2");
        String s = shown(a);
        for (String t : new String[]{"会员价：¥ 13.80", "感冒灵颗粒", "快递：5\t\t 库存：50", "康民大药房", "平台无门槛3元", "评价2",
                "已成交：8盒", "件 装 量:200", "效      期:2026-06-30"}) {
            assertTrue(t + " in " + s, s.contains(t));
        }
        // Collecting while logged out opens the login screen instead.
        tap(a, R.id.tv_add_collect);
        next(a, LoginActivity.class);
        loginCustomer();

        // One item does not reach the shop's minimum order, so a toast is shown and nothing
        // starts.
        order(a, R.id.tv_buy, 0);
        assertEquals("满20元起送", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The spec dialog is still open; one "+" makes 2 items, which passes the minimum.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_right).performClick();
        d.findViewById(R.id.tv_standard_confirm).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AddMedicineGoodsOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("type", 0));
        // The customer checkout takes a JSON array of shops, each with its cartList.
        JSONObject shop = JSON.parseArray(i.getStringExtra("json")).getJSONObject(0);
        assertEquals("康民大药房", shop.getString("hospitalName"));
        assertEquals("2", shop.getJSONArray("cartList").getJSONObject(0).getString("count"));

        tap(a, R.id.rl_car);
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().equals(CustomerShoppingCartActivity.class.getName()));
        tap(a, R.id.tv_into_shop);
        Intent shopIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(MedicineShopDetailsActivity.class.getName(), shopIntent.getComponent().getClassName());
        assertEquals("1", shopIntent.getStringExtra("id"));
        tap(a, R.id.tv_more_appraise);
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(AllAppraiseActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(3, more.getIntExtra("type", 0));

        // With no stock, the add-to-cart tap answers with a toast.
        server.store().get("medicines", "2", "").put("inventoryNum", "0");
        GoodsDetailsActivity empty = open(3, "2");
        tap(empty, R.id.tv_add_cart);
        assertEquals("当前商品库存不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsCouponsAreClaimedOnceWhileStockLasts() throws Exception {
        loginCustomer();
        GoodsDetailsActivity a = open(1, "1");
        tap(a, R.id.rl_coupon);
        Dialog coupons = ShadowDialog.getLatestDialog();
        waitFor(() -> texts(coupons.getWindow().getDecorView()).toString().contains("康泰满50减5"));
        String s = texts(coupons.getWindow().getDecorView()).toString();
        assertTrue(s, s.contains("平台满100减10") && s.contains("满50.0元可用") && s.contains("店铺券"));
        tapRow(coupons, "康泰满50减5");
        waitForToast("领取成功");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The store's coupon 2 has a stock of 1, so a single claim brings it to 0.
        waitFor(() -> server.store().first("coupons", "id", "2").getIntValue("couponStock") == 0);
        waitFor(() -> gone(coupons, "康泰满50减5"));
        tapRow(coupons, "康泰满50减5"); // the reloaded list marks it as gone (stock 1)
        assertEquals("优惠券已领完", ShadowToast.getTextOfLatestToast());
        tapRow(coupons, "平台满100减10");
        waitForToast("领取成功");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // A second claim of the same coupon is refused by the server.
        tapRow(coupons, "平台满100减10");
        waitForToast("您已领取过该优惠券");
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        // The user's coupon records after the two successful claims in this dialog.
        List<?> mine = server.store().where("userCoupons", "userId", "2");
        assertEquals(3, mine.size());

        // a pharmacy's shop coupon, from its shop screen
        MedicineShopDetailsActivity shop = Robolectric.buildActivity(MedicineShopDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedicineShopDetailsActivity.class).putExtra("id", "1")).setup().get();
        waitFor(() -> shown(shop).contains("康民满30减5"));
        tap(shop, R.id.tv_act_more);
        Dialog d = ShadowDialog.getLatestDialog();
        tapRow(d, "康民满30减5");
        waitForToast("领取成功");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // On the shop screen the coupon dialog closes after a successful claim.
        assertFalse(d.isShowing());
        assertEquals(1, server.store().where("userCoupons", "userId", "2", "couponId", "4").size());
    }
}

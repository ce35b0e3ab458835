/*
 * Drives the customer's order list and order details screens under Robolectric against the test
 * server, checking both the texts on screen and the order records in server.store(). fromMeTab and
 * details open the screens, page finds the list fragment for one tab by its "type" argument, and
 * tap clicks a view by its text. Each test first logs in as the customer. The tests then act on
 * orders "1" and "2" and read the stored records back to confirm each change. The network answers
 * arrive later, so each check waits for the list or the record to change before asserting.
 */
package cn.melvirio.medicine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.library.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The order list by tab with its row actions, and order details with theirs (customer, from the "me" tab). */
public class OrdersTest extends AppTest {

    /** Opens the "me" tab of the main screen and taps the entry with that id (logged in). */
    static <T extends Activity> T fromMeTab(int entry, Class<T> type) throws Exception {
        // The main screen is fully set up before the clicks, so the tab's fragment and its entry
        // views exist when they are looked up on main.
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        click(main.findViewById(R.id.btn_main_tab4));
        click(main.findViewById(entry));
        // Returns the screen of the requested type that the entry tap started.
        return next(main, type);
    }

    /** The view of the list page whose fragment got that "type" argument. */
    static View page(Activity activity, int type) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // The default of 99 matches none of the tab types the tests ask for, so a fragment
            // without a "type" argument is never taken for page 0.
            if (f.getArguments() != null && f.getArguments().getInt("type", 99) == type) {
                return f.getView();
            }
        }
        // Fails the test at once instead of returning null, so a missing tab does not surface
        // later as a NullPointerException.
        throw new AssertionError("no page " + type);
    }

    /** Taps the (first) view showing that text under root, after the fast-click window (wall-clock time). */
    static void tap(View root, String text) throws InterruptedException {
        View v = find(root, text);
        // The message lists every text under root, so a failure shows what the screen held
        // instead.
        assertTrue("no \"" + text + "\" in " + texts(root), v != null);
        click(v);
        // Lets time pass after the click, so a following tap in the same test is not swallowed by
        // the fast-click check.
        idleFor(10);
    }

    JSONObject order(String id) {
        // Reads the current record from the server's store, so it sees every change the app's
        // requests made; it returns null once the order is deleted.
        return server.store().first("orders", "id", id);
    }

    /**
     * The id travels in the "id" extra, the same extra a list row puts on the details intent it
     * starts.
     */
    static OrderDetailsActivity details(String id) {
        return Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", id)).setup().get();
    }

    @Test
    public void orderListShowsRowsByStateAndConfirmsReceiptAndDeletes() throws Exception {
        loginCustomer();
        OrderListActivity list = fromMeTab(R.id.tv_user_order, OrderListActivity.class);
        View all = page(list, 0);
        // The rows come from an asynchronous request, so the test waits until the "待收货" text
        // appears before reading them.
        waitFor(() -> texts(all).contains("待收货"));
        List<String> t = texts(all);
        assertTrue(t.toString(), t.containsAll(Arrays.asList("康民大药房", "待收货", "感冒灵颗粒", "x2", "申请退货", "确认收货",
                "惠众药房", "已完成", "删除", "查看评价")));
        // The row's summary line must start with the item count of 2 and show both 32.60 and 5.00.
        assertTrue(t.toString(), t.stream().anyMatch(s -> s.startsWith("共2件商品 实付：") && s.contains("32.60") && s.contains("5.00")));

        tap(all, "确认收货");
        waitFor(() -> texts(all).contains("立即评价"));
        // Confirming receipt sets the stored order to status 4, and the row's button changes to
        // "立即评价".
        assertEquals(4, order("1").getIntValue("orderStatus"));

        tap(all, "删除");
        waitFor(() -> !texts(all).contains("惠众药房"));
        // Deleting removes order "2" from the store, not only from the screen.
        assertNull(order("2"));

        // the 待收货 tab (status 3) no longer holds the received order
        ((android.support.design.widget.TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Gives the tab switch time to create the page with type 2 before page looks it up.
        idleFor(10);
        View receiving = page(list, 2);
        waitFor(() -> !texts(receiving).contains("康民大药房"));
        // a row opens its details
        click((View) find(all, "立即评价").getParent().getParent());
        // The started intent must carry the tapped row's order id.
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void unpaidOrderShowsTheAmountStaysUnpaidAfterPayAndCancelsThenBuysAgain() throws Exception {
        // Order "1" is made unpaid, with no pay type, before login, so every screen opened
        // afterwards loads it in that state.
        order("1").put("orderStatus", 1);
        order("1").put("payType", "");
        loginCustomer();
        OrderDetailsActivity d = details("1");
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("待支付"));
        tap(d.getWindow().getDecorView(), "立即支付");
        // The pay dialog shows the order total of 32.60.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即支付 ¥ 32.60") != null);

        // The tv_user_order1 entry opens the list on the tab with type 1, which shows only order
        // "1" here.
        OrderListActivity list = fromMeTab(R.id.tv_user_order1, OrderListActivity.class);
        View unpaid = page(list, 1);
        waitFor(() -> texts(unpaid).contains("立即支付"));
        assertFalse(texts(unpaid).contains("惠众药房"));

        tap(unpaid, "立即支付");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickInDialog("立即支付 ¥ 32.60");
        // With no WeChat package installed, paying stops at this toast and sends nothing.
        assertEquals("请先下载安装微信", ShadowToast.getTextOfLatestToast());

        // Registers a package named com.tencent.mm with the package manager, so the second tap
        // gets past the install check.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new android.content.pm.ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        clickInDialog("立即支付 ¥ 32.60");
        // The pay request writes "微信支付" as the stored pay type.
        waitFor(() -> "微信支付".equals(order("1").getString("payType")));
        waitForAnswers(); // the pay answer and the list's reload after it
        // nothing pays here: the order stays unpaid and keeps its buttons
        assertEquals(1, order("1").getIntValue("orderStatus"));
        // The status stays 1 because the test does not complete any payment.
        assertTrue(texts(unpaid).contains("立即支付"));

        tap(unpaid, "取消订单");
        waitFor(() -> !texts(unpaid).contains("立即支付"));
        // Cancelling sets the stored order to status 6, and the list's row loses its pay button.
        assertEquals(6, order("1").getIntValue("orderStatus"));

        // a later list shows the cancelled order; buying it again puts its goods back in the cart
        OrderListActivity again = Robolectric.buildActivity(OrderListActivity.class, new Intent(list, OrderListActivity.class)
                .putExtra("currentItem", 0).putExtra("appType", 2)).setup().get();
        View all = page(again, 0);
        waitFor(() -> texts(all).contains("已取消"));
        tap(all, "再次购买");
        // Buying again adds a cart record for user "2" and product "1", with the order's quantity
        // of 2.
        waitFor(() -> server.store().first("hisCart", "userId", "2", "hmrId", "1") != null);
        assertEquals(2, server.store().first("hisCart", "userId", "2", "hmrId", "1").getIntValue("count"));
        tap(all, "删除");
        waitFor(() -> order("1") == null);
    }

    @Test
    public void detailsShowTheOrderOpenTheLogisticsAndConfirmReceipt() throws Exception {
        loginCustomer();
        OrderDetailsActivity d = details("1");
        View root = d.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("待收货"));
        List<String> t = texts(root);
        // The details show the shop, the goods, the address and the order steps; the row below
        // must start with the name and end with the phone number.
        assertTrue(t.toString(), t.containsAll(Arrays.asList("康民大药房", "感冒灵颗粒", "x2", "广东省广州市天河区天河路1号", "订单已提交", "申请退货", "确认收货")));
        assertTrue(t.toString(), t.stream().anyMatch(s -> s.startsWith("张三") && s.endsWith("13800000002")));
        // The bill info view is hidden for this order.
        assertEquals(View.GONE, d.findViewById(R.id.tv_bill_info).getVisibility());

        // The logistics link opens WebContentActivity with type 13 and the order's tracking
        // number.
        d.findViewById(R.id.tv_logistical_detail).performClick();
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(13, web.getIntExtra("type", 0));
        assertEquals("SF10001", web.getStringExtra("logisticalNum"));

        tap(root, "确认收货");
        // After receipt is confirmed, the details screen closes itself.
        waitFor(d::isFinishing);
        assertEquals(4, order("1").getIntValue("orderStatus"));
    }
}

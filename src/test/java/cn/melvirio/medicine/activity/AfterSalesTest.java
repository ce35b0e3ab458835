/*
 * Covers after-sales flows on customer order 1: a refund from the order details, a refund refused
 * when the shop takes none online, the return of one item with its count and photo, and a review
 * with a level and anonymity. Each test first sets fields on the order's store record, such as
 * orderStatus or onlineTk, to put it in the state the screen needs, then logs in, walks the
 * screens and checks both the toasts and the records the requests leave in the store. itemForm and
 * pickPhoto are shared steps: the first goes from the details through the item list to the
 * per-item form, the second answers the photo picker with a temporary file.
 */
package cn.melvirio.medicine.activity;

import static cn.melvirio.medicine.activity.OrdersTest.details;
import static cn.melvirio.medicine.activity.OrdersTest.fromMeTab;
import static cn.melvirio.medicine.activity.OrdersTest.page;
import static cn.melvirio.medicine.activity.OrdersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.library.R;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The refund of an order, the return of goods, reviews, the refund/return list and a refund's details. */
public class AfterSalesTest extends AppTest {

    /**
     * Tests set fields on this record before logging in and read fields from it after the
     * requests.
     */
    JSONObject order(String id) {
        return server.store().first("orders", "id", id);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The refund, return and review forms share the et_content and tv_submit ids; an empty text
     * exercises the form's empty check.
     */
    static void submitWith(Activity a, String text) throws InterruptedException {
        ((TextView) a.findViewById(R.id.et_content)).setText(text);
        click(a.findViewById(R.id.tv_submit));
    }

    /** Picks one photo through the grid's add cell, as the gallery answers. */
    static void pickPhoto(Activity a) throws Exception {
        PhotoPickerGridView grid = a.findViewById(R.id.mPhotoPickerGridView);
        // The adapter position equal to getPhotoSize() is the cell after the picked photos, whose
        // click starts the picker activity.
        grid.getAdapter().getView(grid.getPhotoSize(), null, grid).performClick();
        // A real empty file, so the returned path exists on disk.
        File photo = File.createTempFile("photo", ".jpg");
        // Answers the intent the grid just started with RESULT_OK and one path under EXTRA_RESULT,
        // as the picker would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerGridView.EXTRA_RESULT, new ArrayList<>(Arrays.asList(photo.getPath()))));
    }

    /** From the order details' button to the per-item form of ApplyOrAppraiseActivity1. */
    static ApplyOrAppraiseActivity1 itemForm(String button, String itemButton) throws Exception {
        OrderDetailsActivity d = details("1");
        // The button appears only after the details request has answered.
        waitFor(() -> find(root(d), button) != null);
        tap(root(d), button);
        ApplyOrAppraiseActivity items = next(d, ApplyOrAppraiseActivity.class);
        // The item list is the activity's first fragment; its rows are filled by a request, which
        // the order number marks as done.
        View list = items.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> texts(list).contains("订单号：DD202103010001"));
        tap(list, itemButton);
        return next(items, ApplyOrAppraiseActivity1.class);
    }

    @Test
    public void refundFromDetailsShowsInTheRefundListAndItsDetails() throws Exception {
        // With orderStatus 2 the details offer the refund button.
        order("1").put("orderStatus", 2);
        loginCustomer();
        OrderDetailsActivity d = details("1");
        waitFor(() -> texts(root(d)).contains("申请退款"));
        tap(root(d), "申请退款");
        ApplyForRefundActivity refund = next(d, ApplyForRefundActivity.class);
        submitWith(refund, "不想要了");
        waitFor(refund::isFinishing);

        // a second application is refused by the server and the screen stays
        tap(root(d), "申请退款");
        ApplyForRefundActivity again = next(d, ApplyForRefundActivity.class);
        submitWith(again, "再申请");
        waitFor(() -> "已申请退款，请等待处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // The refund list is reached from the "my" tab's fourth order entry.
        RefundListActivity refunds = fromMeTab(R.id.tv_user_order4, RefundListActivity.class);
        View all = page(refunds, -1);
        waitFor(() -> texts(all).contains("订单号：DD202103010001"));
        assertTrue(texts(all).toString(), texts(all).containsAll(Arrays.asList("退款中", "感冒灵颗粒", "删除记录", "查看详情")));
        tap(all, "查看详情");
        RefundDetailsActivity info = next(refunds, RefundDetailsActivity.class);
        List<String> t = texts(root(info));
        assertTrue(t.toString(), t.containsAll(Arrays.asList("退款中", "退货原因：不想要了", "感冒灵颗粒")));
        assertTrue(t.toString(), t.stream().anyMatch(s -> s.startsWith("申请时间：")));

        // once refunded, the 退款成功 tab shows the money refunded
        server.store().first("refunds", "orderId", "1").put("refundStatus", "1");
        ((TabLayout) refunds.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idleFor(10);
        View done = page(refunds, -3);
        waitFor(() -> texts(done).stream().anyMatch(s -> s.startsWith("退款成功￥")));
        assertTrue(texts(done).toString(), texts(done).contains("退款成功￥32.60"));
    }

    @Test
    public void detailsRefuseARefundWhereTheShopTakesNoneOnline() throws Exception {
        order("1").put("orderStatus", 2);
        // With onlineTk 0 the refund tap shows a dialog and starts no screen.
        order("1").put("onlineTk", 0);
        loginCustomer();
        OrderDetailsActivity d = details("1");
        waitFor(() -> texts(root(d)).contains("申请退款"));
        tap(root(d), "申请退款");
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该商家不支持线上退款，请联系客服") != null);
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void returnOfOneItemChecksItsFormAndShowsAsAReturn() throws Exception {
        loginCustomer();
        ApplyOrAppraiseActivity1 form = itemForm("申请退货", "申请退货");
        // The item was bought twice, which is also the most that can be returned.
        assertEquals("x2", ((TextView) form.findViewById(R.id.tv_goods_count)).getText().toString());
        // These checks show their toast at once, so plain performClick is enough and no wait is
        // needed.
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入退货原因", ShadowToast.getTextOfLatestToast());
        submitWith(form, "发错货了");
        assertEquals("未选择图片", ShadowToast.getTextOfLatestToast());
        // The count starts at its floor, so minus is refused; one plus reaches the bought 2 and
        // the next plus is refused, which is why refundCount is 2 below.
        form.findViewById(R.id.btn_left).performClick();
        assertEquals("已经到底了，不能再减了！", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.btn_right).performClick();
        form.findViewById(R.id.btn_right).performClick();
        assertEquals("已经到底了，不能再加了！", ShadowToast.getTextOfLatestToast());

        pickPhoto(form);
        submitWith(form, "发错货了");
        waitFor(form::isFinishing);
        // The stored return carries the chosen count and the one picked photo.
        JSONObject ret = server.store().first("refunds", "orderId", "1", "kind", "0");
        assertEquals(2, ret.getIntValue("refundCount"));
        assertEquals(1, ret.getJSONArray("refundImg").size());

        // The list is built directly; its first page holds the new return.
        RefundListActivity refunds = Robolectric.buildActivity(RefundListActivity.class).setup().get();
        View all = page(refunds, -1);
        waitFor(() -> texts(all).contains("查看详情"));
        tap(all, "查看详情");
        RefundDetailsActivity info = next(refunds, RefundDetailsActivity.class);
        assertTrue(texts(root(info)).toString(), texts(root(info)).containsAll(Arrays.asList("退货数量：2", "退货原因：发错货了")));
        // A return's details show the photo grid and hide the goods block that the refund details
        // showed.
        assertEquals(View.VISIBLE, info.findViewById(R.id.gv_image).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_goods_info).getVisibility());
    }

    @Test
    public void reviewOfAnItemIsSentWithItsLevelAndShownAfterwards() throws Exception {
        // orderStatus 4 makes the details offer the review; the review moves the order to 5.
        order("1").put("orderStatus", 4);
        loginCustomer();
        ApplyOrAppraiseActivity1 form = itemForm("立即评价", "立即评价");
        assertEquals(View.VISIBLE, form.findViewById(R.id.rg_appraise_level).getVisibility());
        submitWith(form, "");
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        // The third level button is stored as evCount "3", and the anonymous checkbox as evHide
        // "1".
        form.findViewById(R.id.rb_btn3).performClick();
        form.findViewById(R.id.cb_anonymous_appraise).performClick();
        pickPhoto(form);
        submitWith(form, "包装破损");
        waitFor(form::isFinishing);
        assertEquals(5, order("1").getIntValue("orderStatus"));
        JSONObject ev = server.store().first("goodsEvals", "evInfo", "包装破损");
        assertEquals("3", ev.getString("evCount"));
        assertEquals("1", ev.getString("evHide"));

        // the item list, reloaded, offers the review's details
        ApplyOrAppraiseActivity items = Robolectric.buildActivity(ApplyOrAppraiseActivity.class,
                new Intent(form, ApplyOrAppraiseActivity.class).putExtra("type", 2).putExtra("id", "1")).setup().get();
        View list = items.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> texts(list).contains("评价详情"));
        tap(list, "评价详情");
        AppraiseDetailsActivity review = next(items, AppraiseDetailsActivity.class);
        waitFor(() -> texts(root(review)).contains("包装破损"));
        assertTrue(texts(root(review)).toString(), texts(root(review)).stream().anyMatch(s -> s.endsWith("评分：3")));
    }
}

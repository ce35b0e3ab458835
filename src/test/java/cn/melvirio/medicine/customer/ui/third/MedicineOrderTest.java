/*
 * Exercises the customer cart, which spans several pharmacies, and the order screen that it leads
 * to, against the fake server's store. Cart rows are written straight into the "hisCart" table for
 * user "2", and the cart fragment is opened in a container activity. Taps go through shown(),
 * because list rows reuse ids that the screen's own bars also have. The first test covers
 * selecting, deleting, the per-shop minimum and the payable sum. The second covers a coupon,
 * prescription photos, payment, and the cart emptying once the order screen reports back.
 */
package cn.melvirio.medicine.customer.ui.third;

import static cn.melvirio.medicine.customer.ui.third.PharmacyTabTest.count;
import static cn.melvirio.medicine.customer.ui.third.PharmacyTabTest.inRow;
import static cn.melvirio.medicine.customer.ui.third.PharmacyTabTest.open;
import static cn.melvirio.medicine.customer.ui.third.PharmacyTabTest.tap;
import static cn.melvirio.medicine.customer.ui.third.PharmacyTabTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.third.activity.AddMedicineGoodsOrderActivity;
import cn.melvirio.medicine.customer.ui.third.activity.MedicineShopDetailsActivity;
import cn.melvirio.medicine.customer.ui.third.fragment.CustomerShoppingCartFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/** The cart across pharmacies and placing a medicine order. */
public class MedicineOrderTest extends AppTest {

    private void putInCart(String hmrId, int count) {
        // Writes to the store only, so the screen sees the row the next time it loads the cart.
        server.store().add("hisCart", new JSONObject().fluentPut("userId", "2").fluentPut("hmrId", hmrId).fluentPut("count", count));
    }

    /** The cart as the category list's cart icon opens it. */
    private static BaseContainerActivity openCart(String shop) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBack", true);
        // The container reads the fragment's class name and its arguments from these two extras.
        // Waiting for a shop name ensures the cart request has answered before any tap.
        BaseContainerActivity cart = Robolectric.buildActivity(BaseContainerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BaseContainerActivity.class).putExtra("fragment", CustomerShoppingCartFragment.class.getCanonicalName()).putExtra("bundle", bundle)).setup().get();
        waitFor(() -> texts(cart.getWindow().getDecorView()).contains(shop));
        return cart;
    }

    /** Taps the shown view with this id (list rows hide some ids the screen also has). */
    private static void tapShown(Activity a, int id) throws InterruptedException {
        tap(shown(a.getWindow().getDecorView(), id));
    }

    /**
     * Searches depth-first in child order and returns the first view that has the id and is shown;
     * it returns null when there is none. isShown also needs every ancestor to be visible, so
     * copies of the id inside hidden parts are skipped.
     */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theCartSelectsDeletesAndChecksOutPerShop() throws Exception {
        loginCustomer(); // seed cart: 2 masks of 康民大药房 (delivers from 20, free from 68, else 5)
        putInCart("1", 1);
        putInCart("3", 2);
        BaseContainerActivity cart = openCart("康民大药房");
        View root = cart.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("惠众药房", "感冒灵颗粒", "一次性医用口罩", "布洛芬缓释胶囊")));
        // With nothing selected, checkout only raises a toast and starts nothing.
        tapShown(cart, R.id.tv_cart_confirm);
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

        tap(find(root, "惠众药房"));
        // Tapping a shop name in the cart opens that pharmacy's page, with the shop id passed as
        // the "id" extra.
        Intent shop = shadowOf(cart).getNextStartedActivity();
        assertEquals(MedicineShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("id"));

        // Edit mode swaps checkout for delete. Deleting asks for confirmation in a dialog, and the
        // wait covers both the store row vanishing and the row leaving the list.
        tapShown(cart, R.id.tv_cart_edit);
        tapShown(cart, R.id.tv_cart_delete);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        tap(inRow(root, "布洛芬缓释胶囊", R.id.iv_select));
        tapShown(cart, R.id.tv_cart_delete);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除所选商品？"));
        clickInDialog("确定");
        waitFor(() -> count(server.store(), "3") == 0 && !texts(root).contains("布洛芬缓释胶囊"));
        // The second edit tap leaves edit mode; with nothing selected, the price label reads zero.
        tapShown(cart, R.id.tv_cart_edit);
        assertEquals("不含运费\n结算：¥ 0.00", ((TextView) shown(root, R.id.tv_cart_price)).getText().toString()); // nothing selected

        // one goods of a shop: the copy keeps the shop's minimum and delivery fees (3 masks: 59.70 + 5)
        tap(inRow(root, "感冒灵颗粒", R.id.iv_select));
        // Selected alone, that goods falls short of the shop's minimum, so checkout stops at a
        // toast and is then deselected.
        tapShown(cart, R.id.tv_cart_confirm);
        assertEquals("康民大药房满20.0元起送", ShadowToast.getTextOfLatestToast());
        tap(inRow(root, "感冒灵颗粒", R.id.iv_select));
        tap(inRow(root, "一次性医用口罩", R.id.iv_cart_jia));
        // The plus tap raises the mask count from the seeded 2 to 3. Waiting on both the store and
        // the row text keeps the sum from being read before the request answers.
        waitFor(() -> count(server.store(), "2") == 3
                && "3".equals(((TextView) inRow(root, "一次性医用口罩", R.id.tv_goods_count)).getText().toString()));
        tap(inRow(root, "一次性医用口罩", R.id.iv_select));
        tapShown(cart, R.id.tv_cart_confirm);
        // Only the selected masks reach the order screen: 3 × 19.90 = 59.70, which is below the
        // free-delivery 68, so the 5 fee is added, making 64.70.
        AddMedicineGoodsOrderActivity order = open(shadowOf(cart).getNextStartedActivity(), AddMedicineGoodsOrderActivity.class);
        waitFor(() -> texts(order.getWindow().getDecorView()).contains("张三"));
        assertEquals("应付金额：¥ 64.70", ((TextView) shown(order.getWindow().getDecorView(), R.id.tv_pay_price)).getText().toString());
    }

    @Test
    public void anOrderTakesACouponAndPrescriptionPhotosAndLeavesTheCart() throws Exception {
        loginCustomer(); // the customer holds the platform coupon "平台无门槛3元"
        // Empties the seeded cart so that the prescription medicine is the only goods.
        server.store().table("hisCart").clear();
        putInCart("3", 2); // a prescription medicine of 惠众药房: 2 × 21.50, delivery 6 below 99
        BaseContainerActivity cart = openCart("惠众药房");
        View cartView = cart.getWindow().getDecorView();
        // The select box in the shop's header row selects that shop's goods, here the single row.
        tap(inRow(cartView, "惠众药房", R.id.iv_select));
        tapShown(cart, R.id.tv_cart_confirm);
        Intent orderIntent = shadowOf(cart).getNextStartedActivity();
        AddMedicineGoodsOrderActivity order = open(orderIntent, AddMedicineGoodsOrderActivity.class);
        View root = order.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("张三", "布洛芬缓释胶囊")));
        // 2 × 21.50 = 43.00, which is below 99, so the delivery fee of 6 is added, making 49.00.
        assertEquals("应付金额：¥ 49.00", ((TextView) shown(order.getWindow().getDecorView(), R.id.tv_pay_price)).getText().toString());

        // The coupon label opens a dialog. Choosing the 3-yuan coupon brings 49.00 down to 46.00.
        tapShown(order, R.id.tv_coupon_price);
        Dialog coupons = ShadowDialog.getLatestDialog();
        waitFor(() -> find(coupons.getWindow().getDecorView(), "平台无门槛3元") != null);
        tapRow(coupons.getWindow().getDecorView(), "平台无门槛3元");
        assertEquals("应付金额：¥ 46.00", ((TextView) shown(order.getWindow().getDecorView(), R.id.tv_pay_price)).getText().toString());

        // For a prescription medicine, the order is refused until a photo is added.
        tapShown(order, R.id.tv_add_order);
        assertEquals("请添加您的处方", ShadowToast.getTextOfLatestToast());

        // two photos from the gallery
        tapShown(order, R.id.iv_upload);
        // The upload button starts a content picker. The test answers it with two URIs in
        // ClipData, registered in the shadow content resolver so that reading them yields bytes.
        Intent pick = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri a = Uri.parse("content://media/external/images/media/1"), b = Uri.parse("content://media/external/images/media/2");
        shadowOf(order.getContentResolver()).registerInputStream(a, new ByteArrayInputStream(new byte[]{1, 2}));
        shadowOf(order.getContentResolver()).registerInputStream(b, new ByteArrayInputStream(new byte[]{3}));
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, picked);
        // The upload button hides once photos exist. Deleting one photo leaves one, which the
        // stored order's prescribeImg size of 1 confirms below.
        assertEquals(View.GONE, order.findViewById(R.id.ll_upload).getVisibility());
        waitFor(() -> shown(root, R.id.af_iv_photo_delete) != null);
        tap(shown(root, R.id.af_iv_photo_delete)); // one of them taken back

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        tapShown(order, R.id.tv_add_order);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_pay_ali).performClick();
        tap(pay.findViewById(R.id.tv_pay_confirm));
        waitFor(order::isFinishing);

        java.util.List<JSONObject> orders = server.store().table("orders");
        // The last row of "orders" is the one just placed. It is checked for shop "2", the price
        // after the coupon and the coupon's id.
        JSONObject placed = orders.get(orders.size() - 1);
        assertEquals("2", placed.getString("jigid"));
        assertEquals("46.00", placed.getString("realPrice"));
        assertEquals("1", placed.getString("couponUserId"));
        assertEquals(1, placed.getJSONArray("prescribeImg").size());
        assertEquals(1, placed.getIntValue("orderStatus")); // nothing pays here
        assertTrue(shadowOf(order).getNextStartedActivity().getDataString().startsWith("alipayqr://"));

        // Hands the order screen's result code back to the cart as if returning from it. The cart
        // then reloads, its row is gone, and the store holds no cart rows for user "2".
        shadowOf(cart).receiveResult(orderIntent, shadowOf(order).getResultCode(), null);
        waitFor(() -> !texts(cartView).contains("布洛芬缓释胶囊"));
        assertFalse(server.store().where("hisCart", "userId", "2").iterator().hasNext());
    }
}

/*
 * Tests one pharmacy's page opened by id: its header and goods by category, following it, claiming
 * its coupon, its cart sheet and checkout, and what its buttons do without a login. Each test
 * opens the page through openShop, then checks both the rendered text and the fake server's store
 * tables after each tap. Waits are used wherever a request must answer before the next step reads
 * its result.
 */
package cn.melvirio.medicine.customer.ui.third;

import static cn.melvirio.medicine.customer.ui.third.PharmacyTabTest.count;
import static cn.melvirio.medicine.customer.ui.third.PharmacyTabTest.inRow;
import static cn.melvirio.medicine.customer.ui.third.PharmacyTabTest.names;
import static cn.melvirio.medicine.customer.ui.third.PharmacyTabTest.tap;
import static cn.melvirio.medicine.customer.ui.third.PharmacyTabTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.activity.LoginActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.third.activity.AddMedicineGoodsOrderActivity;
import cn.melvirio.medicine.customer.ui.third.activity.MedicineShopDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** One pharmacy, opened as a shop row opens it (extra "id"). */
public class PharmacyShopTest extends AppTest {

    /** Opens the shop and waits for its header, which the cart and order buttons read. */
    static MedicineShopDetailsActivity openShop(String id) throws Exception {
        // Only the "id" extra is passed, matching what the shop rows put in their intent.
        MedicineShopDetailsActivity shop = Robolectric.buildActivity(MedicineShopDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedicineShopDetailsActivity.class).putExtra("id", id)).setup().get();
        // An empty name means the details request has not yet answered.
        waitFor(() -> ((TextView) shop.findViewById(R.id.tv_name)).getText().length() > 0);
        return shop;
    }

    @Test
    public void aShopShowsItsHeaderAndGoodsByCategoryAndCanBeFollowedAndItsCouponsClaimed() throws Exception {
        loginCustomer();
        MedicineShopDetailsActivity shop = openShop("1");
        View root = shop.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("康民大药房", "营业时间：08:00~22:00", "4.8", "感冒灵", "口罩",
                "+关注", "康民满30减5", "感冒发烧", "防护用品", "¥ 39.80")) && names(root).contains("感冒灵颗粒"));
        // Tapping the protective-goods category swaps the goods list: the masks come in and the
        // cold granules go out.
        tapRow(root, "防护用品");
        waitFor(() -> names(root).contains("一次性医用口罩") && !names(root).contains("感冒灵颗粒"));

        // Following writes a "collects" row of kind "pharmacy" for this shop, and the label turns
        // to the cancel text. The second tap deletes that row and restores the follow label.
        tap(shop.findViewById(R.id.tv_collect));
        waitFor(() -> "取消关注".equals(((TextView) shop.findViewById(R.id.tv_collect)).getText().toString()));
        assertNotNull(server.store().first("collects", "userId", "2", "kind", "pharmacy", "targetId", "1"));
        tap(shop.findViewById(R.id.tv_collect));
        waitFor(() -> "+关注".equals(((TextView) shop.findViewById(R.id.tv_collect)).getText().toString()));
        assertEquals(null, server.store().first("collects", "userId", "2", "kind", "pharmacy", "targetId", "1"));

        // The more button opens the coupon dialog. Tapping a coupon writes a "userCoupons" row
        // with couponId "4", after which the dialog closes.
        tap(shop.findViewById(R.id.tv_act_more));
        Dialog coupons = ShadowDialog.getLatestDialog();
        tapRow(coupons.getWindow().getDecorView(), "康民满30减5");
        waitFor(() -> server.store().first("userCoupons", "userId", "2", "couponId", "4") != null);
        waitFor(() -> !coupons.isShowing());
    }

    @Test
    public void itsCartSheetChangesCountsChecksTheMinimumAndClears() throws Exception {
        loginCustomer(); // the seed cart holds 2 masks (19.90 each) of this shop, which delivers from 20 yuan
        MedicineShopDetailsActivity shop = openShop("1");
        // The bottom bar shows the seeded 2 × 19.90 = 39.80 before the sheet is opened.
        waitFor(() -> "¥ 39.80".equals(((TextView) shop.findViewById(R.id.ll_price).findViewById(R.id.tv_price)).getText().toString()));
        tap(shop.findViewById(R.id.iv_shop_cart));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        waitFor(() -> find(root, "一次性医用口罩") != null);
        assertEquals("¥ 39.80", ((TextView) sheet.findViewById(R.id.ll_price).findViewById(R.id.tv_price)).getText().toString());
        // Plus raises the count to 3, so the total becomes 3 × 19.90 = 59.70, while the saving
        // label still reads 0.00.
        tap(inRow(root, "一次性医用口罩", R.id.iv_cart_jia));
        waitFor(() -> count(server.store(), "2") == 3);
        waitFor(() -> "¥ 59.70".equals(((TextView) sheet.findViewById(R.id.ll_price).findViewById(R.id.tv_price)).getText().toString()));
        assertEquals("已减0.00元", ((TextView) sheet.findViewById(R.id.tv_save_price)).getText().toString());
        // Taps minus twice and waits after each tap, going 3 to 2 and then 2 to 1, and checks both
        // the store and the row. want copies n because the lambda needs an effectively final
        // value.
        for (int n = 2; n >= 1; n--) {
            tap(inRow(root, "一次性医用口罩", R.id.iv_cart_jian));
            final int want = n;
            waitFor(() -> count(server.store(), "2") == want && String.valueOf(want).equals(
                    ((TextView) inRow(root, "一次性医用口罩", R.id.tv_count)).getText().toString()));
        }
        tap(inRow(root, "一次性医用口罩", R.id.iv_cart_jian)); // at 1: no request
        // The count stays at 1, so the minus button does not go below one.
        assertEquals(1, count(server.store(), "2"));

        // At 1 × 19.90, the total is under the 20 minimum, so checkout only shows a toast and the
        // sheet stays open.
        sheet.findViewById(R.id.tv_add_order).performClick();
        assertEquals("满20.0元起送", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());

        // Clearing asks for confirmation. After confirming, the store row is gone and the page
        // shows its empty view.
        sheet.findViewById(R.id.tv_cart_clear).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定清空购物车？"));
        clickInDialog("确定");
        waitFor(() -> count(server.store(), "2") == 0 && shop.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void checkoutHandsTheShopCartToTheOrderScreenWhichWantsAnAddress() throws Exception {
        loginCustomer();
        MedicineShopDetailsActivity shop = openShop("1");
        waitFor(() -> "¥ 39.80".equals(((TextView) shop.findViewById(R.id.ll_price).findViewById(R.id.tv_price)).getText().toString()));
        tap(shop.findViewById(R.id.tv_add_order));
        Intent order = shadowOf(shop).getNextStartedActivity();
        assertEquals(AddMedicineGoodsOrderActivity.class.getName(), order.getComponent().getClassName());
        // Addresses are cleared before the order screen is built, so submitting asks for an
        // address. The "x2" line shows the seeded quantity carried over.
        server.store().table("addresses").clear();
        AddMedicineGoodsOrderActivity page = PharmacyTabTest.open(order, AddMedicineGoodsOrderActivity.class);
        waitFor(() -> texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("康民大药房", "一次性医用口罩", "x2")));
        tap(page.findViewById(R.id.tv_add_order));
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLoginTheShopButtonsOpenTheLogin() throws Exception {
        // No loginCustomer() here: following starts the login screen, and no pharmacy "collects"
        // row is written.
        MedicineShopDetailsActivity shop = openShop("1");
        waitFor(() -> texts(shop.getWindow().getDecorView()).contains("康民大药房"));
        shop.findViewById(R.id.tv_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.store().where("collects", "kind", "pharmacy").size());
    }
}

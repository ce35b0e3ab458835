/*
 * Covers the points pages for a logged-in customer: exchanging goods for points, the points shop's
 * categories, and the invite page with its code, QR image, clipboard copy and invited list. Each
 * test waits for texts that asynchronous loads fill in. The exchange test then opens a fresh
 * points screen to read the balance back after the order.
 */
package cn.melvirio.medicine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.library.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PointsAndInviteTest extends AppTest {

    /**
     * Reads a TextView's current text by id; used inside waitFor, so each poll sees the latest
     * value.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangingPointsGoodsTakesItsPointsFromTheBalance() throws Exception {
        loginCustomer();
        final UserIntegralActivity points = Robolectric.buildActivity(UserIntegralActivity.class).setup().get();
        // The stored balance is 200 points.
        waitFor(() -> "200".equals(text(points, R.id.tv_integral)));

        IntegralGoodsDetailsActivity details = Robolectric.buildActivity(IntegralGoodsDetailsActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // One unit of goods "1" costs 100 points.
        waitFor(() -> "100积分".equals(text(details, R.id.tv_integral)));
        click(details.findViewById(R.id.tv_change));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick(); // 2 units
        clickInDialog("确定");
        // The confirm step starts the order screen only after its dialog closes, so the test waits
        // for the intent before taking it.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        final AddOrderActivity order = next(details, AddOrderActivity.class);

        // Waits for the address request to fill in the address.
        waitFor(() -> text(order, R.id.tv_user_address).endsWith("天河路1号"));// the first stored address
        // Two units at 100 points each come to 200 points due.
        assertEquals("应付：200积分", text(order, R.id.tv_cart_money));
        click(order.findViewById(R.id.tv_add_order));
        waitFor(order::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        final UserIntegralActivity again = Robolectric.buildActivity(UserIntegralActivity.class).setup().get();
        // A new points screen loads the balance again: 200 minus 200 leaves 0.
        waitFor(() -> "0".equals(text(again, R.id.tv_integral)));
    }

    @Test
    public void thePointsShopListsTheGoodsOfTheChosenCategory() throws Exception {
        loginCustomer();
        UserIntegralActivity points = Robolectric.buildActivity(UserIntegralActivity.class).setup().get();
        click(points.findViewById(R.id.tv_integral_shop));
        final IntegralShopActivity shop = next(points, IntegralShopActivity.class);
        final android.view.View root = shop.getWindow().getDecorView();
        // The first category's goods load first.
        waitFor(() -> find(root, "抽纸") != null);
        android.support.design.widget.TabLayout tabs = root.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // After tab 1 is selected, that category's goods appear and the first category's
        // disappear.
        waitFor(() -> find(root, "电子体温计") != null && find(root, "抽纸") == null);
    }

    @Test
    public void theInvitePageShowsTheCodeCopiesItAndListsTheInvited() throws Exception {
        loginCustomer();
        final UserMakeMoneyActivity invite = Robolectric.buildActivity(UserMakeMoneyActivity.class).setup().get();
        waitFor(() -> text(invite, R.id.tv_invite_code).endsWith("YQ100002"));
        // the QR code the page loads encodes the invite code it shows
        assertEquals("YQ100002", qrText(fetch((String) invite.findViewById(R.id.iv_qr_code).getTag(R.id.af_image_url))));
        click(invite.findViewById(R.id.tv_invite_code));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the code copies it to the clipboard as the first item of the primary clip.
        assertEquals("YQ100002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(invite.findViewById(R.id.tv_user_invite));
        final UserInviteActivity records = next(invite, UserInviteActivity.class);
        waitFor(() -> find(records.getWindow().getDecorView(), "李四") != null);
    }
}

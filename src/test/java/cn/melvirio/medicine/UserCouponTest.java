/*
 * Checks the customer's coupon screen. The platform and shop pages each list only their own kind,
 * and tapping a coupon sends the user to the main screen's home tab. A shop coupon for the seeded
 * customer is written into the store before login, and the screen is opened through the Me tab.
 * The routing Intent is handed to the already running main screen by hand.
 */
package cn.melvirio.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.melvirio.medicine.activity.UserCouponListActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.ui.first.FirstFragment;
import cn.melvirio.medicine.customer.ui.fourth.FourthFragment;
import cn.melvirio.medicine.library.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** My coupons, reached from the "Me" tab, with the platform and shop tabs. */
public class UserCouponTest extends AppTest {

    /** The coupon rows of the ViewPager's page for that tab. */
    private static RecyclerView page(UserCouponListActivity coupons, int tab) throws Exception {
        // Shows the tab's page, then waits until the pager child at that index holds a list with
        // rows, because each page loads its coupons by request.
        ViewPager pager = coupons.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        waitFor(() -> {
            // Before the page's views exist this finds no list, and null counts as not ready yet.
            RecyclerView rows = UserAddressTest.recycler(((ViewGroup) pager).getChildAt(tab));
            return rows != null && rows.getChildCount() > 0;
        });
        return UserAddressTest.recycler(((ViewGroup) pager).getChildAt(tab));
    }

    @Test
    public void bothTabsListTheirCouponsAndATapOpensTheHomeTab() throws Exception {
        JSONObject shopCoupon = new JSONObject();
        shopCoupon.put("id", "9");
        shopCoupon.put("userId", "2");
        shopCoupon.put("couponId", "4");
        shopCoupon.put("useFlag", "0");
        // This row must appear on the shop page only, which the asserts below check against the
        // platform page.
        server.store().table("userCoupons").add(shopCoupon);
        loginCustomer();
        ActivityController<CustomerMainActivity> home = Robolectric.buildActivity(CustomerMainActivity.class).setup();
        CustomerMainActivity main = home.get();
        click(main.findViewById(R.id.btn_main_tab4));
        click(main.findViewById(R.id.ll_user_coupon));
        UserCouponListActivity coupons = next(main, UserCouponListActivity.class);

        List<String> platform = texts(page(coupons, 0));
        // The list's toString is the failure message, so a miss shows what the page actually held.
        assertTrue(platform.toString(), platform.contains("平台无门槛3元"));
        assertTrue(platform.contains("平台券"));
        assertTrue(platform.contains("有效期：2021.01.01-2099.12.31"));
        assertFalse(platform.contains("康民满30减5"));
        RecyclerView shop = page(coupons, 1);
        List<String> shopRows = texts(shop);
        assertTrue(shopRows.toString(), shopRows.contains("康民满30减5"));
        assertTrue(shopRows.contains("店铺券"));
        assertFalse(shopRows.contains("平台无门槛3元"));

        // Tapping a coupon only starts CustomerMainActivity. home.newIntent below delivers that
        // Intent to the main screen already running.
        click(shop.getChildAt(0));
        Intent route = shadowOf(coupons).getNextStartedActivity();
        assertEquals(CustomerMainActivity.class.getName(), route.getComponent().getClassName());
        // The main screen is singleTask: the running one gets the Intent and shows the home tab.
        home.newIntent(route);
        assertTrue(((RadioButton) main.findViewById(R.id.btn_main_tab1)).isChecked());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Of the home and Me fragments, only the home one may be shown once the looper has run.
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FirstFragment || tab instanceof FourthFragment) {
                assertEquals(tab instanceof FirstFragment, !tab.isHidden());
            }
        }
    }
}

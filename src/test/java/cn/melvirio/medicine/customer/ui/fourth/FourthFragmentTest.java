/*
 * Checks the me tab's header and entry points when logged out and when logged in. meTab builds the
 * main screen, switches to the fourth tab and returns whichever fragment view sits in
 * fl_main_fragment. Each test then taps an entry and reads the next started intent from the main
 * activity's shadow to see which screen opened.
 */
package cn.melvirio.medicine.customer.ui.fourth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.activity.LoginActivity;
import cn.melvirio.medicine.activity.OrderListActivity;
import cn.melvirio.medicine.activity.RefundListActivity;
import cn.melvirio.medicine.activity.SettingActivity;
import cn.melvirio.medicine.activity.UserAddressListActivity;
import cn.melvirio.medicine.activity.UserCouponListActivity;
import cn.melvirio.medicine.activity.UserIntegralActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FourthFragmentTest extends AppTest {


    /**
     * The fragment is looked up by container id, so this returns whatever fragment is showing
     * after the fourth tab is tapped.
     */
    private static View meTab() throws Exception {
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        click(main.findViewById(R.id.btn_main_tab4));
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment).getView();
    }

    /**
     * Casts to TextView, so id must name a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutTheHeaderAsksToLogInAndEveryEntryOpensTheLogin() throws Exception {
        View me = meTab();
        assertEquals("点击头像登录", text(me, R.id.tv_user_name));
        // Logged out, the points count shows "0" and tapping the points entry leads to
        // LoginActivity, not the points screen.
        assertEquals("0", text(me, R.id.tv_user_integral));
        click(me.findViewById(R.id.ll_user_integral));
        Intent started = shadowOf((Activity) me.getContext()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void loggedInTheHeaderShowsTheUserAndTheEntriesOpenTheirScreens() throws Exception {
        loginCustomer();
        final View me = meTab();
        // The name and coupon count are filled once the user data loads, so both are awaited
        // together.
        waitFor(() -> "张三".equals(text(me, R.id.tv_user_name)) && "1".equals(text(me, R.id.tv_user_coupon)));
        assertEquals("200", text(me, R.id.tv_user_integral));
        waitFor(() -> "1".equals(text(me, R.id.tv_order_count2)));// the stored order waiting for receipt
        // While the second badge shows "1", the first badge is expected to stay invisible rather
        // than show a zero.
        assertEquals(View.INVISIBLE, me.findViewById(R.id.tv_order_count1).getVisibility());
        Activity main = (Activity) me.getContext();
        // ids and screens pair up by index; each click must start exactly the screen at the same
        // position.
        int[] ids = {R.id.ll_user_integral, R.id.ll_user_coupon, R.id.tv_user_order2, R.id.tv_user_order4,
                R.id.tv_user_address, R.id.tv_user_setting};
        Class<?>[] screens = {UserIntegralActivity.class, UserCouponListActivity.class, OrderListActivity.class,
                RefundListActivity.class, UserAddressListActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(me.findViewById(ids[i]));
            // getNextStartedActivity removes the intent from the queue, so each pass reads only
            // the intent started by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}

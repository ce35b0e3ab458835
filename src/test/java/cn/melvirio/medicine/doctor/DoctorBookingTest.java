/*
 * Tests a doctor's page and the consultation and registration bookings it leads to, against the
 * fake server. Before each test, FastClickUtil's static last tap time is reset so the first tap is
 * not dropped. doctor() opens the page by id and waits for the name, and order() taps the page's
 * confirm button to reach the order screen. pay() confirms the order, expects a toast about the
 * missing payment app, installs that package, pays again, and waits for the order screen to
 * finish. waitOrderListed then checks that the order list of the given type shows the doctor.
 */
package cn.melvirio.medicine.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.activity.LoginActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.fourth.activity.CustomerOrderListActivity;
import cn.melvirio.medicine.doctor.ui.first.activity.AddDoctorOrderActivity;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A doctor's details and reviews, follow, booking with a coupon. */
public class DoctorBookingTest extends AppTest {

    /** A fresh start: no earlier tap for FastClickUtil to drop the next one against. */
    @Before
    public void noEarlierTap() {
        // Sets the private static field by reflection. A tap time left over from an earlier test
        // could otherwise fall within the drop window.
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClickTime", 0L);
    }

    /** Opens a doctor's page as the doctor rows do (extra "id") and waits for the details. */
    private static DoctorDetailsActivity doctor(String id, String name) throws Exception {
        DoctorDetailsActivity a = Robolectric.buildActivity(DoctorDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoctorDetailsActivity.class).putExtra("id", id)).setup().get();
        waitFor(() -> texts(a.getWindow().getDecorView()).contains(name));
        return a;
    }

    private static ImageView menu(DoctorDetailsActivity a) {
        // The follow icon is the framework titlebar's menu image.
        return a.findViewById(cn.melvirio.aframework.R.id.af_titlebar_menu_image);
    }

    private static int icon(DoctorDetailsActivity a) {
        // Gives the drawable resource the icon was created from, so the follow state is read from
        // the icon.
        return shadowOf(menu(a).getDrawable()).getCreatedFromResId();
    }

    private static void tap(View v) throws Exception {
        click(v); // FastClickUtil drops a second tap within 500 ms
    }

    private static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void detailsShowReviewsAndFollowingTogglesAndLasts() throws Exception {
        DoctorDetailsActivity page = doctor("1", "王明");
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("医生很耐心。"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("患者评价(1)"));
        // While logged out, both the menu icon and the confirm button lead to the login screen.
        menu(page).performClick(); // logged out: to the login screen
        next(page, LoginActivity.class);
        tap(page.findViewById(R.id.tv_confirm));
        next(page, LoginActivity.class);

        loginCustomer(); // the seeded customer already follows doctor 1
        DoctorDetailsActivity followed = doctor("1", "王明");
        assertEquals(R.drawable.doctor_collect_selected, icon(followed));
        // Unfollows, then reopens the page to see the normal icon, which shows the change was
        // saved on the server and not only in the view. Following again raises a success dialog.
        tap(menu(followed));
        waitFor(() -> icon(followed) == R.drawable.doctor_collect_normal);
        DoctorDetailsActivity again = doctor("1", "王明");
        assertEquals(R.drawable.doctor_collect_normal, icon(again));
        tap(menu(again));
        waitFor(() -> icon(again) == R.drawable.doctor_collect_selected);
        assertTrue(texts(dialogRoot()).contains("关注成功"));
        assertEquals(R.drawable.doctor_collect_selected, icon(doctor("1", "王明")));
    }

    private static AddDoctorOrderActivity order(DoctorDetailsActivity page) throws Exception {
        tap(page.findViewById(R.id.tv_confirm));
        return next(page, AddDoctorOrderActivity.class);
    }

    /** Confirms the order, then pays with WeChat (the pay dialog's default) once WeChat is installed. */
    private static void pay(AddDoctorOrderActivity order, String amount) throws Exception {
        tap(order.findViewById(R.id.tv_confirm));
        View pay = dialogRoot();
        // The first pay tap happens before the package is installed, so it only raises the toast.
        tap(find(pay, "立即支付 ¥ " + amount));
        assertEquals("请先下载安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The registered package carries a single signature entry.
        wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        tap(find(pay, "立即支付 ¥ " + amount));
        waitFor(order::isFinishing);
    }

    private static void waitOrderListed(int type, String doctor) throws Exception {
        CustomerOrderListActivity list = Robolectric.buildActivity(CustomerOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerOrderListActivity.class).putExtra("type", type)).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains(doctor));
    }

    private static String text(AddDoctorOrderActivity order, int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    @Test
    public void aConsultationIsBookedWithACouponThatIsThenUsedUp() throws Exception {
        loginCustomer();
        AddDoctorOrderActivity order = order(doctor("3", "李芳"));
        assertEquals("¥ 15.00", text(order, R.id.tv_order_price));
        tap(order.findViewById(R.id.tv_coupon_price));
        View coupons = dialogRoot();
        waitFor(() -> find(coupons, "平台无门槛3元") != null);
        // Climbs to the RecyclerView's direct child, the coupon row, and clicks it.
        View row = find(coupons, "平台无门槛3元");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // 15.00 − 3 = 12.00.
        assertEquals("¥ 12.00", text(order, R.id.tv_order_price));
        pay(order, "12.00");
        waitOrderListed(1, "李芳");
        AddDoctorOrderActivity second = order(doctor("3", "李芳"));
        // The coupon is spent, so the second booking with this doctor offers none.
        waitFor(() -> "无可用优惠券".equals(text(second, R.id.tv_coupon_price)));
    }

    @Test
    public void aRegistrationNeedsADescriptionAndATime() throws Exception {
        loginCustomer();
        DoctorDetailsActivity page = doctor("3", "李芳");
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The pager's second page switches the confirm button to registration.
        assertEquals("预约挂号", ((TextView) page.findViewById(R.id.tv_confirm)).getText().toString());
        AddDoctorOrderActivity order = order(page);
        assertEquals("¥ 8.00", text(order, R.id.tv_order_price));
        // Validation checks the description first and the time second; each missing field stops
        // the order at a toast.
        tap(order.findViewById(R.id.tv_confirm));
        assertEquals("请输入病情描述", ShadowToast.getTextOfLatestToast());
        ((TextView) order.findViewById(R.id.et_content)).setText("孩子发烧");
        tap(order.findViewById(R.id.tv_confirm));
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        tap(order.findViewById(R.id.tv_time));
        // Confirming the wheel dialog without changes takes its default. The regex checks the
        // date's shape and the morning marker.
        dialogRoot().findViewById(R.id.af_tv_wheel_confirm).performClick();
        String time = text(order, R.id.tv_time);
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} 上午"));
        pay(order, "8.00");
        // Type 2 is the list where the registration appears, whereas the consultation above used
        // type 1.
        waitOrderListed(2, "李芳");
    }
}

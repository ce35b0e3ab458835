/*
 * Checks the unread-message badge on the customer's and the doctor's main screens, and the message
 * screens behind it. Counts come from the backend's userMsg rows. Reading a reminder or opening a
 * system notice marks its row read, and the tests check this both on screen and in server.store().
 * Screens are paused and resumed so they reload their counts. When logged out, the badge stays
 * hidden and a tap on it leads to login.
 */
package cn.melvirio.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.medicine.activity.LoginActivity;
import cn.melvirio.medicine.activity.WebContentActivity;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.doctor.DoctorMainActivity;
import cn.melvirio.medicine.fragment.UserMessageFragment;
import cn.melvirio.medicine.fragment.UserMessageListFragment;
import cn.melvirio.medicine.library.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Messages, and the unread badge on the customer's and the doctor's main screens. */
public class UserMessageTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds the screen's first list and waits for a first row, since rows arrive with a request's
     * answer.
     */
    private static RecyclerView list(Activity activity) throws Exception {
        RecyclerView list = UserAddressTest.recycler(activity.getWindow().getDecorView());
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static boolean dotShown(RecyclerView list, int position) {
        // The unread dot is the title's left compound drawable, so null there means the message is
        // read.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_msg_title)).getCompoundDrawables()[0] != null;
    }

    /** Taps the badge's message icon and opens what it started. */
    private static ActivityController<BaseContainerActivity> openMessages(Activity main) throws Exception {
        click(main.findViewById(R.id.rl_top_msg));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The messages screen is a BaseContainerActivity hosting UserMessageFragment, named by its
        // canonical class name in the fragment extra.
        assertEquals(UserMessageFragment.class.getCanonicalName(), intent.getStringExtra("fragment"));
        ActivityController<BaseContainerActivity> box = Robolectric.buildActivity(BaseContainerActivity.class, intent).setup();
        // The back arrow must show, because the doctor test closes the screen with it.
        assertEquals(View.VISIBLE, box.get().findViewById(R.id.iv_back).getVisibility());
        return box;
    }

    @Test
    public void theCustomerBadgeOpensTheMessagesAndReadingAReminderClearsItsCount() throws Exception {
        loginCustomer();
        ActivityController<CustomerMainActivity> main = Robolectric.buildActivity(CustomerMainActivity.class).setup();
        // The seeded customer starts with two unread messages: one reminder and one system notice,
        // as the counts below show.
        waitFor(() -> "2".equals(text(main.get(), R.id.tv_unread_count)));

        ActivityController<BaseContainerActivity> box = openMessages(main.get());
        BaseContainerActivity summary = box.get();
        // Both summaries load by request, so the test waits for both before checking counts and
        // times.
        waitFor(() -> "订单已发货".equals(text(summary, R.id.tv_notice_content))
                && "系统维护公告".equals(text(summary, R.id.tv_system_content)));
        assertEquals("1", text(summary, R.id.tv_notice_count));
        assertEquals("2021-03-02 10:00:00", text(summary, R.id.tv_notice_time));
        assertEquals("1", text(summary, R.id.tv_system_count));
        assertEquals("系统维护公告", text(summary, R.id.tv_system_content));

        click(summary.findViewById(R.id.ll_notice_msg));
        BaseContainerActivity reminders = next(summary, BaseContainerActivity.class);
        assertNotNull(find(reminders.getWindow().getDecorView(), "消息提醒"));
        RecyclerView rows = list(reminders);
        assertEquals("订单已发货", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_msg_title)).getText().toString());
        // In the seed, only the first reminder is unread.
        assertTrue(dotShown(rows, 0));
        assertEquals(false, dotShown(rows, 1));
        // Tapping an unread reminder clears its dot and marks it read on the server, without
        // opening another screen.
        click(rows.getChildAt(0));
        waitFor(() -> !dotShown(rows, 0));
        assertEquals("1", server.store().get("userMsg", "1", "").getString("readFlag"));
        assertNull(shadowOf(reminders).getNextStartedActivity());

        // Resuming the summary reloads it. An empty count is hidden as INVISIBLE, not GONE.
        box.pause().resume();
        waitFor(() -> text(summary, R.id.tv_notice_count).isEmpty());
        assertEquals(View.INVISIBLE, summary.findViewById(R.id.tv_notice_count).getVisibility());
        // On resume the main screen's badge drops to one, which is the system notice still unread.
        main.pause().resume();
        waitFor(() -> "1".equals(text(main.get(), R.id.tv_unread_count)));
    }

    @Test
    public void aSystemNoticeOpensItsTextAndIsMarkedRead() throws Exception {
        loginCustomer();
        Bundle bundle = new Bundle();
        // type 2 selects the system-notice list, passed to the fragment inside the bundle extra.
        bundle.putInt("type", 2);
        // As UserMessageFragment opens the 系统公告 list.
        BaseContainerActivity notices = Robolectric.buildActivity(BaseContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseContainerActivity.class)
                        .putExtra("fragment", UserMessageListFragment.class.getCanonicalName())
                        .putExtra("title", "系统公告").putExtra("bundle", bundle)).setup().get();
        RecyclerView rows = list(notices);
        assertTrue(texts(rows).contains("系统将于周日凌晨维护。"));
        click(rows.getChildAt(0));
        Intent open = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), open.getComponent().getClassName());
        // A notice opens WebContentActivity with type 11, and the id extra carries the notice's
        // HTML body rather than an id.
        assertEquals(11, open.getIntExtra("type", 0));
        assertEquals("<p>系统将于周日凌晨2点至4点维护。</p>", open.getStringExtra("id"));
        // The read mark is sent by request, so the test waits on the store rather than on the
        // screen.
        waitFor(() -> "1".equals(server.store().get("userMsg", "3", "").getString("readFlag")));
    }

    @Test
    public void theDoctorBadgeCountsBothKindsAndOpensTheMessages() throws Exception {
        // The seeded doctor also has two unread messages, and the badge counts both kinds
        // together.
        login("13800000001", "123456", true);
        DoctorMainActivity main = Robolectric.buildActivity(DoctorMainActivity.class).setup().get();
        waitFor(() -> "2".equals(text(main, R.id.tv_unread_count)));
        BaseContainerActivity summary = openMessages(main).get();
        waitFor(() -> "新的问诊".equals(text(summary, R.id.tv_notice_content)));
        // No looper run is needed here, because finish sets isFinishing at once.
        summary.findViewById(R.id.iv_back).performClick();
        assertTrue(summary.isFinishing());
    }

    @Test
    public void loggedOutTheBadgeIsHiddenAndItsTapAsksForALogin() throws Exception {
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // logged out: the count is 0 at once, no request
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_unread_count).getVisibility());
        // When logged out, the tap starts LoginActivity instead of the messages screen.
        click(main.findViewById(R.id.rl_top_msg));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

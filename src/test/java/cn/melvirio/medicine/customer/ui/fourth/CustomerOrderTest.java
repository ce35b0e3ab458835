/*
 * Drives the customer's consultation and registration lists, opened from the me tab, through the
 * cancel, delete, start-chat and rate flows, then reads the resulting records back from the test
 * server's store. orders opens a list and returns its first ViewPager page. button climbs from a
 * row's symptom text to the row that holds its actions, so each step finds a button by symptom
 * rather than by position. Both tests log in before building CustomerMainActivity, because the
 * list screens are started from it.
 */
package cn.melvirio.medicine.customer.ui.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.chat.ChatActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.fourth.activity.AddCustomerOrderTalkActivity;
import cn.melvirio.medicine.customer.ui.fourth.activity.CustomerOrderListActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class CustomerOrderTest extends AppTest {


    /** Opens "我的问诊" (type 1) or "我的挂号" (type 2) from the me tab and returns its "全部" list. */
    private static View orders(CustomerMainActivity main, int type) throws Exception {
        click(main.findViewById(R.id.btn_main_tab4));
        // Type 1 taps the first order entry and any other value taps the second; the title check
        // below confirms which list opened.
        click(main.findViewById(type == 1 ? R.id.tv_doctor_order1 : R.id.tv_doctor_order2));
        CustomerOrderListActivity list = next(main, CustomerOrderListActivity.class);
        assertEquals(type == 1 ? "我的问诊" : "我的挂号", AppTestViews.titlebar(list.getWindow().getDecorView()).tv_title.getText().toString());
        // Child 0 is taken as the "全部" page, which assumes the first page is the first child
        // attached to the pager.
        return ((ViewPager) list.findViewById(R.id.viewPager)).getChildAt(0);
    }

    /** The button with that text in the order row that shows the symptom text. */
    private static View button(View list, String symptom, String text) {
        View row = find(list, "症状：" + symptom);
        // Climbs until an ancestor holds tv_order_left and treats it as the whole row. The symptom
        // text must already be on screen, or row is null and the climb fails.
        while (row.findViewById(R.id.tv_order_left) == null) {
            row = (View) row.getParent();
        }
        // Can return null when the row has no view with that text. The waitFor calls use this to
        // wait for a button to appear.
        return find(row, text);
    }

    @Test
    public void aConsultationIsCancelledWithAReasonThenDeletedAndAnotherOpensTheChat() throws Exception {
        loginCustomer();
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        final View all = orders(main, 1);
        // Both seeded orders must be loaded before any row is looked up.
        waitFor(() -> find(all, "症状：咳嗽两天") != null && find(all, "症状：头痛") != null);

        click(button(all, "咳嗽两天", "取消问诊"));
        assertEquals("取消理由", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_title)).getText().toString());
        clickInDialog("确定");
        // Confirming with an empty reason only shows a toast and leaves the dialog open, which is
        // why the same latest dialog is filled in next.
        assertEquals("请输入取消理由", ShadowToast.getTextOfLatestToast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_hint_message)).setText("不需要了");
        clickInDialog("确定");
        // After the cancel the row's action changes to "删除订单". The store then holds status "5" and
        // the reason under the key "cancleReason", spelled as stored.
        waitFor(() -> button(all, "咳嗽两天", "删除订单") != null);
        JSONObject order = server.store().first("wenzhen", "id", "1");
        assertEquals("5", order.getString("interrogationStatus"));
        assertEquals("不需要了", order.getString("cancleReason"));

        click(button(all, "咳嗽两天", "删除订单"));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认删除订单？"));
        clickInDialog("确定");
        waitFor(() -> find(all, "症状：咳嗽两天") == null);
        // Deleting removes the record itself, not just its row.
        assertNull(server.store().first("wenzhen", "id", "1"));

        click(button(all, "头痛", "立即问诊"));
        Activity list = (Activity) all.getContext();
        // "立即问诊" starts ChatActivity with userId "1". Building ChatActivity from that exact intent
        // checks it can start with those extras.
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("userId"));
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
    }

    @Test
    public void aRegistrationIsRatedWithStarsTextAndAPhoto() throws Exception {
        // Status 3 is set before login so that this row offers "立即评价" when the list loads.
        server.store().first("registrations", "id", "1").put("registrationStatus", 3);// the doctor has seen the patient
        loginCustomer();
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        final View all = orders(main, 2);
        waitFor(() -> find(all, "症状：复查血压") != null);
        click(button(all, "复查血压", "立即评价"));
        Activity list = (Activity) all.getContext();
        AddCustomerOrderTalkActivity talk = next(list, AddCustomerOrderTalkActivity.class);

        TextView content = talk.findViewById(R.id.et_content);
        click(talk.findViewById(R.id.tv_confirm));
        // Submitting without content shows a toast whose text is the field's hint.
        assertEquals(content.getHint().toString(), ShadowToast.getTextOfLatestToast());
        click(talk.findViewById(R.id.iv_star3));
        content.setText("医生很耐心");
        GridView photos = talk.findViewById(R.id.mPhotoPickerGridView);
        // Builds the adapter's view for position 0 and clicks it; the test treats this first cell
        // as the add-photo cell.
        photos.getAdapter().getView(0, null, photos).performClick();// the "add" cell
        Intent pick = shadowOf(talk).getNextStartedActivity();
        File photo = new File(talk.getCacheDir(), "photo.jpg");
        // Three bytes are enough to give the picked photo a real file to upload.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Returns the file Uri to the screen as the photo picker's result.
        shadowOf(talk).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(talk.findViewById(R.id.tv_confirm));
        waitFor(talk::isFinishing);

        JSONObject eval = server.store().first("doctorEvals", "orderId", "1", "kind", "2");
        // evCount "3" matches tapping the third star.
        assertEquals("3", eval.getString("evCount"));
        assertEquals("医生很耐心", eval.getString("evInfo"));
        assertFalse(eval.getString("evImg").isEmpty());// the photo was uploaded
        // Rating moves the registration from status 3 to "4".
        assertEquals("4", server.store().first("registrations", "id", "1").getString("registrationStatus"));
        waitFor(() -> button(all, "复查血压", "删除订单") != null);// the list refreshes: done
    }
}

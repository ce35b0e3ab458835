/*
 * Adds a medication from the me tab's medicine list and then deletes it. The list lives in a
 * BaseContainerActivity whose title bar menu starts AddUserMedicineActivity. The add screen's
 * result is delivered by hand, so its intent is peeked before next takes the screen, and after
 * saving the result is returned to the container so the list reloads.
 */
package cn.melvirio.medicine.customer.ui.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.fourth.activity.AddUserMedicineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserMedicineTest extends AppTest {

    @Test
    public void addingAndDeletingAMedicationShowsInTheList() throws Exception {
        loginCustomer();
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        click(main.findViewById(R.id.btn_main_tab4));
        click(main.findViewById(R.id.tv_user_medicine));
        final BaseContainerActivity container = next(main, BaseContainerActivity.class);
        final View list = container.getWindow().getDecorView();
        // The seeded "降压药" row shows that the list has loaded.
        waitFor(() -> find(list, "降压药") != null);

        click(AppTestViews.titlebar(list).iv_menu);
        // Peeking keeps the start intent so it can be answered with receiveResult later.
        Intent addIntent = shadowOf(container).peekNextStartedActivity();
        AddUserMedicineActivity add = next(container, AddUserMedicineActivity.class);
        click(add.findViewById(R.id.tv_confirm));
        // Saving without a name is refused with a toast equal to the name field's hint.
        assertEquals(((TextView) add.findViewById(R.id.et_name)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_name)).setText("维生素C");
        ((TextView) add.findViewById(R.id.et_count)).setText("2瓶");
        ((TextView) add.findViewById(R.id.et_remark)).setText("饭后");
        click(add.findViewById(R.id.tv_confirm));
        waitFor(add::isFinishing);
        // Returns RESULT_OK with no data, which is what the list waits for before showing the new
        // item.
        shadowOf(container).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitFor(() -> find(list, "维生素C") != null);

        View row = find(list, "维生素C");
        // Climbs until an ancestor holds a tv_delete and treats it as the row of "维生素C".
        while (row.findViewById(R.id.tv_delete) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.tv_delete));
        clickInDialog("确定");
        waitFor(() -> find(list, "维生素C") == null);
        // Deleting from the list also removes the stored record.
        assertNull(server.store().first("useMedicine", "useName", "维生素C"));
    }
}

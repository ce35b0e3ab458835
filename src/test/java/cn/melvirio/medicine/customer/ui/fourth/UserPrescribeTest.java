/*
 * Checks the customer's prescription list from end to end. The test adds one prescription for
 * patient "2" to the fake server's store, logs the customer in, and opens the list through the
 * fourth main tab, which shows it in a container activity. The list must show that record's
 * symptom, patient line, doctor and first medicine, and must not show a record that belongs to
 * another patient. Tapping the record's row opens the doctor-side details screen, whose medicine
 * rows load after its header fields.
 */
package cn.melvirio.medicine.customer.ui.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.ui.second.activity.DoctorPrescribeDetailsActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserPrescribeTest extends AppTest {

    @Test
    public void myPrescriptionsListOnlyMineAndARowOpensItsDetails() throws Exception {
        // The record has one sub-entry, and that entry supplies the list's prescription line,
        // which is its name and dosage joined by a comma.
        server.store().add("prescriptions", JSONObject.parseObject("{\"wenzhenId\":\"2\",\"patientId\":\"2\",\"doctorId\":\"1\","
                + "\"caseTitle\":\"头痛\",\"caseResult\":\"偏头痛\",\"caseInfo\":\"青霉素\",\"subs\":[{\"id\":\"2_1\",\"orderId\":\"2\","
                + "\"mingc\":\"对乙酰氨基酚片\",\"guig\":\"0.5g*12片\",\"shul\":\"1盒\",\"yongfa\":\"口服\",\"yongl\":\"一次1片\",\"listorder\":\"1\"}]}"));
        loginCustomer();
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        click(main.findViewById(R.id.btn_main_tab4));
        click(main.findViewById(R.id.tv_user_prescribe));
        BaseContainerActivity container = next(main, BaseContainerActivity.class);
        final View list = container.getWindow().getDecorView();
        assertEquals("我的处方", AppTestViews.titlebar(list).tv_title.getText().toString());
        // This is a wait rather than an assert because the list fills only after its request has
        // answered.
        waitFor(() -> find(list, "症状：头痛") != null);
        assertNull(find(list, "症状：发烧"));// another patient's
        assertNotNull(find(list, "（男，30岁）"));
        assertNotNull(find(list, "医师：王明"));
        assertNotNull(find(list, "处方：对乙酰氨基酚片，一次1片"));

        View row = find(list, "症状：头痛");
        // The matched text view is not clickable itself, so the loop climbs its parents until it
        // reaches the one that carries the click listener, which is the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        click(row);
        DoctorPrescribeDetailsActivity details = next(container, DoctorPrescribeDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        assertNotNull(find(screen, "患者姓名：张三"));
        assertNotNull(find(screen, "临床诊断：偏头痛"));
        assertNotNull(find(screen, "开方医师：王明"));
        // This is waited for, unlike the header lines above, because the medicine rows arrive
        // after the details screen is first shown.
        waitFor(() -> find(screen, "名称：对乙酰氨基酚片") != null);// the medicine rows
    }
}

/*
 * Drives the doctor's patient and prescription screens reached from the second main tab: listing
 * patients and searching them by phone, editing one with its result passed back to the list,
 * viewing one patient's prescription history, and searching and opening prescriptions. Screens
 * load asynchronously, so each check waits for the expected texts. The server's store is used to
 * seed a prescription that must stay hidden. Edits are confirmed twice, once on the list through
 * the returned result and once on a freshly opened list.
 */
package cn.melvirio.medicine.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.ui.second.activity.AddDoctorPatientActivity;
import cn.melvirio.medicine.doctor.ui.second.activity.DoctorPatientListActivity;
import cn.melvirio.medicine.doctor.ui.second.activity.DoctorPrescribeDetailsActivity;
import cn.melvirio.medicine.doctor.ui.second.activity.DoctorPrescribeListActivity;

import org.junit.Test;

/** The doctor's patients (list, search, edit, prescription history) and prescriptions. */
public class DoctorPatientsTest extends DoctorTestBase {

    /**
     * Switches to the second tab on every call, so it also works on a main screen where a screen
     * has already been opened and finished.
     */
    private static <T extends Activity> T tile(DoctorMainActivity main, String name, Class<T> type) {
        tap(main.findViewById(R.id.btn_main_tab2));
        tapRow(root(main), name);
        return next(main, type);
    }

    private static void search(Activity a, String key) {
        type(a, R.id.et_search, key);
        tap(a.findViewById(R.id.tv_search));
    }

    @Test
    public void myPatientsAreListedAndFoundByNameOrPhone() throws Exception {
        DoctorPatientListActivity list = tile(doctorMain(), "我的患者", DoctorPatientListActivity.class);
        waitForTexts(root(list), "张三", "李四", "性别：男", "年龄：30", "电话：13800000002", "性别：女");
        // Searching by 李四's phone number must drop 张三 while 李四 stays listed.
        search(list, "13800000004");
        waitFor(() -> !texts(root(list)).contains("张三"));
        assertTrue(texts(root(list)).contains("李四"));
    }

    @Test
    public void anEditedPatientIsCheckedSavedAndShownAgainLater() throws Exception {
        DoctorMainActivity main = doctorMain();
        DoctorPatientListActivity list = tile(main, "我的患者", DoctorPatientListActivity.class);
        waitForTexts(root(list), "张三");
        tapInRow(root(list), "张三", R.id.iv_edit_patient);
        // The request intent is peeked before next consumes it, so the edit's result can be
        // delivered back to the list with receiveResult.
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddDoctorPatientActivity edit = next(list, AddDoctorPatientActivity.class);
        assertTrue(texts(root(edit)).containsAll(list("编辑患者", "张三", "30", "13800000002")));
        type(edit, R.id.et_name, "");
        tap(edit.findViewById(R.id.tv_confirm));
        // An empty name is refused with a toast that equals the name field's hint.
        assertEquals(String.valueOf(((android.widget.TextView) edit.findViewById(R.id.et_name)).getHint()), toast());
        type(edit, R.id.et_name, "张三丰");
        type(edit, R.id.et_age, "31");
        tap(edit.findViewById(R.id.btn_sex_woman));
        tap(edit.findViewById(R.id.tv_confirm));
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric doesn't route the result on its own; feeding it in lets the list refresh the
        // edited row.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitForTexts(root(list), "张三丰", "年龄：31", "性别：女");

        // A newly opened list shows the same values, so they were saved on the server and not only
        // handed back.
        DoctorPatientListActivity again = tile(main, "我的患者", DoctorPatientListActivity.class);
        waitForTexts(root(again), "张三丰", "年龄：31", "性别：女", "李四");
    }

    @Test
    public void aPatientsPrescriptionHistoryShowsOnlyTheirPrescriptions() throws Exception {
        // Seeds a prescription for patient 2, which is 张三's user id in the chat test, so 李四's
        // history must not show its 头痛.
        server.store().add("prescriptions", com.alibaba.fastjson.JSON.parseObject("{wenzhenId:'2',patientId:'2',doctorId:'1',caseTitle:'头痛',"
                + "caseResult:'偏头痛',caseInfo:'无',subs:[{mingc:'天麻丸',guig:'9g*10袋',shul:'1盒',yongfa:'口服',yongl:'一次1袋'}]}"));
        DoctorPatientListActivity list = tile(doctorMain(), "我的患者", DoctorPatientListActivity.class);
        waitForTexts(root(list), "李四");
        tapInRow(root(list), "李四", R.id.tv_prescribe_history);
        // The history opens in BaseContainerActivity, which hosts the history fragment.
        BaseContainerActivity history = next(list, BaseContainerActivity.class);
        waitForTexts(root(history), "历史处方", "症状：发烧", "处方：布洛芬缓释胶囊，一次1粒，一日2次");
        assertFalse(texts(root(history)).contains("症状：头痛"));
    }

    @Test
    public void myPrescriptionsAreSearchedAndOneOpensWithItsMedicines() throws Exception {
        DoctorPrescribeListActivity list = tile(doctorMain(), "电子处方", DoctorPrescribeListActivity.class);
        waitForTexts(root(list), "李四", "（女，26岁）", "症状：发烧");
        search(list, "张三");
        waitFor(() -> !texts(root(list)).contains("李四"));
        // A partial name such as 李 still matches 李四.
        search(list, "李");
        waitForTexts(root(list), "症状：发烧");
        tapRow(root(list), "症状：发烧");
        DoctorPrescribeDetailsActivity details = next(list, DoctorPrescribeDetailsActivity.class);
        waitFor(() -> texts(root(details)).containsAll(list("临床诊断：上呼吸道感染", "过敏史：无", "患者姓名：李四", "科室：内科",
                "名称：布洛芬缓释胶囊", "规格：0.3g*24粒", "用量：一次1粒，一日2次", "开方医师：王明")));
    }
}

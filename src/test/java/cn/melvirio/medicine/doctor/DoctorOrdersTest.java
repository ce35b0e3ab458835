/*
 * Drives the doctor's order lists end to end: a consultation is accepted, another is cancelled
 * with a reason and then deleted, registrations are filtered by a date picked on wheel dialogs and
 * then started and ended, and a prescription is written for a consultation in progress. Each test
 * logs in through doctorMain, opens a list from a main-screen tile and works on the first pager
 * page. Row buttons are found by a text in the row plus the left or right button id, so what a tap
 * does depends on the row's current status. Results are checked on screen and, where the UI can't
 * show them, in the server's store.
 */
package cn.melvirio.medicine.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.medicine.chat.ChatActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorOrderListActivity;
import cn.melvirio.medicine.doctor.ui.second.activity.AddDoctorPrescribeActivity;
import cn.melvirio.medicine.doctor.ui.second.activity.DoctorPrescribeListActivity;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The doctor's consultation and registration orders, and a prescription for a consultation. */
public class DoctorOrdersTest extends DoctorTestBase {

    /**
     * Taps the tile whose text matches on the main screen and hands back the order list that the
     * tap started.
     */
    private static DoctorOrderListActivity orders(DoctorMainActivity main, String tile) {
        tapRow(root(main), tile);
        return next(main, DoctorOrderListActivity.class);
    }

    /**
     * Confirms whatever dialog is latest; tap waits out the fast-click window first, so two
     * confirms in a row both register.
     */
    private static void confirmDialog() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm));
    }

    @Test
    public void acceptingAConsultationOpensTheChatWithThePatientAndPutsItInProgress() throws Exception {
        DoctorOrderListActivity list = orders(doctorMain(), "我的问诊");
        View all = page(list, R.id.viewPager, 0);
        waitForTexts(all, "症状：咳嗽两天", "询问病情", "已完成");
        // On a waiting consultation the right button accepts it, and the screen then starts the
        // chat with the patient's nickname and user id as extras.
        tapInRow(all, "症状：咳嗽两天", R.id.tv_order_right);
        // The chat starts only after an asynchronous reply, so the test polls before it consumes
        // the started intent.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("张三", chat.getStringExtra("nickName"));
        assertEquals("2", chat.getStringExtra("userId"));
        // Two 新开处方 buttons and no 询问病情 left show that this row has moved to the in-progress state.
        waitFor(() -> count(all, "新开处方") == 2 && !texts(all).contains("询问病情"));
    }

    @Test
    public void aSkippedConsultationNeedsAReasonIsCancelledAndCanThenBeDeleted() throws Exception {
        DoctorOrderListActivity list = orders(doctorMain(), "我的问诊");
        View all = page(list, R.id.viewPager, 0);
        waitForTexts(all, "症状：咳嗽两天", "取消问诊");
        tapInRow(all, "症状：咳嗽两天", R.id.tv_order_left);
        // An empty reason is refused with a toast and the dialog stays open, so the same latest
        // dialog is filled in and confirmed again.
        confirmDialog();
        assertEquals("请输入取消理由", toast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_hint_message)).setText("今日停诊");
        confirmDialog();
        // The cancelled row shows 已取消, and its left button becomes 删除订单.
        waitFor(() -> count(all, "已取消") == 1 && count(all, "删除订单") == 2);
        // The typed reason is stored on consultation record 1 under cancleReason.
        assertEquals("今日停诊", server.store().get("wenzhen", "1", "").getString("cancleReason"));
        tapInRow(all, "已取消", R.id.tv_order_left);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认删除订单？"));
        confirmDialog();
        waitFor(() -> !texts(all).contains("症状：咳嗽两天"));
    }

    @Test
    public void registrationsOfAPickedDateCanBeStartedAndEnded() throws Exception {
        // Seeds a registration with a date far from today, so it is absent until that date is
        // picked; it shows the 取消挂号 and 开始接诊 buttons once listed.
        server.store().add("registrations", JSON.parseObject("{patientId:'4',physicianId:'1',registrationStatus:1,price:'10.00',"
                + "registrationCase:'胸闷',registrationDate:'2030-06-15 下午',subsectionType:'2',registrationNumber:'3'}"));
        DoctorOrderListActivity list = orders(doctorMain(), "我的挂号");
        View all = page(list, R.id.viewPager, 0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        waitForTexts(all, "暂无数据"); // today's registrations: none
        assertFalse(texts(all).contains("症状：胸闷"));
        // The date filter's label is today's date in yyyy-MM-dd, which is the text tapped to open
        // the picker.
        tap(root(list), today);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Wheels are taken depth-first as year, month and day, and each is set to the item whose
        // text equals that part; for example, the second wheel is set to the item reading 06.
        String[] date = {"2030", "06", "15"};
        int w = 0;
        for (View v : wheels(dialog.getWindow().getDecorView())) {
            WheelView wheel = (WheelView) v;
            for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
                if (wheel.getAdapter().getItemText(i).toString().equals(date[w])) wheel.setCurrentItem(i);
            }
            w++;
        }
        // The confirm view comes from the framework library's resources, not the app's.
        tap(dialog.findViewById(cn.melvirio.aframework.R.id.af_tv_wheel_confirm));
        waitForTexts(all, "症状：胸闷", "编号：3", "取消挂号", "开始接诊");
        assertTrue(texts(root(list)).contains("2030-06-15"));
        // The right button first starts the visit, and the row then offers 就诊结束.
        tapInRow(all, "症状：胸闷", R.id.tv_order_right);
        waitForTexts(all, "就诊结束");
        // Ending the visit asks for confirmation; once confirmed, the row's status becomes 待评价.
        tapInRow(all, "症状：胸闷", R.id.tv_order_right);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认结束就诊？"));
        confirmDialog();
        waitForTexts(all, "待评价");
        assertFalse(texts(all).contains("就诊结束"));
    }

    @Test
    public void aPrescriptionForAConsultationInProgressIsSentWithItsMedicinesAndListed() throws Exception {
        DoctorMainActivity main = doctorMain();
        DoctorOrderListActivity list = orders(main, "我的问诊");
        View all = page(list, R.id.viewPager, 0);
        waitForTexts(all, "症状：头痛", "新开处方");
        // On the in-progress 头痛 consultation the right button is 新开处方, and it opens the
        // prescription form with the patient's details filled in.
        tapInRow(all, "症状：头痛", R.id.tv_order_right);
        AddDoctorPrescribeActivity add = next(list, AddDoctorPrescribeActivity.class);
        assertTrue(texts(root(add)).containsAll(list("患者姓名：张三", "性别：男", "年龄：30")));
        type(add, R.id.et_content1, "偏头痛");
        type(add, R.id.et_content2, "头痛三天");
        type(add, R.id.et_content4, "青霉素过敏");
        // et_content3 is hidden here, so only three text fields are typed.
        assertEquals(View.GONE, add.findViewById(R.id.et_content3).getVisibility());
        ViewGroup rows = add.findViewById(R.id.ll_medicine);
        fill(rows.getChildAt(0), "布洛芬", "0.2g*20片", "1盒", "口服", "一次1片");
        // Two taps on add make three medicine rows; removing the third, still empty, leaves the
        // two filled rows.
        tap(add.findViewById(R.id.iv_add_medicine));
        tap(add.findViewById(R.id.iv_add_medicine));
        assertEquals(3, rows.getChildCount());
        fill(rows.getChildAt(1), "维生素B1", "10mg*100片", "1瓶", "口服", "一次2片");
        tap(rows.getChildAt(2).findViewById(R.id.iv_del_medicine));
        assertEquals(2, rows.getChildCount());
        tap(add.findViewById(R.id.tv_confirm));
        // Saving is asynchronous, so the test waits for the form to finish before it checks
        // RESULT_OK and the row's new 已开处方.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        waitForTexts(all, "已开处方");

        tap(main.findViewById(R.id.btn_main_tab2));
        tapRow(root(main), "电子处方");
        DoctorPrescribeListActivity prescriptions = next(main, DoctorPrescribeListActivity.class);
        // The prescription list shows et_content2 as the symptom and the first medicine with its
        // dose.
        waitForTexts(root(prescriptions), "症状：头痛三天", "处方：布洛芬，一次1片");
    }

    /**
     * Writes values in the order name, spec, count, usage, dose, matched to ids by index; extra
     * values are ignored.
     */
    private static void fill(View row, String... values) {
        int[] ids = {R.id.et_name, R.id.et_spec, R.id.et_count, R.id.et_yong_fa, R.id.et_yong_liang};
        for (int i = 0; i < ids.length; i++) ((TextView) row.findViewById(ids[i])).setText(values[i]);
    }

    /**
     * Collects every WheelView at or under root, depth-first in child order, which is the order
     * the date parts are matched in.
     */
    private static java.util.List<View> wheels(View root) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (root instanceof WheelView) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(wheels(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}

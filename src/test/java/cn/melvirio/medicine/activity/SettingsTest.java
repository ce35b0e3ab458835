/*
 * Tests the settings screen and the pages it opens, for a customer and for a doctor. startApp
 * starts from the launcher screen, openSettings reaches settings through the main screen's fourth
 * tab, open taps a row and returns the screen it started, and page waits for the HTML a
 * WebContentActivity loads. Most taps use AccountTest's tap, with pastFastClick before a quick
 * second tap into a dialog. Each check runs against the test server's store, so changes the app
 * sends can be read back there. Forms are checked field by field, in the order the screen checks
 * them, by the toast each empty or wrong field gives.
 */
package cn.melvirio.medicine.activity;

import static cn.melvirio.medicine.activity.AccountTest.expectToast;
import static cn.melvirio.medicine.activity.AccountTest.fragment;
import static cn.melvirio.medicine.activity.AccountTest.pastFastClick;
import static cn.melvirio.medicine.activity.AccountTest.sentCode;
import static cn.melvirio.medicine.activity.AccountTest.tap;
import static cn.melvirio.medicine.activity.AccountTest.toast;
import static cn.melvirio.medicine.activity.AccountTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.CustomerStartActivity;
import cn.melvirio.medicine.customer.ui.fourth.FourthFragment;
import cn.melvirio.medicine.customer.ui.fourth.activity.UpdateCustomerInfoActivity;
import cn.melvirio.medicine.doctor.DoctorMainActivity;
import cn.melvirio.medicine.doctor.ui.third.ThirdFragment2;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Settings and what it opens, for customers and doctors. */
public class SettingsTest extends AppTest {

    /** The app from its launcher, consent given before; the start caches app_config. */
    static CustomerMainActivity startApp() throws Exception {
        // Stored before the start screen is built, so the consent flag is already there when the
        // screen is created.
        API.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_agree", true).apply();
        CustomerStartActivity start = Robolectric.buildActivity(CustomerStartActivity.class).setup().get();
        // Lets 3500 ms pass for the start screen before the wait for the cached config.
        idleFor(3500);
        // An empty default means the config is not cached yet; the main screen is taken only once
        // it is.
        waitFor(() -> !API.getSharedPreferences(start).getString("app_config", "").isEmpty());
        return next(start, CustomerMainActivity.class);
    }

    static SettingActivity openSettings(CustomerMainActivity main) throws Exception {
        // The settings entry lives in FourthFragment's view, which exists only after its tab is
        // tapped.
        tap(main.findViewById(R.id.btn_main_tab4));
        tap(fragment(main, FourthFragment.class).getView().findViewById(R.id.tv_user_setting));
        return next(main, SettingActivity.class);
    }

    /**
     * Works for any row that starts an activity: the tap, then the started screen of the given
     * type.
     */
    static <T extends Activity> T open(Activity from, int row, Class<T> type) throws Exception {
        tap(from.findViewById(row));
        return next(from, type);
    }

    /** The HTML the page's WebView was given, once it is given. */
    static String page(WebContentActivity a) throws Exception {
        // The WebView gets its HTML after an asynchronous load, so the shadow's last
        // loadDataWithBaseURL call is null until then.
        waitFor(() -> shadowOf(a.mWebView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(a.mWebView).getLastLoadDataWithBaseURL().data;
    }

    /** Lays the list out (the host draws nothing) and returns it. */
    static <T extends View> T laidOut(T v) {
        // An exact 1080 by 1920 size makes measure and layout run, so a RecyclerView creates its
        // rows and texts can read them.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    @Test
    public void settingsCheckTheVersionClearTheCacheCallServiceShowTheAgreementsAndLogOut() throws Exception {
        loginCustomer();
        // The version record for type 2 is raised before the app starts, and the new-version badge
        // and dialog below respond to it.
        server.store().first("appVersion", "type", "2").put("androidversion", "2");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 bytes in the cache directory make the shown cache size something other than
            // "0.0Byte".
            out.write(new byte[4096]);
        }
        CustomerMainActivity main = startApp();
        SettingActivity settings = openSettings(main);

        assertFalse("0.0Byte".equals(((TextView) settings.findViewById(R.id.tv_clear_cache)).getText().toString()));
        tap(settings.findViewById(R.id.ll_clear_cache));
        // Clearing deletes the cache file and resets the shown size to "0.0Byte".
        assertFalse(cached.exists());
        assertEquals("0.0Byte", ((TextView) settings.findViewById(R.id.tv_clear_cache)).getText().toString());

        View badge = settings.findViewById(R.id.tv_new);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        tap(settings.findViewById(R.id.ll_upgrade_app));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("发现新版本", "1. 修复已知问题")));
        // The dialog appears right after the tap, so the button click must come after the
        // fast-click window.
        pastFastClick();
        clickInDialog("暂不更新");
        assertFalse(settings.isFinishing());

        // With CALL_PHONE granted, dialing starts an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(settings.findViewById(R.id.tv_service_phone));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("客服电话", "400-800-1234")));
        pastFastClick();
        clickInDialog("拨打");
        Intent call = shadowOf(settings).getNextStartedActivity();
        // Action and number are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_CALL + " tel:400-800-1234", call.getAction() + " " + call.getData());
        // The delete-account row opens the same dialing dialog with the same number.
        tap(settings.findViewById(R.id.tv_del_account));
        pastFastClick();
        clickInDialog("拨打");
        assertEquals("tel:400-800-1234", shadowOf(settings).getNextStartedActivity().getData().toString());

        assertTrue(page(open(settings, R.id.tv_app_agreement, WebContentActivity.class)).contains("用户协议（用户版）"));
        assertTrue(page(open(settings, R.id.tv_app_privacy, WebContentActivity.class)).contains("隐私政策（用户版）"));

        tap(settings.findViewById(R.id.tv_logout_app));
        pastFastClick();
        clickInDialog("确定");
        // The login state is cleared as soon as logout is confirmed; the toast and the finish come
        // after the 3000 ms wait.
        assertFalse(API.isLogin());
        idleFor(3000);
        assertEquals("退出成功", toast());
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        TextView name = fragment(main, FourthFragment.class).getView().findViewById(R.id.tv_user_name);
        // The main screen, which is still alive, shows the logged-out prompt in place of the
        // user's name.
        assertEquals("点击头像登录", name.getText().toString());
    }

    @Test
    public void aDoctorsSettingsShowTheDoctorTextsAndLogOutBackToTheCustomerMainScreen() throws Exception {
        login("13800000001", "123456", true);
        // Login started the doctor main screen; the test builds that screen from the started
        // intent.
        DoctorMainActivity doctorMain = Robolectric.buildActivity(DoctorMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        tap(doctorMain.findViewById(R.id.btn_main_tab3));
        tap(fragment(doctorMain, ThirdFragment2.class).getView().findViewById(R.id.tv_doctor_setting));
        SettingActivity settings = next(doctorMain, SettingActivity.class);
        // For a doctor, the same agreement row loads the doctor version of the text.
        assertTrue(page(open(settings, R.id.tv_app_agreement, WebContentActivity.class)).contains("用户协议（医生版）"));
        // the wallet's withdrawal rules
        WebContentActivity rules = Robolectric.buildActivity(WebContentActivity.class,
                new Intent(doctorMain, WebContentActivity.class).putExtra("type", 3)).setup().get();
        assertTrue(page(rules).contains("提现规则（医生）"));

        tap(settings.findViewById(R.id.tv_logout_app));
        pastFastClick();
        clickInDialog("确定");
        idleFor(3000);
        // Logging out of the doctor app finishes its main screen, starts the customer main screen
        // and sets the app type to 2.
        assertTrue(doctorMain.isFinishing());
        next(doctorMain, CustomerMainActivity.class);
        assertEquals(2, API.getAppType(doctorMain));
        assertFalse(API.isLogin());
    }

    @Test
    public void noticeAndLogisticsPagesShowWhatTheirCallerHandsOn() throws Exception {
        WebContentActivity notice = Robolectric.buildActivity(WebContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebContentActivity.class)
                        .putExtra("type", 11).putExtra("id", "<p>系统维护通知</p>")).setup().get();
        // With type 11, the HTML passed in the "id" extra is shown as it is.
        assertTrue(page(notice).contains("<p>系统维护通知</p>"));
        WebContentActivity parcel = Robolectric.buildActivity(WebContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebContentActivity.class)
                        .putExtra("type", 13).putExtra("logisticalNum", "SF1234")).setup().get();
        // With type 13, a URL is loaded instead of HTML, ending in the tracking number from the
        // logisticalNum extra.
        assertTrue(shadowOf(parcel.mWebView).getLastLoadedUrl().endsWith("mailNo=SF1234"));
    }

    @Test
    public void theHelpCentreShowsTheFirstCategoryAndSwitchesToAnother() throws Exception {
        loginCustomer();
        HelpCenterActivity help = open(openSettings(startApp()), R.id.tv_help_center, HelpCenterActivity.class);
        RecyclerView cates = help.findViewById(R.id.rv_cate);
        RecyclerView items = help.findViewById(R.id.rv_list);
        // The adapter is set only once the categories arrive from the server.
        waitFor(() -> cates.getAdapter() != null);
        assertEquals(Arrays.asList("账户问题", "订单问题"), texts(laidOut(cates)));
        // The first category's questions are shown without a tap.
        assertEquals(Arrays.asList("如何修改密码？", "如何更换手机号？"), texts(laidOut(items)));
        tap(cates.findViewHolderForAdapterPosition(1).itemView);
        // Tapping the second category replaces the question list with that category's questions.
        assertEquals(Arrays.asList("如何申请退款？"), texts(laidOut(items)));
        tap(items.findViewHolderForAdapterPosition(0).itemView);
        WebContentActivity article = next(help, WebContentActivity.class);
        // The article screen gets the question as its title, and its HTML holds the answer.
        assertEquals("如何申请退款？", article.getIntent().getStringExtra("title"));
        assertTrue(page(article).contains("在订单详情点击申请退款。"));
    }

    @Test
    public void feedbackChecksItsInputAndSendsTheTypeNameAndPhotos() throws Exception {
        loginCustomer();
        FeedBackActivity feedback = open(openSettings(startApp()), R.id.tv_feed_back, FeedBackActivity.class);
        // Each required field is checked in turn, with its own toast: type, then phone or email,
        // then content.
        expectToast(feedback, R.id.tv_feed_back, "请选择反馈类型");
        tap(feedback.findViewById(R.id.tv_feed_back_type));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pastFastClick();
        // Confirming the picker without changing it sets "功能建议" as the type.
        clickInDialog("确定");
        assertEquals("功能建议", ((TextView) feedback.findViewById(R.id.tv_feed_back_type)).getText().toString());
        expectToast(feedback, R.id.tv_feed_back, "请输入手机或邮箱");
        type(feedback, R.id.et_phone_email, "a@b.cn");
        expectToast(feedback, R.id.tv_feed_back, "请输入反馈内容");
        type(feedback, R.id.et_content, "希望增加夜间模式");
        // a photo from the picker the grid's add cell opens
        GridView grid = feedback.findViewById(R.id.mPhotoPickerGridView);
        // A fresh view for position 0, the add cell, is built and tapped to open the picker.
        tap(grid.getAdapter().getView(0, null, grid));
        // Peek keeps the request, so receiveResult can match the result to it.
        Intent pick = shadowOf(feedback).peekNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The picker's result hands back one file path in the "select_result" list.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        tap(feedback.findViewById(R.id.tv_feed_back));
        waitFor(() -> feedback.isFinishing());
        JSONObject sent = server.store().first("feedbacks", "userId", "2");
        // Type, contact and content are joined into one string, so a failure shows all three.
        assertEquals("功能建议 a@b.cn 希望增加夜间模式", sent.getString("feedType") + " " + sent.getString("phoneEmail") + " " + sent.getString("feedContent"));
        // The stored image URL serves back the same three bytes that were written.
        assertArrayEquals(new byte[]{1, 2, 3}, fetch(sent.getJSONArray("feedImage").getString(0)));// the photo is kept and served
    }

    @Test
    public void changingThePasswordChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
        loginCustomer();
        UpdatePwdActivity update = open(openSettings(startApp()), R.id.tv_update_pwd, UpdatePwdActivity.class);
        // The fields are filled one at a time, each checked by the toast it clears: old, new,
        // repeat, and finally a mismatch.
        expectToast(update, R.id.tv_login_confirm, "请输入原密码");
        type(update, R.id.et_login_pwd, "000000");
        expectToast(update, R.id.tv_login_confirm, "请输入新密码");
        type(update, R.id.et_login_pwd1, "pw7777");
        expectToast(update, R.id.tv_login_confirm, "请再次输入新密码");
        type(update, R.id.et_login_pwd2, "pw7778");
        expectToast(update, R.id.tv_login_confirm, "两次输入的密码不一致");
        type(update, R.id.et_login_pwd2, "pw7777");
        tap(update.findViewById(R.id.tv_login_confirm));
        // With a wrong old password the server refuses the change, and the screen stays open.
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(update.isFinishing());
        type(update, R.id.et_login_pwd, "123456");
        tap(update.findViewById(R.id.tv_login_confirm));
        waitFor(() -> update.isFinishing());
        // The new password goes back to the caller in the "pwd" extra.
        assertEquals("pw7777", shadowOf(update).getResultIntent().getStringExtra("pwd"));
        pastFastClick();
        // Logging in with the new password succeeds.
        login("13800000002", "pw7777", false);
    }

    @Test
    public void changingThePhoneCountsDownTheCodeButtonAndTheProfileShowsTheNewNumber() throws Exception {
        loginCustomer();
        CustomerMainActivity main = startApp();
        tap(main.findViewById(R.id.btn_main_tab4));
        tap(fragment(main, FourthFragment.class).getView().findViewById(R.id.tv_user_name));
        UpdateCustomerInfoActivity profile = next(main, UpdateCustomerInfoActivity.class);
        TextView shownPhone = profile.findViewById(R.id.tv_user_phone);
        waitFor(() -> shownPhone.getText().length() > 0);
        tap(shownPhone);
        // Peek keeps the request for receiveResult below, while next takes the started screen.
        Intent request = shadowOf(profile).peekNextStartedActivityForResult().intent;
        UpdatePhoneActivity update = next(profile, UpdatePhoneActivity.class);
        expectToast(update, R.id.tv_get_code, "请输入手机号");
        type(update, R.id.et_phone, "1390000000");
        // Ten digits give the format toast, not the empty-field toast.
        expectToast(update, R.id.tv_get_code, "请输入正确的手机号");
        type(update, R.id.et_phone, "13900000008");
        tap(update.findViewById(R.id.tv_get_code));
        TextView codeButton = update.findViewById(R.id.tv_get_code);
        // Once a code is sent, the button shows a countdown such as "59s" and stays disabled.
        waitFor(() -> codeButton.getText().toString().matches("\\d+s"));
        assertFalse(codeButton.isEnabled());
        // The code is read from the test server's store for the new number.
        String code = sentCode(server, "13900000008", "2");

        expectToast(update, R.id.tv_submit, "请输入密码");
        type(update, R.id.et_pwd, "123456");
        expectToast(update, R.id.tv_submit, "请输入验证码");
        type(update, R.id.et_code, code);
        tap(update.findViewById(R.id.tv_submit));
        waitFor(() -> update.isFinishing());
        // The result is handed to the profile screen here, from the finished screen's result code
        // and intent.
        shadowOf(profile).receiveResult(request, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        // The new number is shown masked: its first three and last four digits.
        assertEquals("139****0008", shownPhone.getText().toString());
        pastFastClick();
        login("13900000008", "123456", false);
        // Logging in with the new number gives the same user id, "2".
        assertEquals("2", API.getUserId());
    }
}

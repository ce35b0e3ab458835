/*
 * Drives the account screens under Robolectric: each test builds an activity, fills its fields
 * with type, taps through tap so the click guard never drops a tap, and checks toasts, started
 * activities, the login state read from API and the records in the server's store. openLogin goes
 * from the main screen's fourth tab to LoginActivity, and sentCode reads the verification code
 * back from the store's phoneCodes records so that registration and password recovery can be
 * completed. The last test sets the static LoginActivity.isChatOpen and clears it in finally, so
 * the tests that run after it see it false.
 */
package cn.melvirio.medicine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.backend.BackendServer;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.ui.fourth.FourthFragment;
import cn.melvirio.medicine.doctor.DoctorMainActivity;
import cn.melvirio.medicine.doctor.ui.third.ThirdFragment2;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.hyphenate.chat.EMClient;

import org.junit.Test;

import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, find the password, and the forced logout, for customers and doctors. */
public class AccountTest extends AppTest {

    /** A tap as a user makes it, past FastClickUtil's 500 ms window (it reads the wall clock). */
    static void tap(View v) throws Exception {
        // The guard is reset before every click, so a tap made soon after the previous one is
        // still delivered.
        pastFastClick();
        v.performClick();
        idleFor(0);
    }

    /**
     * Writes 0 into FastClickUtil's private static lastClickTime by reflection, with null as the
     * receiver because the field is static; any current clock value is then far past the last
     * click. A renamed field makes this throw NoSuchFieldException.
     */
    static void pastFastClick() throws Exception {
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * The view is cast to TextView, so EditText fields work too; an id missing from the layout
     * leaves a null view and setText then throws.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the button and checks the toast it gives at once (an input check). */
    static void expectToast(Activity a, int button, String message) throws Exception {
        // Clearing the toasts first makes the assertion fail when the tap shows no toast, instead
        // of matching a toast left over from an earlier step.
        ShadowToast.reset();
        tap(a.findViewById(button));
        assertEquals(message, toast());
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Returns the first attached fragment of that type, subclasses included, and fails the
        // test instead of returning null when none is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The code the stand-in sent to that phone for that codeType, once it is sent. */
    static String sentCode(BackendServer server, String phone, String codeType) throws Exception {
        // The code is written by a request that finishes after the tap, so the record is awaited
        // first; the second lookup then reads that same first match. Registration asks with
        // codeType "0" and password recovery with "1".
        waitFor(() -> server.store().first("phoneCodes", "phone", phone, "codeType", codeType) != null);
        return server.store().first("phoneCodes", "phone", phone, "codeType", codeType).getString("code");
    }

    static CustomerMainActivity main() {
        // setup() takes the activity through create, start and resume, so its fragments and views
        // exist when this returns.
        return Robolectric.buildActivity(CustomerMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)).setup().get();
    }

    /** The main screen's "my" tab; tapping the name there opens the login. */
    static LoginActivity openLogin(CustomerMainActivity main) throws Exception {
        // The tab has to be selected first so that FourthFragment is attached and fragment() can
        // find it.
        tap(main.findViewById(R.id.btn_main_tab4));
        tap(fragment(main, FourthFragment.class).getView().findViewById(R.id.tv_user_name));
        return next(main, LoginActivity.class);
    }

    @Test
    public void loginChecksItsInputThenLogsInAndTheMyTabShowsTheUser() throws Exception {
        CustomerMainActivity main = main();
        LoginActivity login = openLogin(main);
        expectToast(login, R.id.tv_login_confirm, "请输入手机号");
        // Ten digits: the empty-phone check passes and the format check fails.
        type(login, R.id.et_login_phone, "1380000000");
        expectToast(login, R.id.tv_login_confirm, "请输入正确的手机号");
        type(login, R.id.et_login_phone, "13800000002");
        expectToast(login, R.id.tv_login_confirm, "请输入密码");
        type(login, R.id.et_login_pwd, "654321");
        // The wrong password is refused by the server's answer, not by an input check, so the test
        // waits for the toast; afterwards the user is still logged out and the screen stays open.
        tap(login.findViewById(R.id.tv_login_confirm));
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(API.isLogin());
        assertFalse(login.isFinishing());

        type(login, R.id.et_login_pwd, "123456");
        tap(login.findViewById(R.id.tv_login_confirm));
        waitFor(() -> login.isFinishing());
        assertEquals("登录成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The result intent carries the logged-in user; id "2" is the account with phone
        // 13800000002, and API.getUserId reports the same id.
        assertEquals("2", ((UserInfo) shadowOf(login).getResultIntent().getSerializableExtra("user")).id);
        assertEquals("2", API.getUserId());
        assertEquals("13800000002", SpUtils.getData(login, "user_phone", ""));
        // the LoginEvent reloads the "my" tab with the user's name
        TextView name = fragment(main, FourthFragment.class).getView().findViewById(R.id.tv_user_name);
        waitFor(() -> "张三".equals(name.getText().toString()));
    }

    @Test
    public void aDoctorLogsInFromTheLoginMenuAndLandsOnTheDoctorMainScreen() throws Exception {
        LoginActivity login = openLogin(main());
        // The doctor entry is found by its text anywhere in the login screen's window.
        tap(find(login.getWindow().getDecorView(), "我是医生"));
        // The doctor login is a second LoginActivity, told apart only by the isDoctor extra.
        LoginActivity doctorLogin = next(login, LoginActivity.class);
        assertTrue(doctorLogin.getIntent().getBooleanExtra("isDoctor", false));
        type(doctorLogin, R.id.et_login_phone, "13800000001");
        type(doctorLogin, R.id.et_login_pwd, "123456");
        tap(doctorLogin.findViewById(R.id.tv_login_confirm));
        waitFor(() -> API.isLogin());
        // A successful doctor login also closes the customer login screen under it and opens
        // DoctorMainActivity.
        assertTrue(login.isFinishing());
        DoctorMainActivity doctorMain = next(doctorLogin, DoctorMainActivity.class);
        assertEquals(4, API.getAppType(doctorMain));
        assertEquals("1", API.getUserId());
        // The third tab must be selected before ThirdFragment2 is attached and can be searched.
        tap(doctorMain.findViewById(R.id.btn_main_tab3));
        TextView name = fragment(doctorMain, ThirdFragment2.class).getView().findViewById(R.id.tv_user_name);
        waitFor(() -> "王明".equals(name.getText().toString()));
    }

    @Test
    public void registerChecksEveryInputThenTheNewAccountLogsIn() throws Exception {
        LoginActivity login = openLogin(main());
        tap(login.findViewById(R.id.tv_login_register));
        RegisterActivity1 reg = next(login, RegisterActivity1.class);
        // The register screen uses the login layout's ids; only the confirm button's text differs.
        assertEquals("注册", ((TextView) reg.findViewById(R.id.tv_login_confirm)).getText().toString());
        // the code button
        expectToast(reg, R.id.tv_login_code, "请输入手机号");
        type(reg, R.id.et_login_phone, "2390000000");
        expectToast(reg, R.id.tv_login_code, "请输入正确的手机号");
        type(reg, R.id.et_login_phone, "13900000009");
        tap(reg.findViewById(R.id.tv_login_code));
        // Waits for the code record; with the countdown shown below, the button is disabled until
        // it ends.
        String code = sentCode(server, "13900000009", "0");
        TextView codeButton = reg.findViewById(R.id.tv_login_code);
        waitFor(() -> codeButton.getText().toString().matches("\\d+s后重发"));
        assertFalse(codeButton.isEnabled());
        // the submit checks, in order
        type(reg, R.id.et_login_phone, "");
        expectToast(reg, R.id.tv_login_confirm, "请输入手机号");
        type(reg, R.id.et_login_phone, "13900000009");
        expectToast(reg, R.id.tv_login_confirm, "请输入验证码");
        // A five-digit code fails the format check before any request is made.
        type(reg, R.id.et_login_code, "12345");
        expectToast(reg, R.id.tv_login_confirm, "请输入正确的验证码");
        type(reg, R.id.et_login_code, code);
        expectToast(reg, R.id.tv_login_confirm, "请输入密码");
        type(reg, R.id.et_login_pwd, "abc123");
        expectToast(reg, R.id.tv_login_confirm, "请再次输入密码");
        type(reg, R.id.et_login_pwd2, "abc124");
        expectToast(reg, R.id.tv_login_confirm, "两次输入的密码不一致");
        type(reg, R.id.et_login_pwd2, "abc123");
        expectToast(reg, R.id.tv_login_confirm, "请阅读并同意《用户协议》和《隐私政策》");
        // Every input check has passed, so the agreement checkbox is the last gate before the
        // request.
        tap(reg.findViewById(R.id.cb_login_agreement));
        tap(reg.findViewById(R.id.tv_login_confirm));
        waitFor(() -> reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        RegisterActivity3 done = next(reg, RegisterActivity3.class);
        assertTrue(texts(done.getWindow().getDecorView()).contains("注册成功"));
        // the same phone can't register twice; it logs in with its password
        assertTrue(server.store().first("users", "phone", "13900000009", "appType", "2") != null);
        // The login helper taps again soon after, so the click guard is reset first.
        pastFastClick();
        login("13900000009", "abc123", false);
        assertEquals("13900000009", SpUtils.getData(RuntimeEnvironment.getApplication(), "user_phone", ""));
    }

    @Test
    public void findPasswordChecksTheCodeWithTheServerAndTheNewPasswordLogsIn() throws Exception {
        LoginActivity login = openLogin(main());
        tap(login.findViewById(R.id.tv_login_find_pwd));
        FindPwdActivity1 step1 = next(login, FindPwdActivity1.class);
        type(step1, R.id.et_login_phone, "13800000002");
        tap(step1.findViewById(R.id.tv_login_code));
        String code = sentCode(server, "13800000002", "1");
        // Chooses a six-digit code that differs from the sent one whichever it is, so the server
        // must refuse it.
        type(step1, R.id.et_login_code, code.equals("000000") ? "000001" : "000000");
        tap(step1.findViewById(R.id.tv_login_confirm));
        waitFor(() -> "验证码错误".equals(toast()));
        // A refused code starts nothing; getNextStartedActivity also consumes the queue, so the
        // later peek sees only the next start.
        assertEquals(null, shadowOf(step1).getNextStartedActivity());

        type(step1, R.id.et_login_code, code);
        tap(step1.findViewById(R.id.tv_login_confirm));
        // peek leaves the intent queued so that next() can still build step 2 from it.
        waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
        Intent toStep2 = shadowOf(step1).peekNextStartedActivity();
        FindPwdActivity2 step2 = next(step1, FindPwdActivity2.class);
        expectToast(step2, R.id.tv_login_confirm, "请输入新密码");
        type(step2, R.id.et_login_pwd, "newpw1");
        expectToast(step2, R.id.tv_login_confirm, "请再次输入新密码");
        type(step2, R.id.et_login_pwd2, "newpw2");
        expectToast(step2, R.id.tv_login_confirm, "两次输入的密码不一致");
        type(step2, R.id.et_login_pwd2, "newpw1");
        tap(step2.findViewById(R.id.tv_login_confirm));
        waitFor(() -> step2.isFinishing());
        next(step2, FindPwdActivity3.class);
        // Robolectric does not deliver step 2's result to step 1 by itself, so it is handed over
        // with the intent that started step 2; step 1 must then finish.
        shadowOf(step1).receiveResult(toStep2, shadowOf(step2).getResultCode(), shadowOf(step2).getResultIntent());
        assertTrue(step1.isFinishing());
        // The customer record (appType "2") now holds the new password, which the following login
        // uses.
        assertEquals("newpw1", server.store().first("users", "phone", "13800000002", "appType", "2").getString("passWord"));
        pastFastClick();
        login("13800000002", "newpw1", false);
    }

    @Test
    public void theChatServerSigningTheAccountOutShowsTheNoticeAndClosesTheApp() throws Exception {
        loginCustomer();
        // The static flag must be reset in finally, or a failure here would leave it set for the
        // tests that follow.
        LoginActivity.isChatOpen = true;
        try {
            CustomerMainActivity main = main();
            // A disconnect with code 206 is fed to the chat client; the app answers with the
            // notice dialog and logs the user out.
            EMClient.getInstance().disconnected(206);
            idleFor(0);
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains("您的账户在别处登录，请修改密码后重新登录！"));
            assertFalse(API.isLogin());
            pastFastClick();
            clickInDialog("退出");
            // Lets 3000 ms pass before the exit toast and the closing of the main screen are
            // checked.
            idleFor(3000);
            assertEquals("退出成功", toast());
            assertTrue(main.isFinishing());
        } finally {
            LoginActivity.isChatOpen = false;
        }
    }
}

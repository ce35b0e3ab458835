/*
 * Checks that a login request that cannot reach the server ends with the failure toast, leaves the
 * user logged out, closes the latest dialog and keeps the login screen open.
 */
package cn.melvirio.medicine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NetworkErrorTest extends AppTest {

    @Test
    public void aRequestThatCannotReachTheServerTakesTheErrorPath() throws Exception {
        // Set before the activity is built, so the unreachable host is already in place when the
        // login screen is set up and its request goes out.
        System.setProperty("medicine.api.host", "http://127.0.0.1:1");// nothing listens there
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13800000002");
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText("123456");
        click(login.findViewById(R.id.tv_login_confirm));
        // The request fails asynchronously, so the test waits for this toast instead of checking
        // right after the click.
        waitFor(() -> "登录失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(API.isLogin());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }
}

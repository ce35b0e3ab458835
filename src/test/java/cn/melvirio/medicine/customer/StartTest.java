/*
 * Tests the customer start screen: the consent dialog and its decline loop, and refused
 * permissions. It checks that a stored consent or doctor login skips ahead. It also checks that a
 * recreated main screen does not stack its tab. Each launch builds the start screen and advances
 * 3500 ms, so its delayed steps have run before the test goes on. Stored flags are written to
 * shared preferences before launch so the start screen reads them.
 */
package cn.melvirio.medicine.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.customer.ui.first.FirstFragment;
import cn.melvirio.medicine.doctor.DoctorMainActivity;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    /**
     * Builds the start screen and advances 3500 ms, so work it schedules after a delay has run by
     * the time it returns.
     */
    private static CustomerStartActivity launch() {
        CustomerStartActivity start = Robolectric.buildActivity(CustomerStartActivity.class).setup().get();
        idleFor(3500);
        return start;
    }

    @Test
    public void firstLaunchAsksForConsentThenOpensTheMainScreenWithFourTabs() throws Exception {
        CustomerStartActivity start = launch();
        // Agreeing finishes the start screen and opens the main screen with the first tab's
        // fragment.
        clickInDialog("同意并继续");
        CustomerMainActivity main = next(start, CustomerMainActivity.class);
        assertTrue(start.isFinishing());
        for (int id : new int[]{R.id.btn_main_tab1, R.id.btn_main_tab2, R.id.btn_main_tab3, R.id.btn_main_tab4}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment) instanceof FirstFragment);
    }

    @Test
    public void decliningConsentAsksAgainAndLeavingCloses() throws Exception {
        CustomerStartActivity start = launch();
        // Declining twice, with "返回授权" in between, reaches the exit choice. Exiting finishes the
        // screen without starting any other.
        clickInDialog("不同意");
        clickInDialog("返回授权");
        clickInDialog("不同意");
        clickInDialog("退出应用");
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionsKeepTheStartScreen() throws Exception {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // All four permissions are denied up front, so the start screen asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        CustomerStartActivity start = launch();
        clickInDialog("去授权");
        int[] denied = new int[permissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The denial is delivered with the request code of the last permission request, so the
        // screen handles it as the reply to its own request.
        start.onRequestPermissionsResult(shadowOf(start).getLastRequestedPermission().requestCode, permissions, denied);
        idleFor(600);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去授权").isShown());
        // Drains all started intents. A system permission request has no component, while any
        // screen of the app would have one.
        for (android.content.Intent i; (i = shadowOf(start).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null);// only the system's permission request, no screen of the app
        }
        assertTrue(!start.isFinishing());
    }

    @Test
    public void secondLaunchSkipsTheConsentDialog() throws Exception {
        // is_agree stored as true makes the start screen skip the consent dialog and go straight
        // to the main screen.
        API.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_agree", true).apply();
        CustomerStartActivity start = launch();
        assertNull(ShadowDialog.getLatestDialog());
        next(start, CustomerMainActivity.class);
    }

    @Test
    public void aStoredDoctorLoginOpensTheDoctorMainScreen() throws Exception {
        API.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_agree", true).apply();
        // A stored doctor_login flag sends the start screen to the doctor main screen instead.
        SpUtils.putData(RuntimeEnvironment.getApplication(), "doctor_login", true);
        CustomerStartActivity start = launch();
        next(start, DoctorMainActivity.class);
    }

    @Test
    public void aRecreatedMainScreenShowsItsTabOnce() throws Exception {
        ActivityController<CustomerMainActivity> main = Robolectric.buildActivity(CustomerMainActivity.class).setup();
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the fragment container holds exactly one child, which shows the restored
        // tab was not added a second time.
        assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.fl_main_fragment)).getChildCount());
    }
}

/*
 * Checks that a GPS last-known location set on the shadowed LocationManager ends up in
 * MyApplication's static latitude. It then drives the second tab and the map screen to confirm
 * that the clinic nearest that fix is listed first and is shown on the map with a distance
 * starting "距您0.". The fix lives in static fields shared by every test, so clearFix puts them back
 * to zero afterwards.
 */
package cn.melvirio.medicine.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.second.activity.HospitalMapActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The location fix reaches the clinic requests (hlat/hlong) and the map screen. */
public class LocationMapTest extends AppTest {

    /**
     * The coordinates are static, so a fix left here would leak into later tests. Zero is also the
     * value the test waits to see change.
     */
    @After
    public void clearFix() {
        MyApplication.latitude = 0;
        MyApplication.longitude = 0;
    }

    @Test
    public void aFixNearHangzhouPutsTheNearestClinicFirstInTheListAndOnTheMap() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The last known GPS location is seeded before the main screen is built, so the app can
        // read it when it starts.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        CustomerMainActivity main = FindTest.main();
        // Zero counts as "no fix yet", so this waits until the app has copied the seeded latitude.
        waitFor(() -> MyApplication.latitude != 0);
        assertEquals(30.27, MyApplication.latitude, 1e-9);
        FindTest.tap(main.findViewById(R.id.btn_main_tab2));
        View root = main.getWindow().getDecorView();
        // the tab opens sorted by distance, as its sort box says ("距离（默认）")
        waitFor(() -> texts(root).contains("西湖中医馆"));
        assertEquals("西湖中医馆", firstClinic(root));
        // The text after the clinic name is taken as its distance. A prefix "距您0." means its
        // whole-number part is zero.
        assertTrue(texts(root).get(texts(root).indexOf("西湖中医馆") + 1).startsWith("距您0."));
        FindTest.tap(main.findViewById(R.id.iv_find_hospital));
        HospitalMapActivity map = next(main, HospitalMapActivity.class);
        waitFor(() -> map.findViewById(R.id.ll_hospital).getVisibility() == View.VISIBLE);
        assertEquals("西湖中医馆", ((TextView) map.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) map.findViewById(R.id.tv_distance)).getText().toString().startsWith("距您0."));
    }

    /**
     * Returns the text that comes right after the first "科室" in the collected texts, which the
     * test treats as the first clinic's name. If "科室" is absent, indexOf gives -1 and this returns
     * the very first text.
     */
    private static String firstClinic(View root) {
        java.util.List<String> t = texts(root);
        return t.get(t.indexOf("科室") + 1);
    }
}

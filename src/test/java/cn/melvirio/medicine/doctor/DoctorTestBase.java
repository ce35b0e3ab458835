package cn.melvirio.medicine.doctor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the doctor's workbench tests: the doctor logs in and lands on the doctor main screen. */
abstract class DoctorTestBase extends AppTest {

    /** Logs in with "我是医生" and opens the screen the login starts (the doctor main screen). */
    static DoctorMainActivity doctorMain() throws Exception {
        pastFastClick();
        login("13800000001", "123456", true);
        lastTap = System.currentTimeMillis(); // the login button's tap
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoctorMainActivity.class.getName(), started.getComponent().getClassName());
        DoctorMainActivity main = Robolectric.buildActivity(DoctorMainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static long lastTap;

    private static void pastFastClick() {
        long wait = lastTap + 520 - System.currentTimeMillis();
        try {
            if (wait > 0) Thread.sleep(wait);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idleFor(600);
    }

    /** Taps a view as a user would, past FastClickUtil's 500 ms window (it reads the wall clock). */
    static void tap(View v) {
        pastFastClick();
        v.performClick();
        lastTap = System.currentTimeMillis(); // not before: FastClickUtil read the clock in the click
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no \"" + text + "\" in " + texts(root));
        tap(v);
    }

    /** Taps the list row (or tile) that holds the text. */
    static void tapRow(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no \"" + text + "\" in " + texts(root));
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        tap(v);
    }

    /** Taps the view with that id in the list row that holds the text. */
    static void tapInRow(View root, String text, int id) {
        View v = find(root, text);
        if (v == null) fail("no \"" + text + "\" in " + texts(root));
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        tap(v.findViewById(id));
    }

    /** The view of the pager's page i. */
    static View page(Activity a, int id, int i) {
        ViewPager pager = a.findViewById(id);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static int count(View root, String text) {
        int n = 0;
        for (String t : texts(root)) if (t.equals(text)) n++;
        return n;
    }

    /** Waits until the texts under root contain all the given ones. */
    static void waitForTexts(View root, String... wanted) throws Exception {
        try {
            waitFor(() -> {
                List<String> shown = texts(root);
                for (String w : wanted) if (!shown.contains(w)) return false;
                return true;
            });
        } catch (AssertionError e) {
            fail("wanted " + java.util.Arrays.toString(wanted) + " in " + texts(root));
        }
    }

    static List<String> list(String... s) {
        return new ArrayList<>(java.util.Arrays.asList(s));
    }
}

package cn.melvirio.medicine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.medicine.backend.BackendServer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the app's tests: starts the backend stand-in on a free loopback port, points the app at
 * it and grants the permissions a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // the app's fast-click guard keeps the last click time in a static across tests
        java.lang.reflect.Field lastClick = cn.melvirio.aframework.utils.FastClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        server = BackendServer.start();
        System.setProperty("medicine.api.host", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    /**
     * Robolectric gives each test a new application but keeps the app's statics: the screens of a
     * test are closed (so they leave the event bus) and its requests cancelled (so no answer lands in
     * the next test).
     */
    @After
    public void stopServer() throws InterruptedException {
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        calls.cancelAll();
        for (Activity a; (a = AtyManager.getInstance().getLastActivity()) != null; ) {
            try {
                ActivityController.of(a).destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
            AtyManager.getInstance().removeActivity(a);
        }
        // an answer already on its way to the main looper lands here, not in the next test's setup
        long deadline = System.nanoTime() + 5_000_000_000L;
        do {
            calls.cancelAll();
            Thread.sleep(10);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                // an answer to a screen of this ended test
            }
        } while ((calls.runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.nanoTime() < deadline);
        // its windows (screens, dialogs, popups) leave the window manager: one left there could lay
        // itself out in the next test's setup, where there is no application yet
        try {
            Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            for (View v : new ArrayList<View>(org.robolectric.util.ReflectionHelpers.getField(windows, "mViews"))) {
                try {
                    windows.getClass().getMethod("removeView", View.class, boolean.class).invoke(windows, v, true);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // already gone
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException | RuntimeException e) {
            // a screen of this ended test
        }
        System.clearProperty("medicine.api.host");
        server.stop();
    }

    /** Logs in through the app's LoginActivity, as a user does (seeded customer: 13800000002 / 123456). */
    public static void login(String phone, String password, boolean isDoctor) throws Exception {
        final cn.melvirio.medicine.activity.LoginActivity activity = Robolectric.buildActivity(
                cn.melvirio.medicine.activity.LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), cn.melvirio.medicine.activity.LoginActivity.class)
                        .putExtra("isDoctor", isDoctor)).setup().get();
        ((TextView) activity.findViewById(cn.melvirio.medicine.library.R.id.et_login_phone)).setText(phone);
        ((TextView) activity.findViewById(cn.melvirio.medicine.library.R.id.et_login_pwd)).setText(password);
        click(activity.findViewById(cn.melvirio.medicine.library.R.id.tv_login_confirm));
        waitFor(() -> cn.melvirio.medicine.net.API.isLogin());
    }

    public static void loginCustomer() throws Exception {
        login("13800000002", "123456", false);
    }

    /** The bytes at an address the app loads, fetched from where medicine.api.host sends it (the stand-in). */
    public static byte[] fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ZmOkGo.mapUrl(url)).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** The text of the QR code in a PNG. */
    public static String qrText(byte[] png) throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
        int[] rgb = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), rgb)))).getText();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until every request has answered and its answer has run on the main looper. */
    public static void waitForAnswers() throws Exception {
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Waits until the latest toast reads that text (a request's answer shows it). */
    public static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view after the app's fast-click window (real time), then runs the main looper. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with that text in the latest dialog, after the fast-click window (real time). */
    public static void clickInDialog(String text) throws InterruptedException {
        Thread.sleep(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no \"" + text + "\" in the dialog");
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}

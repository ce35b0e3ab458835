package cn.melvirio.medicine.customer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.melvirio.medicine.AppTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the backend stand-in, points the app at it and launches
 * the app as a device's launcher does, through the start screen and its consent dialog; prints the
 * texts the main screen shows and, where the native graphics library loads, saves a screenshot.
 */
public class AppLauncher extends AppTest {

    public static void main(String[] args) {
        // Robolectric's native graphics ship for x86_64 only; elsewhere only the texts are printed.
        if ("amd64".equals(System.getProperty("os.arch")) || "x86_64".equals(System.getProperty("os.arch"))) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Activity start = Robolectric.buildActivity(CustomerStartActivity.class).setup().get();
        idleFor(3500);
        clickInDialog("同意并继续");
        Activity main = next(start, CustomerMainActivity.class);
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(java.util.Arrays.asList("内科", "儿童发烧怎么办"))); // the home feed's answers
        System.out.println(String.join(" / ", texts(root)));
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshots/main.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
    }
}

/*
 * Edits the logged-in customer's profile: the avatar through a gallery pick and the crop screen,
 * the phone through UpdatePhoneActivity's result, then the name, sex and birth year through a
 * wheel dialog. It checks the saved user record, the me tab and a freshly opened edit screen.
 * wheel finds the year picker inside the dialog, and answer relays a finished activity's result
 * back to the screen that started it. Results are delivered by hand through Robolectric shadows,
 * so each start must be read or answered in the order it happened.
 */
package cn.melvirio.medicine.customer.ui.fourth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.activity.UpdatePhoneActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.fourth.activity.UpdateCustomerInfoActivity;

import com.alibaba.fastjson.JSONObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

public class UpdateCustomerInfoTest extends AppTest {


    /**
     * Depth-first search that returns the first WheelView in the tree, or null.
     */
    private static WheelView wheel(View root) {
        if (root instanceof WheelView) {
            return (WheelView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WheelView w = wheel(((ViewGroup) root).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Hands the screen the result of the activity it started last, as the system would. */
    private static void answer(Activity from, Activity started) {
        // Takes the next queued for-result request from "from" and delivers started's result code
        // and intent against it. started must already have set its result.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void aNewAvatarNameSexAndBirthdayAreSavedAndShownOnTheMeTab() throws Exception {
        loginCustomer();
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        click(main.findViewById(R.id.btn_main_tab4));
        final View me = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment).getView();
        click(me.findViewById(R.id.iv_user_edit));
        UpdateCustomerInfoActivity edit = next(main, UpdateCustomerInfoActivity.class);
        final TextView name = edit.findViewById(R.id.et_user_name);
        waitFor(() -> "张三".equals(name.getText().toString()));
        // The seeded customer loads as age "30" with the male button checked.
        assertEquals("30", ((TextView) edit.findViewById(R.id.tv_user_age)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.btn_sex_man)).isChecked());
        // Saving is refused with "请上传头像" while no avatar is set, so the avatar is changed first.
        click(edit.findViewById(R.id.tv_confirm));// the seeded customer has no avatar
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        // avatar: "相册", then the crop screen
        click(edit.findViewById(R.id.iv_user_avatar));
        // Item 1 of the chooser dialog is the album option.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        // A real 200×120 JPEG is written so the crop screen has an image it can decode.
        ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        // The album pick must go out as ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Peeking leaves the crop intent queued, while this intent is used to build the crop
        // screen.
        Intent cropIntent = shadowOf(edit).peekNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // Confirming on the crop screen sets the result that answer hands back to the edit screen.
        click(find(crop.getWindow().getDecorView(), "确定"));
        answer(edit, crop);

        // phone: the shared screen hands the new number back
        click(edit.findViewById(R.id.tv_user_phone));
        Intent phone = shadowOf(edit).getNextStartedActivity();
        assertEquals(UpdatePhoneActivity.class.getName(), phone.getComponent().getClassName());
        shadowOf(edit).receiveResult(phone, Activity.RESULT_OK, new Intent().putExtra("phone", "13900001111"));
        // The returned number is shown masked: "13900001111" keeps "139" and "1111" with four
        // asterisks between them.
        assertEquals("139****1111", ((TextView) edit.findViewById(R.id.tv_user_phone)).getText().toString());

        name.setText("");
        click(edit.findViewById(R.id.tv_confirm));
        // An empty name is refused with a toast equal to the name field's hint.
        assertEquals(name.getHint().toString(), ShadowToast.getTextOfLatestToast());
        name.setText("李四");
        ((RadioButton) edit.findViewById(R.id.btn_sex_woman)).setChecked(true);
        click(edit.findViewById(R.id.tv_user_age));
        WheelView years = wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Stepping 25 items back from the wheel's opening item is expected to give age "25", as
        // the next check confirms.
        years.setCurrentItem(years.getCurrentItem() - 25);
        clickInDialog("确定");
        assertEquals("25", ((TextView) edit.findViewById(R.id.tv_user_age)).getText().toString());
        click(edit.findViewById(R.id.tv_confirm));
        waitFor(edit::isFinishing);

        JSONObject user = server.store().first("users", "id", "2");
        assertEquals("李四", user.getString("nickName"));
        // Choosing the woman button is stored as sex "0".
        assertEquals("0", user.getString("sex"));
        assertEquals("25", user.getString("age"));
        waitFor(() -> "李四".equals(((TextView) me.findViewById(R.id.tv_user_name)).getText().toString()));
        // the Me tab loads the new avatar from the stand-in: the bytes the screen uploaded
        String avatar = user.getString("userImage");
        waitFor(() -> avatar.equals(me.findViewById(R.id.iv_user_avatar).getTag(R.id.af_image_url)));
        // The cached upload is named by the URL's last path segment; for example, a URL ending
        // "/x.jpg" maps to "af_images/x.jpg". Its bytes must equal what the server returns for
        // that URL.
        File sent = new File(edit.getCacheDir(), "af_images/" + avatar.substring(avatar.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(sent.toPath()), fetch(avatar));

        // A new edit screen reloads from the server, so these checks show the changes were saved
        // rather than just kept on screen.
        UpdateCustomerInfoActivity again = Robolectric.buildActivity(UpdateCustomerInfoActivity.class).setup().get();
        waitFor(() -> "李四".equals(((TextView) again.findViewById(R.id.et_user_name)).getText().toString()));
        assertTrue(((RadioButton) again.findViewById(R.id.btn_sex_woman)).isChecked());
        assertEquals("25", ((TextView) again.findViewById(R.id.tv_user_age)).getText().toString());
    }
}

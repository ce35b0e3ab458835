/*
 * Covers the doctor's own pages: the evaluation card opened from a main-screen tile, editing the
 * profile with a picked and cropped avatar, the weekly schedule, and the QR code. The avatar test
 * follows the image from the ACTION_GET_CONTENT request through the crop screen to the upload,
 * then compares the uploaded bytes with the file the app wrote to its cache. The schedule test
 * switches off a day and a time slot, checks both on a reload, and then checks the stored slot.
 * The QR test reads the saved image back and decodes it.
 */
package cn.melvirio.medicine.doctor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorDetailsActivity;
import cn.melvirio.medicine.doctor.ui.third.activity.DoctorQrcodeActivity;
import cn.melvirio.medicine.doctor.ui.third.activity.ReserveSetActivity;
import cn.melvirio.medicine.doctor.ui.third.activity.UpdateDoctorInfoActivity;

import com.alibaba.fastjson.JSONObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The doctor's evaluations, profile and its editing, schedule and QR code. */
public class DoctorProfileTest extends DoctorTestBase {

    /**
     * Logs in, switches to the third tab, and hands back the main screen.
     */
    private static DoctorMainActivity mine() throws Exception {
        DoctorMainActivity main = doctorMain();
        tap(main.findViewById(R.id.btn_main_tab3));
        return main;
    }

    @Test
    public void myEvaluationsShowMyCardAndThePatientsReviews() throws Exception {
        DoctorMainActivity main = doctorMain();
        tapRow(root(main), "我的评价");
        DoctorDetailsActivity details = next(main, DoctorDetailsActivity.class);
        waitForTexts(root(details), "我的评价", "王明", "（内科）", "市第一人民医院", "医生很耐心。", "李四");
        // In the doctor's own evaluations, the 立即问诊 action is absent.
        assertFalse(texts(root(details)).contains("立即问诊"));
    }

    @Test
    public void anEditedProfileWithACroppedAvatarIsSavedAndShownAgain() throws Exception {
        DoctorMainActivity main = mine();
        waitForTexts(root(main), "王明", "市第一人民医院-内科", "¥ 120.00");
        tap(main.findViewById(R.id.tv_doctor_info));
        UpdateDoctorInfoActivity edit = next(main, UpdateDoctorInfoActivity.class);
        waitForTexts(root(edit), "20.00", "10.00", "感冒,高血压,糖尿病");
        tap(root(edit), "保存");
        // Saving before an avatar is chosen is refused with 请上传头像.
        assertEquals("请上传头像", toast());

        tap(edit.findViewById(R.id.iv_user_avatar));
        // The second item in the avatar dialog's list leads to an ACTION_GET_CONTENT request, as
        // the next assertion checks.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(edit.getCacheDir(), "face.png");
        // Writes a real 80x60 PNG to the cache, so the returned file URI points at a decodable
        // image for the crop screen.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Returning the picked image makes the screen start the crop; its request is peeked so the
        // crop result can be delivered back to the form.
        Intent cropRequest = shadowOf(edit).peekNextStartedActivityForResult().intent;
        CropImageActivity crop = next(edit, CropImageActivity.class);
        tap(root(crop), "确定");
        shadowOf(edit).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        type(edit, R.id.et_price1, "30");
        type(edit, R.id.et_intro, "头痛");
        tap(root(edit), "保存");
        waitFor(edit::isFinishing);
        JSONObject me = server.store().get("users", "1", "");
        // my tab loads the new avatar from the stand-in: the bytes the screen uploaded
        String avatar = me.getString("userImage");
        // The avatar view's af_image_url tag equals the new URL once the tab has reloaded the
        // profile.
        waitFor(() -> avatar.equals(main.findViewById(R.id.iv_user_avatar).getTag(R.id.af_image_url)));
        // The uploaded copy is expected under af_images in the cache, named after the URL's last
        // path segment, and its bytes must equal what the URL serves.
        File sent = new File(edit.getCacheDir(), "af_images/" + avatar.substring(avatar.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(sent.toPath()), fetch(avatar));
        assertEquals("王医生", me.getString("nickName"));

        tap(main.findViewById(R.id.tv_doctor_info));
        UpdateDoctorInfoActivity again = next(main, UpdateDoctorInfoActivity.class);
        // The price typed as 30 reloads formatted as 30.00.
        waitForTexts(root(again), "30.00", "10.00", "头痛");
    }

    @Test
    public void aScheduleWithADayAndASlotSwitchedOffIsSavedAndReloadedSo() throws Exception {
        DoctorMainActivity main = mine();
        tap(main.findViewById(R.id.tv_doctor_info));
        UpdateDoctorInfoActivity edit = next(main, UpdateDoctorInfoActivity.class);
        tap(edit.findViewById(R.id.tv_user_reserve));
        ReserveSetActivity reserve = next(edit, ReserveSetActivity.class);
        waitForTexts(root(reserve), "08:00-12:00", "18:00-21:00");
        // Before any change, cb_week5 is on and cb_week6 is off.
        assertTrue(((CheckBox) reserve.findViewById(R.id.cb_week5)).isChecked());
        assertFalse(((CheckBox) reserve.findViewById(R.id.cb_week6)).isChecked());
        tap(reserve.findViewById(R.id.cb_week5));
        // cb_type inside timeView3 is that slot's on/off switch.
        tap(reserve.findViewById(R.id.timeView3).findViewById(R.id.cb_type));
        tap(root(reserve), "保存");
        waitFor(reserve::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reserve).getResultCode());

        tap(edit.findViewById(R.id.tv_user_reserve));
        ReserveSetActivity reload = next(edit, ReserveSetActivity.class);
        waitForTexts(root(reload), "08:00-12:00", "13:00-17:00");
        assertFalse(((CheckBox) reload.findViewById(R.id.cb_week5)).isChecked());
        assertTrue(((CheckBox) reload.findViewById(R.id.cb_week4)).isChecked());
        assertFalse(((CheckBox) reload.findViewById(R.id.timeView3).findViewById(R.id.cb_type)).isChecked());
        tap(root(reload), "保存");
        waitFor(reload::isFinishing);
        // Saving the reloaded schedule stores the switched-off slot as onOff "0" on the
        // subsectionType 3 row for physician 1, checked here for subsectionWeek 1.
        assertEquals("0", server.store().first("scheduling", "physicianid", "1", "subsectionWeek", "1", "subsectionType", "3").getString("onOff"));
    }

    @Test
    public void myQrCodeIsShownAndSavedToTheCameraFolder() throws Exception {
        DoctorMainActivity main = mine();
        tap(main.findViewById(R.id.tv_doctor_qrcode));
        DoctorQrcodeActivity qr = next(main, DoctorQrcodeActivity.class);
        ImageView image = qr.findViewById(R.id.iv_qr_code);
        // The code is drawn asynchronously, so the test waits until the view holds a bitmap.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        tap(qr.findViewById(R.id.tv_download));
        waitFor(() -> toast().startsWith("下载成功"));
        // The folder is the toast text after 已保存至, taking its index plus 4 to skip those four
        // characters, and the file is named 1.png.
        File saved = new File(toast().substring(toast().indexOf("已保存至") + 4), "1.png");
        assertEquals("{\"type\":\"3\",\"id\":\"1\"}", qrText(Files.readAllBytes(saved.toPath())));
    }
}

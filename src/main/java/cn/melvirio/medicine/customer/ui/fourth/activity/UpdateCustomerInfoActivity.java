/*
 * Profile editing screen: the presenter loads the user into setUserInfo, which fills in avatar,
 * nickname, formatted phone, age, sex and health flag, and the confirm button sends edits back
 * through the presenter. A new avatar comes from the base class's upload dialog, is cropped square
 * by the CropImage library and is saved as a temporary file that is uploaded and deleted in
 * onDestroy. The birthday picker reports through onCallback, which sets birthday and the shown
 * age. The phone is changed on a separate screen whose result updates the label. After a
 * successful save the screen posts UserEvent(1), returns RESULT_OK and finishes.
 */
package cn.melvirio.medicine.customer.ui.fourth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.DatePickerDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.UpdatePhoneActivity;
import cn.melvirio.medicine.base.BaseImageActivity;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.dialog.SelectBirthdayDatePickerDialog;
import cn.melvirio.medicine.customer.presenter.UpdateCustomerInfoPresenter;
import cn.melvirio.medicine.customer.view.UpdateCustomerInfoView;
import cn.melvirio.medicine.event.UserEvent;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Calendar;

import zm.bus.event.BusProvider;

public class UpdateCustomerInfoActivity extends BaseImageActivity<UpdateCustomerInfoPresenter> implements UpdateCustomerInfoView,
        View.OnClickListener, OnCallbackListener {

    /**
     * Null until the presenter delivers the user, so each handler that writes into it checks for
     * null first.
     */
    private UserInfo dataBean;
    private ImageView iv_user_avatar;
    private EditText et_user_name;
    private TextView tv_user_phone, tv_user_age;
    private RadioButton btn_sex_man, btn_sex_woman;
    private RadioButton btn_weak_yes, btn_weak_no;
    private TextView tv_confirm;

    /**
     * photo is the avatar already stored for the user; avatarFile exists only after a new image is
     * cropped, and either satisfies the avatar check on save.
     */
    private String photo;
    private File avatarFile = null;
    /**
     * Null until a date is picked; it is then reused to reopen the picker on that date and is
     * passed to the presenter, so a save without picking sends null.
     */
    private String birthday;
    /**
     * Created on first use and reused, so its date range is set only once.
     */
    private SelectBirthdayDatePickerDialog dialogBirthday;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("个人信息")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_update_customer_info);
    }

    @Override
    public void initView() {
        super.initView();
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_age = (TextView) findViewById(R.id.tv_user_age);
        btn_sex_man = (RadioButton) findViewById(R.id.btn_sex_man);
        btn_sex_woman = (RadioButton) findViewById(R.id.btn_sex_woman);
        btn_weak_yes = (RadioButton) findViewById(R.id.btn_weak_yes);
        btn_weak_no = (RadioButton) findViewById(R.id.btn_weak_no);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        iv_user_avatar.setOnClickListener(this);
        tv_user_phone.setOnClickListener(this);
        tv_user_age.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public UpdateCustomerInfoPresenter initPresenter() {
        return new UpdateCustomerInfoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public void setUserInfo(UserInfo user) {
        dataBean = user;
        if (dataBean != null) {
            photo = dataBean.userImage;
            // The default avatar drawable is given to the loader for the case where the stored
            // image cannot be shown.
            AfApplication.imageLoader.loadImage(photo + "", iv_user_avatar, R.drawable.default_avatar);
            et_user_name.setText(dataBean.nickName);
            tv_user_phone.setText(AtyUtils.formatMobile(dataBean.phone));
            tv_user_age.setText(dataBean.age);
            // Sex "1" checks male and "0" female; any other value leaves both unchecked, and
            // health works the same way.
            btn_sex_man.setChecked(TextUtils.equals(dataBean.sex, "1"));
            btn_sex_woman.setChecked(TextUtils.equals(dataBean.sex, "0"));
            btn_weak_yes.setChecked(TextUtils.equals(dataBean.health, "1"));
            btn_weak_no.setChecked(TextUtils.equals(dataBean.health, "0"));
        }
    }

    @Override
    public void onClick(View v) {
        // One fast-click guard covers every clickable view on the screen.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_user_avatar:
                    dialogUpload.showDialog();
                    break;
                case R.id.tv_confirm:
                    updateCustomerInfo();
                    break;
                case R.id.tv_user_age:
                    if (dialogBirthday == null) {
                        // Callback type 0 is the case onCallback handles; the allowed range runs
                        // from 1900-01-01 up to the current time.
                        dialogBirthday = new SelectBirthdayDatePickerDialog(mActivity, this, 0);
                        dialogBirthday.initData(DatePickerDialog.str2Long("1900-01-01", false),
                                System.currentTimeMillis());
                    }
                    // The first opening starts at today; later openings start at the last picked
                    // date.
                    if (TextUtils.isEmpty(birthday)) {
                        dialogBirthday.showDatePickerDialog("出生时间", System.currentTimeMillis());
                    } else {
                        dialogBirthday.showDatePickerDialog("出生时间", birthday);
                    }
                    break;
                case R.id.tv_user_phone:
                    // Request code 1 is matched in onActivityResult to read the new phone back.
                    startActivityForResult(new Intent(mActivity, UpdatePhoneActivity.class), 1);
                    break;
            }
        }
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // obj[0] is the birthday text and obj[1] its Calendar, and age is derived from the year
        // alone. dataBean is updated only once setUserInfo has set it.
        if (type == 0) {
            birthday = (String) obj[0];
            Calendar mSelectedTime = (Calendar) obj[1];
            String age = dialogBirthday.getAge(mSelectedTime.get(Calendar.YEAR)) + "";
            if (dataBean != null) {
                dataBean.age = age;
            }
            // The label is updated even when dataBean is null, and updateCustomerInfo reads the
            // age from this label.
            tv_user_age.setText(age);
        }
    }

    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        // Called after an image is picked; the crop is fixed at 1:1 and its result arrives in
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri).setAspectRatio(1, 1).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result and the phone result are checked independently of each other.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                getImageBitmap(uriToBitmap(this, result.getUri()));
            }
        }
        // The new phone is shown only when dataBean is loaded, since the formatted text is built
        // from dataBean.phone.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null
                && dataBean != null) {
            dataBean.phone = data.getStringExtra("phone");
            tv_user_phone.setText(AtyUtils.formatMobile(dataBean.phone));
        }
    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        if (imageBitmap != null) {
            iv_user_avatar.setImageBitmap(imageBitmap);
            // Each new crop replaces avatarFile, so only the latest crop is uploaded.
            avatarFile = bitmapToFile(imageBitmap);
        }
    }

    private void updateCustomerInfo() {
        // Passes when either a stored avatar or a freshly cropped one exists.
        if (TextUtils.isEmpty(photo) && avatarFile == null) {
            AtyUtils.showShort(mActivity, "请上传头像", false);
            return;
        }
        String mUserName = AtyUtils.getText(et_user_name);
        if (TextUtils.isEmpty(mUserName)) {
            AtyUtils.showShort(mActivity, et_user_name.getHint(), false);
            return;
        }
        // Reading the label accepts both the age loaded from the profile and one derived from a
        // newly picked birthday.
        String mAge = AtyUtils.getText(tv_user_age);
        if (TextUtils.isEmpty(mAge)) {
            AtyUtils.showShort(mActivity, "请选择年龄", false);
            return;
        }
        // A null avatarFile means no new image is sent; sex and health collapse to "1" only when
        // the yes/male button is checked, so an unchecked pair sends "0".
        mPresenter.updateCustomerInfo(avatarFile, mUserName, birthday, mAge,
                btn_sex_man.isChecked() ? "1" : "0", btn_weak_yes.isChecked() ? "1" : "0");
    }

    @Override
    public void updateCustomerInfoSuccess() {
        BusProvider.getInstance().post(new UserEvent(1));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cropped avatar file is deleted here, so it lasts only while this screen exists.
        if (avatarFile != null && avatarFile.exists()) {
            avatarFile.delete();
            avatarFile = null;
        }
    }
}

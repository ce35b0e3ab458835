/*
 * Edits the current user's doctor profile. The presenter loads the record through initData →
 * getUserInfo → setUserInfo, which fills the form and caches the record in dataBean and the avatar
 * path in photo. A new avatar is picked, cropped to a square and written to avatarFile. The title
 * bar's save menu calls updateDoctorInfo, which hands that file and the field values to the
 * presenter. On success a UserEvent of type 1 is posted and the screen closes with RESULT_OK, and
 * onDestroy deletes avatarFile whether or not it was saved.
 */
package cn.melvirio.medicine.doctor.ui.third.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.UpdatePhoneActivity;
import cn.melvirio.medicine.base.BaseImageActivity;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.presenter.UpdateDoctorInfoPresenter;
import cn.melvirio.medicine.doctor.view.UpdateDoctorInfoView;
import cn.melvirio.medicine.event.UserEvent;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

import zm.bus.event.BusProvider;

public class UpdateDoctorInfoActivity extends BaseImageActivity<UpdateDoctorInfoPresenter>
        implements UpdateDoctorInfoView, View.OnClickListener {

    private ImageView iv_user_avatar;
    private EditText et_user_name;
    private EditText et_user_hospital;
    private EditText et_user_department;
    private TextView tv_user_phone;
    private EditText et_price1;
    private EditText et_price2;
    private EditText et_intro;
    private EditText et_content;
    private TextView tv_user_reserve;

    @Override
    public BaseTitlebar initTitlebar() {
        // The save menu is the only path to updateDoctorInfo, and the only check it makes before
        // calling the presenter is whether an avatar exists.
        return new DefaultTitlebar.Builder(this)
                .setTitle("个人信息")
                .setBackImage(R.drawable.back_black)
                .setMenuText("保存")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        updateDoctorInfo();
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_update_doctor_info);
    }

    @Override
    public void initView() {
        // The base setup runs first, and only then are this screen's views bound and wired.
        super.initView();
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_hospital = (EditText) findViewById(R.id.et_user_hospital);
        et_user_department = (EditText) findViewById(R.id.et_user_department);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        et_price1 = (EditText) findViewById(R.id.et_price1);
        et_price2 = (EditText) findViewById(R.id.et_price2);
        et_intro = (EditText) findViewById(R.id.et_intro);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_user_reserve = (TextView) findViewById(R.id.tv_user_reserve);

        et_price1.addTextChangedListener(new Edit2PointTextWatcher(et_price1));
        et_price2.addTextChangedListener(new Edit2PointTextWatcher(et_price2));

        iv_user_avatar.setOnClickListener(this);
        tv_user_phone.setOnClickListener(this);
        tv_user_reserve.setOnClickListener(this);

        // Name, hospital and department are shown read-only
        et_user_name.setKeyListener(null);
        et_user_hospital.setKeyListener(null);
        et_user_department.setKeyListener(null);
    }

    @Override
    public UpdateDoctorInfoPresenter initPresenter() {
        return new UpdateDoctorInfoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getUserInfo(mActivity);
    }

    /**
     * Stays null until setUserInfo runs; while it is null, the phone result in onActivityResult is
     * ignored.
     */
    private UserInfo dataBean;
    /**
     * The avatar path already on the server. Together with avatarFile it decides whether saving is
     * allowed.
     */
    private String photo;

    @Override
    public void setUserInfo(UserInfo user) {
        this.dataBean = user;
        if (dataBean != null) {
            this.photo = dataBean.userImage;
            // The string concatenation turns a null path into the text "null" instead of passing
            // null to the loader.
            AfApplication.imageLoader.loadImage("" + photo, iv_user_avatar, R.drawable.default_avatar);
            et_user_name.setText(dataBean.trueName);
            et_user_hospital.setText(dataBean.hospitalName);
            et_user_department.setText(dataBean.keshiName);
            tv_user_phone.setText(dataBean.phone);
            et_price1.setText(AtyUtils.get2Point(dataBean.wenzFee));
            et_price2.setText(AtyUtils.get2Point(dataBean.guahFee));
            et_intro.setText(dataBean.shanch);
            et_content.setText(dataBean.jianj);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside the framework's fast-click window are dropped, so a double tap
        // cannot open two dialogs or screens.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_user_avatar:
                dialogUpload.showDialog();
                break;
            case R.id.tv_user_phone:
                // Request code 1 is matched in onActivityResult to read the new number back from
                // the "phone" extra.
                startActivityForResult(new Intent(mActivity, UpdatePhoneActivity.class), 1);
                break;
            case R.id.tv_user_reserve:
                startActivity(new Intent(mActivity, ReserveSetActivity.class));
                break;
        }
    }

    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        // The picked image is not used directly. It goes to the cropper at a 1:1 ratio, and the
        // crop comes back through onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri).setAspectRatio(1, 1).start(this);
    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        if (imageBitmap != null) {
            iv_user_avatar.setImageBitmap(imageBitmap);
            // The cropped bitmap becomes the file that is uploaded on save. A second crop replaces
            // the reference held here.
            avatarFile = bitmapToFile(imageBitmap);
        }
    }

    /**
     * Null means the avatar was not changed in this session, so save falls back to the existing
     * photo.
     */
    private File avatarFile = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two result checks are independent. The crop branch does not look at resultCode and
        // relies on a non-null result and URI instead.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                getImageBitmap(uriToBitmap(this, result.getUri()));
            }
        }
        // The number is saved into the cached record and shown through AtyUtils.formatMobile.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && dataBean != null) {
            dataBean.phone = data.getStringExtra("phone");
            tv_user_phone.setText(AtyUtils.formatMobile(dataBean.phone));
        }
    }

    private void updateDoctorInfo() {
        // Saving needs either a server avatar or a new crop. For example, a record with an empty
        // userImage and no crop only shows the toast, and nothing is sent.
        if (TextUtils.isEmpty(photo) && avatarFile == null) {
            AtyUtils.showShort(mActivity, "请上传头像", false);
        } else {
            String name = AtyUtils.getText(et_user_name);
            String hospital = AtyUtils.getText(et_user_hospital);
            String department = AtyUtils.getText(et_user_department);
            String price1 = AtyUtils.getText(et_price1);
            // An empty fee is sent as "0.00" rather than as an empty string, and the same applies
            // to the second fee below.
            if (TextUtils.isEmpty(price1)) {
                price1 = "0.00";
            }
            String price2 = AtyUtils.getText(et_price2);
            if (TextUtils.isEmpty(price2)) {
                price2 = "0.00";
            }
            String intro = AtyUtils.getText(et_intro);
            String content = AtyUtils.getText(et_content);
            // avatarFile may be null here when only the old photo exists. The name, hospital and
            // department fields are read-only, so they resend the loaded values.
            mPresenter.updateDoctorInfo(avatarFile, name, hospital, department, price1, price2, intro, content);
        }
    }

    @Override
    public void updateDoctorInfoSuccess() {
        // The balance list fragment refreshes only on type 2, so this event does not reload it.
        BusProvider.getInstance().post(new UserEvent(1));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The temporary avatar file is removed when the screen closes, whether or not the save
        // succeeded.
        if (avatarFile != null && avatarFile.exists()) {
            avatarFile.delete();
            avatarFile = null;
        }
    }
}

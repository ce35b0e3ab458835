/*
 * Second registration step: collects an account type, a name, a real name and licence photos, then
 * hands them to the presenter along with the phone, password, code and invite passed in by the
 * previous screen. Tapping the type field asks the presenter for the types once. Its reply builds
 * a wheel dialog, and the choice comes back through onCallback and decides which licence section
 * is shown. Each licence image tap sets imageType before the inherited upload dialog opens, so the
 * image callback knows which slot to fill. Confirm validates the fields in screen order and calls
 * the presenter, whose success opens the final screen and returns the credentials to the caller.
 */
package cn.melvirio.medicine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.StringWheelDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseImageActivity;
import cn.melvirio.medicine.bean.LoginUserType;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.RegisterPresenter2;
import cn.melvirio.medicine.view.RegisterView2;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity2 extends BaseImageActivity<RegisterPresenter2> implements RegisterView2,
        View.OnClickListener, OnCallbackListener {

    private TextView tv_login_type;
    private EditText et_login_name;
    private EditText et_login_true_name;
    private ImageView iv_login_license1;
    private ImageView iv_login_license2;
    private ImageView iv_login_license3;
    private TextView tv_login_confirm;

    private LinearLayout ll_license1_2;
    private LinearLayout ll_license3;

    /**
     * Credentials from the previous step; they are forwarded unchanged to the presenter on
     * confirm.
     */
    private String phone;
    private String pwd;
    private String code;
    private String invite;
    /**
     * Local paths of the picked licence images, null until picked; slots 1 and 2 belong to the
     * non-clinic section, slot 3 to the clinic section.
     */
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;

    /**
     * Built only after a non-empty type list arrives, so null means the types still have to be
     * fetched.
     */
    private StringWheelDialog dialogType;
    private List<LoginUserType> datasType;
    /**
     * Label of the chosen type; it stays empty until a choice is made, and while empty it blocks
     * registration.
     */
    private String userType;

    /**
     * Which licence slot (1, 2 or 3) the next picked image fills; set on each image tap.
     */
    private int imageType;

    @Override
    public void initIntent(Intent intent) {
        phone = intent.getStringExtra("phone");
        pwd = intent.getStringExtra("pwd");
        code = intent.getStringExtra("code");
        invite = intent.getStringExtra("invite");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("资质认证")
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_register2);
    }

    @Override
    public void initView() {
        super.initView();
        if (titlebar instanceof DefaultTitlebar) {
            ((DefaultTitlebar) titlebar).tv_line.setVisibility(View.GONE);
        }
        tv_login_type = (TextView) findViewById(R.id.tv_login_type);
        et_login_name = (EditText) findViewById(R.id.et_login_name);
        et_login_true_name = (EditText) findViewById(R.id.et_login_true_name);
        iv_login_license1 = (ImageView) findViewById(R.id.iv_login_license1);
        iv_login_license2 = (ImageView) findViewById(R.id.iv_login_license2);
        iv_login_license3 = (ImageView) findViewById(R.id.iv_login_license3);
        tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);

        ll_license1_2 = (LinearLayout) findViewById(R.id.ll_license1_2);
        ll_license3 = (LinearLayout) findViewById(R.id.ll_license3);
    }

    @Override
    public RegisterPresenter2 initPresenter() {
        return new RegisterPresenter2();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        tv_login_type.setOnClickListener(this);
        iv_login_license1.setOnClickListener(this);
        iv_login_license2.setOnClickListener(this);
        iv_login_license3.setOnClickListener(this);
        tv_login_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too soon after the previous one, so a dialog or request is not
        // opened twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // library module R.id values are not constant, so no switch here
        int id = v.getId();
        if (id == R.id.tv_login_type) {
            // The first tap fetches the types, and the presenter's reply builds and shows the
            // dialog in setLoginUserType. If that list was empty no dialog exists, so the next tap
            // fetches again.
            if (dialogType == null) {
                mPresenter.getLoginUserType();
            } else {
                dialogType.showDialog();
            }
        } else if (id == R.id.iv_login_license1) {
            imageType = 1;
            dialogUpload.showDialog();
        } else if (id == R.id.iv_login_license2) {
            imageType = 2;
            dialogUpload.showDialog();
        } else if (id == R.id.iv_login_license3) {
            imageType = 3;
            dialogUpload.showDialog();
        } else if (id == R.id.tv_login_confirm) {
            register();
        }
    }

    @Override
    public void setLoginUserType(List<LoginUserType> datas) {
        datasType = datas;
        // A null or empty list leaves dialogType null and shows nothing.
        if (datasType != null && datasType.size() > 0) {
            // The id 1 given here is the type that onCallback checks for.
            dialogType = new StringWheelDialog(mActivity, this, 1);

            List<String> list = new ArrayList<String>();
            for (int i = 0; i < datasType.size(); i++) {
                // Labels keep the list order, so the selected wheel index maps straight back to
                // datasType.
                list.add(datasType.get(i).label);
            }
            dialogType.showStringWheelDialog("请选择类型", list);
        }
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // obj[0] is the wheel index and obj[1] its text; choosing the second entry gives index 1
        // and userType = datasType.get(1).label.
        if (type == 1) {
            userType = datasType.get((Integer) obj[0]).label;
            tv_login_type.setText((String) obj[1]);
            // A label containing 诊所 shows only the third licence slot; any other label shows the
            // first two. register() later reads this visibility to decide which images are
            // required.
            if (userType.contains("诊所")) {// 诊所
                ll_license1_2.setVisibility(View.GONE);
                ll_license3.setVisibility(View.VISIBLE);
            } else {
                ll_license1_2.setVisibility(View.VISIBLE);
                ll_license3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        // Stores the path for the slot chosen by the last image tap and previews the bitmap there;
        // any other imageType value is ignored.
        switch (imageType) {
            case 1:
                imagePath1 = imagePath;
                iv_login_license1.setImageBitmap(imageBitmap);
                break;
            case 2:
                imagePath2 = imagePath;
                iv_login_license2.setImageBitmap(imageBitmap);
                break;
            case 3:
                imagePath3 = imagePath;
                iv_login_license3.setImageBitmap(imageBitmap);
                break;
        }
    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {

    }

    private void register() {
        // Checks run in screen order; the first failure shows that field's hint as a toast and
        // stops.
        if (TextUtils.isEmpty(userType)) {
            AtyUtils.showShort(mActivity, tv_login_type.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_login_name)) {
            AtyUtils.showShort(mActivity, et_login_name.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_login_true_name)) {
            AtyUtils.showShort(mActivity, et_login_true_name.getHint(), false);
        } else {
            // Image checks follow the sections' visibility, so only the slots on screen are
            // required.
            if (ll_license1_2.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(imagePath1)) {
                    AtyUtils.showShort(mActivity, "请上传营业执照", false);
                    return;
                }
                if (TextUtils.isEmpty(imagePath2)) {
                    AtyUtils.showShort(mActivity, "请上传药品经营许可证", false);
                    return;
                }
            }
            if (ll_license3.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(imagePath3)) {
                AtyUtils.showShort(mActivity, "请上传医疗机构执业许可证", false);
            } else {
                // All three paths are passed whatever section is shown; slots never picked are
                // null.
                mPresenter.register(phone, pwd, code, invite, userType,
                        AtyUtils.getText(et_login_name),
                        AtyUtils.getText(et_login_true_name), imagePath1,
                        imagePath2, imagePath3);
            }
        }
    }

    @Override
    public void registerSuccess(String phone, String pwd, UserInfo user) {
        // The result is set before finish() so the calling screen receives the phone, password and
        // user info, while the success screen opens on top.
        startActivity(new Intent(mActivity, RegisterActivity3.class));
        setResult(Activity.RESULT_OK, new Intent().putExtra("phone", phone)
                .putExtra("pwd", pwd).putExtra("user", user));
        finish();
    }
}

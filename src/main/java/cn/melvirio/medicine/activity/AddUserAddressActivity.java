/*
 * Shows a form that adds a new delivery address or edits an existing one; edit mode is chosen when
 * the intent carries an "address" object. The region comes either from an area wheel dialog or
 * from a map picker that is opened after location permission is granted, and both fill the same
 * province, city and district fields. The input is validated field by field and then handed to the
 * presenter. On success the edited object or a new empty one is posted on the event bus, and the
 * page closes with RESULT_OK.
 */
package cn.melvirio.medicine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.AreaWheelDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.permissions.PermissionUtils;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.UserAddressList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.AddUserAddressPresenter;
import cn.melvirio.medicine.view.AddUserAddressView;

import com.anthonycr.grant.PermissionsResultAction;

import java.util.Arrays;

import zm.bus.event.BusProvider;

/**
 * 添加新地址/编辑地址
 */
public class AddUserAddressActivity extends BaseActivity<AddUserAddressPresenter> implements AddUserAddressView, OnCallbackListener, View.OnClickListener {

    /**
     * Null means add mode; this also decides the title and whether initData fills the form.
     */
    private UserAddressList dataBean;

    @Override
    public void initIntent(Intent intent) {
        dataBean = (UserAddressList) intent.getSerializableExtra("address");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(dataBean == null ? "添加新地址" : "编辑地址").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_user_address);
    }

    private EditText et_address_name, et_address_phone, et_address_info;
    private TextView tv_address_area, tv_address_location, tv_address_confirm;
    private CheckBox cb_address_default;

    @Override
    public void initView() {
        super.initView();
        et_address_name = (EditText) findViewById(R.id.et_address_name);
        et_address_phone = (EditText) findViewById(R.id.et_address_phone);
        tv_address_area = (TextView) findViewById(R.id.tv_address_area);
        tv_address_location = (TextView) findViewById(R.id.tv_address_location);
        et_address_info = (EditText) findViewById(R.id.et_address_info);
        cb_address_default = (CheckBox) findViewById(R.id.cb_address_default);
        tv_address_confirm = (TextView) findViewById(R.id.tv_address_confirm);

        tv_address_area.setOnClickListener(this);
        tv_address_location.setOnClickListener(this);
        tv_address_confirm.setOnClickListener(this);
    }

    @Override
    public AddUserAddressPresenter initPresenter() {
        return new AddUserAddressPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        if (dataBean != null) {
            // In edit mode the existing id is kept so the presenter updates that address; in add
            // mode address_id stays "".
            address_id = "" + dataBean.id;
            et_address_name.setText(dataBean.shouhr);
            et_address_phone.setText(dataBean.shdh);
            province = dataBean.province;
            city = dataBean.city;
            district = dataBean.country;
            latitude = dataBean.addrLat;
            longitude = dataBean.addrLong;
            tv_address_area.setText(province + city + district);
            tv_address_location.setText("经度：" + longitude + "/纬度：" + latitude);
            et_address_info.setText(dataBean.shdz);
            // The default checkbox is ticked only when defaultFlag is exactly "1".
            cb_address_default.setChecked(TextUtils.equals(dataBean.defaultFlag, "1"));
        }
    }

    @Override
    public void onClick(View v) {
        // All three buttons ignore taps that FastClickUtil reports as too quick.
        if (!FastClickUtil.isFastClick()) {
            int viewId = v.getId();
            if (viewId == R.id.tv_address_area) {
                // The dialog is built lazily with this activity as its callback; showAreaDialog
                // sets the title on the first open, and later opens only reshow it.
                if (dialogArea == null) {
                    dialogArea = new AreaWheelDialog(mActivity, this);
                    dialogArea.showAreaDialog("收货区域");
                } else {
                    dialogArea.showDialog();
                }
            } else if (viewId == R.id.tv_address_location) {
                checkPermission();
            } else if (viewId == R.id.tv_address_confirm) {
                addUserAddress();
            }
        }
    }

    private void checkPermission() {
        // If both location permissions are already granted the picker opens at once; otherwise it
        // opens only after the user grants them.
        final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (PermissionUtils.hasPermission(mActivity, Arrays.asList(permissions))) {
            chooseAddress();
        } else {
            requestPermissions(permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    chooseAddress();
                }

                @Override
                public void onDenied(String permission) {
                    AtyUtils.showShort(mActivity, "定位服务不可用，请开启定位权限！", false);
                }
            });
        }
    }

    private void chooseAddress() {
        // Request code 2 is the one onActivityResult checks.
        startActivityForResult(new Intent(mActivity, ChooseAddressActivity.class), 2);
    }

    private AreaWheelDialog dialogArea;
    private String province, city, district;
    private String latitude, longitude;

    @Override
    public void onCallback(int type, Object... obj) {
        // Type -1 carries three region ids at indexes 0 to 2 and their names at indexes 3 to 5;
        // only the names are stored.
        if (type == -1) {
            String provinceId = (String) obj[0];
            String cityId = (String) obj[1];
            String districtId = (String) obj[2];
            province = (String) obj[3];
            city = (String) obj[4];
            district = (String) obj[5];
            tv_address_area.setText(province + city + district);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked location overwrites the region and the detailed address, even if they were set
        // from the area dialog.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                // A missing coordinate defaults to 0 and is stored as "0.0".
                longitude = "" + data.getDoubleExtra("lng", 0);
                latitude = "" + data.getDoubleExtra("lat", 0);
                tv_address_location.setText("经度：" + longitude + "/纬度：" + latitude);
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                district = data.getStringExtra("area");
                tv_address_area.setText(province + city + district);
                et_address_info.setText(data.getStringExtra("address"));
            }
        }
    }

    private String address_id = "";

    /**
     * Fields are checked in on-screen order, and only the first failure is reported, mostly using
     * that view's hint text; the phone must also pass AtyUtils.isMobile.
     */
    private void addUserAddress() {
        if (AtyUtils.isTextEmpty(et_address_name)) {
            AtyUtils.showShort(mActivity, et_address_name.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_address_phone)) {
            AtyUtils.showShort(mActivity, et_address_phone.getHint(), false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_address_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (AtyUtils.isTextEmpty(tv_address_area)) {
            AtyUtils.showShort(mActivity, tv_address_area.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_address_info)) {
            AtyUtils.showShort(mActivity, et_address_info.getHint(), false);
        } else {
            // Latitude and longitude may still be null in add mode if no location was picked.
            mPresenter.addUserAddress(address_id, AtyUtils.getText(et_address_name), AtyUtils.getText(et_address_phone), province, city, district,
                    latitude, longitude, AtyUtils.getText(et_address_info), cb_address_default.isChecked() ? "1" : "0");
        }
    }

    @Override
    public void addUserAddressSuccess(String id, String name, String mobile, String sheng, String shi, String xian,
                                      String lat, String lng, String address, String is_default) {
        // In edit mode the same object is updated and tagged with edit_type 2 before it is posted;
        // in add mode an empty object signals other screens to reload the list.
        if (dataBean != null) {
            dataBean.id = id;
            dataBean.shouhr = name;
            dataBean.shdh = mobile;
            dataBean.province = sheng;
            dataBean.city = shi;
            dataBean.country = xian;
            dataBean.addrLat = lat;
            dataBean.addrLong = lng;
            dataBean.shdz = address;
            dataBean.defaultFlag = is_default;
            dataBean.edit_type = 2;// 编辑收货地址
            BusProvider.getInstance().post(dataBean);
        } else {
            BusProvider.getInstance().post(new UserAddressList());// 通知其它界面更新收货地址列表
        }
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

}

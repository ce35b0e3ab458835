/*
 * Hosts a QR-code scanner fragment and routes the decoded text either to a details screen or to a
 * generic result screen. The flash CheckBox requests the flashlight permission on each toggle and
 * then switches the camera light through CameraManager. At start a light-sensor listener sets the
 * light once from its first reading, and it is unregistered in onDestroy. Scan text that is JSON
 * with type 1, 2 or 3 opens hospital, medicine-shop or doctor details with its id; anything else
 * opens SaoYiSaoResultActivity with the raw text, and this activity finishes in every case.
 */
package cn.melvirio.medicine.customer.ui.first.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.third.activity.MedicineShopDetailsActivity;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorDetailsActivity;
import cn.melvirio.qrcodescan.camera.CameraManager;
import cn.melvirio.qrcodescan.ui.ZmQRCodeFragment;

import com.anthonycr.grant.PermissionsResultAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫
 */
public class SaoYiSaoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ZmQRCodeFragment.OnQRCodeResultListener {

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_sao_yi_sao);
    }

    private CheckBox cb_qrcode_flash;
    private ZmQRCodeFragment fragment;

    @Override
    public void initView() {
        super.initView();
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.mView));
        cb_qrcode_flash = (CheckBox) findViewById(R.id.cb_qrcode_flash);
        cb_qrcode_flash.setOnCheckedChangeListener(this);
        // The result listener is set before the fragment is committed, so scans are reported to
        // onQRCodeResult.
        fragment = new ZmQRCodeFragment();
        fragment.setOnQRCodeResultListener(this);
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Permission is requested on every toggle; the light changes only in onGranted, so a
        // denial leaves it as it was and shows a toast.
        String[] permissions = new String[]{Manifest.permission.FLASHLIGHT};
        requestPermissions(permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                if (isChecked) {
                    CameraManager.get().openLight();
                } else {
                    CameraManager.get().offLight();
                }
            }

            @Override
            public void onDenied(String permission) {
                AtyUtils.showShort(mActivity, "请开启闪光灯权限", false);
            }
        });
    }

    @Override
    public void initData() {
        openSensorManager();
    }

    /**
     * Stays true until the first sensor event is handled, which makes the automatic light setting
     * one-shot.
     */
    private boolean isOpenSensorManager;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;

    private void openSensorManager() {
        isOpenSensorManager = true;
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor ligthSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // 仅按第一次读到的光照强度决定是否开启闪光灯
                if (isOpenSensorManager) {
                    // values[0] is the light level in lux. For example 5 gives a negative compare
                    // and turns the light on, 50 gives a positive one and turns it off, and
                    // exactly 10 gives 0 and turns it on.
                    int retval = Float.compare(event.values[0], 10);
                    if (retval > 0) {
                        CameraManager.get().offLight();
                    } else {
                        CameraManager.get().openLight();
                    }
                    // The listener stays registered until onDestroy but ignores every later
                    // reading.
                    isOpenSensorManager = false;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        }, ligthSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {
        if (sensorManager != null) {
            // Unregistered before super.onDestroy so the sensor stops calling into a destroyed
            // activity.
            sensorManager.unregisterListener(sensorListener);
        }
        super.onDestroy();
    }

    /**
     * These defaults mean that text that is not JSON keeps type "0" and falls through to the
     * generic result screen.
     */
    private String type = "0";
    private String id = "";

    @Override
    public void onQRCodeResult(String result, Bitmap barcode) {
        AtyUtils.i("扫码结果", result);
        try {
            JSONObject obj = new JSONObject(result);
            // optString returns an empty string for a missing key, so JSON without type also
            // reaches the generic branch.
            type = obj.optString("type");
            id = obj.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            Intent intent = new Intent();
            intent.putExtra("id", id);
            if (TextUtils.equals(type, "1")) {
                intent.setClass(mActivity, HospitalDetailsActivity.class);
            } else if (TextUtils.equals(type, "2")) {
                intent.setClass(mActivity, MedicineShopDetailsActivity.class);
            } else if (TextUtils.equals(type, "3")) {
                intent.setClass(mActivity, DoctorDetailsActivity.class);
            } else {
                // Only this branch passes the raw scan text; the details screens get just the id.
                intent.setClass(mActivity, SaoYiSaoResultActivity.class);
                intent.putExtra("result", result);
            }
            startActivity(intent);
            // Finishing removes the scanner, so going back from the next screen skips it.
            finish();
        }
    }
}

/*
 * Shows three linked wheels for province, city and district built from a JSON tree in assets, and
 * returns the chosen ids and names through the callback. Because BaseDialog calls initDialog from
 * its constructor, all views and data are set up there. Changing the province refills the city
 * wheel and resets it, which in turn refills the district wheel. Selections are read from the
 * wheels' current items when confirm is pressed, with empty strings for levels that have no data.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.aframework.widget.wheel.listener.OnWheelChangedListener;

/**
 * 底部省/市/区三级滚轮，数据来自 assets/area.json：
 * [{"id","name","children":[{"id","name","children":[{"id","name"}]}]}]。
 * 确定回调 onCallback(-1, 省id, 市id, 区id, 省名, 市名, 区名)
 */
public class AreaWheelDialog extends BaseDialog {

    /**
     * Assigned inside initDialog during the super constructor; these fields have no initializers,
     * since an initializer would overwrite them once the super constructor returns.
     */
    private TextView tv_title;
    private WheelView mProvinceWheel, mCityWheel, mAreaWheel;
    private JSONArray provinces;

    public AreaWheelDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_wheel, null);
        tv_title = (TextView) view.findViewById(R.id.af_tv_wheel_title);
        view.findViewById(R.id.af_tv_wheel_cancel).setOnClickListener(this);
        view.findViewById(R.id.af_tv_wheel_confirm).setOnClickListener(this);
        LinearLayout ll_wheel = (LinearLayout) view.findViewById(R.id.af_ll_wheel);
        // Three equal-weight wheels share the width of the row.
        mProvinceWheel = addWheel(context, ll_wheel);
        mCityWheel = addWheel(context, ll_wheel);
        mAreaWheel = addWheel(context, ll_wheel);
        // A missing or unreadable asset gives an empty array, so every wheel is empty and confirm
        // sends no callback.
        provinces = loadAreas(context);
        mProvinceWheel.setAdapter(new ArrayWheelAdapter<>(context, names(provinces)));
        fillCities();
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The district wheel has no listener; only province and city changes cascade to
                // the wheels below them.
                if (wheel == mProvinceWheel) {
                    fillCities();
                } else {
                    fillAreas();
                }
            }
        };
        mProvinceWheel.addChangingListener(listener);
        mCityWheel.addChangingListener(listener);
        return initBottomInputMethodDialog(view, context);
    }

    private static WheelView addWheel(Context context, LinearLayout parent) {
        WheelView wheel = new WheelView(context);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static JSONArray loadAreas(Context context) {
        try (InputStream in = context.getAssets().open("area.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return JSON.parseArray(out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    private static String[] names(JSONArray array) {
        String[] names = new String[array.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = array.getJSONObject(i).getString("name");
        }
        return names;
    }

    private static JSONArray children(JSONArray array, int index) {
        // An out-of-range index or a node without children yields an empty array, so the lower
        // wheels become empty instead of failing.
        if (index < 0 || index >= array.size()) {
            return new JSONArray();
        }
        JSONArray children = array.getJSONObject(index).getJSONArray("children");
        return children == null ? new JSONArray() : children;
    }

    private JSONArray cities() {
        return children(provinces, mProvinceWheel.getCurrentItem());
    }

    private JSONArray areas() {
        return children(cities(), mCityWheel.getCurrentItem());
    }

    /** 换省：城市回到第一项 */
    private void fillCities() {
        // Uses the context field, which BaseDialog assigns before calling initDialog.
        mCityWheel.setAdapter(new ArrayWheelAdapter<>(context, names(cities())));
        mCityWheel.setCurrentItem(0);
        fillAreas();
    }

    /** 换市：区县回到第一项 */
    private void fillAreas() {
        mAreaWheel.setAdapter(new ArrayWheelAdapter<>(context, names(areas())));
        mAreaWheel.setCurrentItem(0);
    }

    public void showAreaDialog(String title) {
        tv_title.setText(title);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        // Both buttons end in dismissDialog; only confirm, with a listener set and at least one
        // province, reports a result.
        if (v.getId() == R.id.af_tv_wheel_confirm && onCallbackListener != null && provinces.size() > 0) {
            JSONObject province = provinces.getJSONObject(mProvinceWheel.getCurrentItem());
            JSONArray cities = cities(), areas = areas();
            // A province with no cities, or a city with no districts, gives an empty object, which
            // str turns into an empty id and name.
            JSONObject city = cities.isEmpty() ? new JSONObject() : cities.getJSONObject(mCityWheel.getCurrentItem());
            JSONObject area = areas.isEmpty() ? new JSONObject() : areas.getJSONObject(mAreaWheel.getCurrentItem());
            // The first argument is always -1 here.
            onCallbackListener.onCallback(-1, str(province, "id"), str(city, "id"), str(area, "id"),
                    str(province, "name"), str(city, "name"), str(area, "name"));
        }
        dismissDialog();
    }

    private static String str(JSONObject obj, String key) {
        String value = obj.getString(key);
        return value == null ? "" : value;
    }
}

/*
 * Shows a list of online doctors in OnlineDoctorListFragment, with a search box and three
 * drop-down filters above it. The intent's type picks both the fragment variant and which banner
 * image from the hot-search response goes into the top image. Each filter CheckBox opens its popup
 * when checked. The popup's choice comes back through onCallback, which relabels the box and
 * forwards the filter to the fragment, and any popup dismissal unchecks all three boxes. The
 * unread-message badge is set from CustomerMainActivity's static count at start and again on each
 * UnreadCountEvent.
 */
package cn.melvirio.medicine.customer.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.HotSearchList;
import cn.melvirio.medicine.customer.event.UnreadCountEvent;
import cn.melvirio.medicine.customer.pop.DepartmentPop;
import cn.melvirio.medicine.customer.pop.HospitalPop;
import cn.melvirio.medicine.customer.pop.NearbyPop;
import cn.melvirio.medicine.customer.ui.first.fragment.OnlineDoctorListFragment;
import cn.melvirio.medicine.fragment.UserMessageFragment;
import cn.melvirio.medicine.net.API;

import com.lzy.okgo.model.Response;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

/**
 * 在线问诊
 */
public class OnlineDoctorListActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnCallbackListener, PopupWindow.OnDismissListener {

    /**
     * Read from the intent with a default of 1; it is passed to the fragment, and 1 selects img1
     * for the top image while any other value selects img2.
     */
    private int type;

    @Override
    public void initIntent(Intent intent) {
        type = intent.getIntExtra("type", 1);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_online_doctor_list);
    }

    private EditText et_search;
    private TextView tv_unread_count;
    private CheckBox cb_nearby;
    private CheckBox cb_hospital;
    private CheckBox cb_department;
    private ImageView iv_top;
    private NearbyPop pop1;
    private HospitalPop pop2;
    private DepartmentPop pop3;

    @Override
    public void initView() {
        super.initView();
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.ll_top_bar));
        et_search = (EditText) findViewById(R.id.et_search);
        tv_unread_count = (TextView) findViewById(R.id.tv_unread_count);
        cb_nearby = (CheckBox) findViewById(R.id.cb_nearby);
        cb_hospital = (CheckBox) findViewById(R.id.cb_hospital);
        cb_department = (CheckBox) findViewById(R.id.cb_department);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        // Fills the badge from the static count right away, so it is correct before any
        // UnreadCountEvent arrives.
        CustomerMainActivity.setUnreadCount(tv_unread_count, CustomerMainActivity.unreadCount);
        et_search.setOnEditorActionListener(this);
        findViewById(R.id.rl_top_msg).setOnClickListener(this);
        cb_nearby.setOnCheckedChangeListener(this);
        cb_hospital.setOnCheckedChangeListener(this);
        cb_department.setOnCheckedChangeListener(this);
        // The numbers 1, 2 and 3 given here match the onCallback cases that read the nearby,
        // hospital and department selections.
        pop1 = new NearbyPop(mActivity, this, 1);
        pop2 = new HospitalPop(mActivity, this, 2);
        pop3 = new DepartmentPop(mActivity, this, 3);
        // All three popups share onDismiss, which resets every filter box.
        pop1.setOnDismissListener(this);
        pop2.setOnDismissListener(this);
        pop3.setOnDismissListener(this);
    }

    private OnlineDoctorListFragment fragment;

    @Override
    public void initData() {
        // The fragment is assigned only here, so every handler that forwards to it checks for null
        // first.
        fragment = OnlineDoctorListFragment.getInstance(type);
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
        // The hot-search response is used only to load the top banner image.
        getHotSearchList();
    }

    public void getHotSearchList() {
        Map<String, String> params = API.getParams();
        OkGoDatasListener<HotSearchList> listener = new OkGoDatasListener<HotSearchList>(this, "热门搜索和模块图片", HotSearchList.class) {

            @Override
            public void onDatasResponse(List<HotSearchList> datas) {
                // Only the first element is used; a null or empty list leaves iv_top as the layout
                // set it.
                if (datas != null && datas.size() > 0) {
                    HotSearchList hotSearchList = datas.get(0);
                    if (type == 1) {
                        MyApplication.imageLoader.loadImage(hotSearchList.img1, iv_top, R.drawable.doctor_ol);
                    } else {
                        MyApplication.imageLoader.loadImage(hotSearchList.img2, iv_top, R.drawable.doctor_ol);
                    }
                }
            }

            @Override
            public void onError(Response<String> error) {
                super.onError(error);
            }
        };
        ZmOkGo.request(API.hotSearchList, params)
                .tag(getRequestTag())
                .execute(listener);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action from et_search is consumed; returning false leaves every other
        // action to default handling.
        if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
            String key = AtyUtils.getText(et_search);
            // Null text becomes an empty string, so the fragment always receives a non-null key.
            if (key == null) {
                key = "";
            }
            hideSoftKeyboard();
            if (fragment != null) {
                fragment.refreshByKey(key);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil reports as too quick are dropped.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.rl_top_msg:
                // Logged-in users open UserMessageFragment in a container activity with isBack set
                // to true; others are sent to login.
                if (isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBack", true);
                    BaseContainerActivity.startContainerActivity(mActivity, UserMessageFragment.class.getCanonicalName(), bundle);
                } else {
                    toLoginActivity();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking opens a popup, so the setChecked(false) calls in onDismiss land here with
        // false and do nothing.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_nearby:
                    pop1.showAsDown(buttonView);
                    break;
                case R.id.cb_hospital:
                    pop2.showAsDown(buttonView);
                    break;
                case R.id.cb_department:
                    pop3.showAsDown(buttonView);
                    break;
            }
        }
    }

    @Override
    public void onDismiss() {
        // All three boxes are reset because this listener cannot tell which popup closed.
        cb_nearby.setChecked(false);
        cb_hospital.setChecked(false);
        cb_department.setChecked(false);
    }

    /**
     * The parameter type shadows the field: here it is the selection code 1, 2 or 3, not the
     * intent's type.
     */
    @Override
    public void onCallback(int type, Object... obj) {
        switch (type) {
            case 1:
                String provinceId = (String) obj[0];
                String cityId = (String) obj[1];
                String provinceName = (String) obj[2];
                String cityName = (String) obj[3];
                // Label precedence, for example: empty provinceId shows the default label; a
                // provinceId with empty cityId shows provinceName; both set shows cityName. The
                // fragment receives names, not ids.
                if (TextUtils.isEmpty(provinceId)) {
                    cb_nearby.setText("附近");
                } else if (TextUtils.isEmpty(cityId)) {
                    cb_nearby.setText(provinceName);
                } else {
                    cb_nearby.setText(cityName);
                }
                if (fragment != null) {
                    fragment.refreshByNearby(provinceName, cityName);
                }
                break;
            case 2:
                String hospitalId = (String) obj[0];
                String hospitalName = (String) obj[1];
                // An empty hospitalId restores the default label; the id is forwarded unchanged
                // either way.
                cb_hospital.setText(TextUtils.isEmpty(hospitalId) ? "医院" : hospitalName);
                if (fragment != null) {
                    fragment.refreshByHospital(hospitalId);
                }
                break;
            case 3:
                String departmentId = (String) obj[0];
                String departmentName = (String) obj[1];
                // Same rule as the hospital case: an empty departmentId restores the default label
                // and the id goes to the fragment as is.
                cb_department.setText(TextUtils.isEmpty(departmentId) ? "科室" : departmentName);
                if (fragment != null) {
                    fragment.refreshByDepartment(departmentId);
                }
                break;
        }
    }

    /**
     * Otto delivers this; the event payload is not read, and the badge is refreshed from the
     * static count instead.
     */
    @Subscribe
    public void updateUnreadCountEvent(UnreadCountEvent event) {
        CustomerMainActivity.setUnreadCount(tv_unread_count, CustomerMainActivity.unreadCount);
    }
}

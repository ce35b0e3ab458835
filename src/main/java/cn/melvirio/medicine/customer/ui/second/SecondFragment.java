/*
 * Builds the hospital-finding tab: a banner fed from the hot-search request, three filter
 * checkboxes that each open a popup, and a FindHospitalListFragment child that shows the results.
 * Checking a box shows its popup below it. A popup's choice comes back through onCallback under
 * its type number, relabels the box and calls the matching refresh method on the child list.
 * Dismissing any popup unchecks all the boxes. The department choice is kept in static fields, can
 * also arrive as a bus event, and is reapplied whenever the view is rebuilt, while the
 * unread-message badge is refreshed from bus events.
 */
package cn.melvirio.medicine.customer.ui.second;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.base.BaseFragment;
import cn.melvirio.medicine.bean.BannerList;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.DepartmentList;
import cn.melvirio.medicine.customer.bean.HotSearchList;
import cn.melvirio.medicine.customer.event.UnreadCountEvent;
import cn.melvirio.medicine.customer.pop.DefaultPop;
import cn.melvirio.medicine.customer.pop.DepartmentPop;
import cn.melvirio.medicine.customer.pop.NearbyPop;
import cn.melvirio.medicine.customer.ui.first.activity.SearchActivity;
import cn.melvirio.medicine.customer.ui.second.activity.HospitalMapActivity;
import cn.melvirio.medicine.customer.ui.second.fragment.FindHospitalListFragment;
import cn.melvirio.medicine.fragment.UserMessageFragment;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.widget.BannerImageLoader;

import com.lzy.okgo.model.Response;
import com.squareup.otto.Subscribe;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondFragment extends BaseFragment implements View.OnClickListener, OnCallbackListener,
        PopupWindow.OnDismissListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These fields are static, so the chosen department outlives this fragment's view and is
     * shared by every instance; initView reapplies it when the id is non-empty.
     */
    public static String departmentId = "";
    public static String departmentName = "";

    private Banner mBanner;
    private CheckBox cb_default, cb_nearby, cb_department;
    private ImageView iv_find_hospital;
    private DefaultPop pop1;
    private NearbyPop pop2;
    private DepartmentPop pop3;
    private FindHospitalListFragment fragment;
    private TextView tv_unread_count;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second, container, false);
    }

    @Override
    public void initView(View view) {
        AtyUtils.setPaddingTop(mActivity, view.findViewById(R.id.rl_top));
        view.findViewById(R.id.rl_top_msg).setOnClickListener(this);
        view.findViewById(R.id.rl_top_search).setOnClickListener(this);
        tv_unread_count = (TextView) view.findViewById(R.id.tv_unread_count);
        // Shows the count already held by CustomerMainActivity; later changes arrive through
        // updateUnreadCountEvent.
        CustomerMainActivity.setUnreadCount(tv_unread_count, CustomerMainActivity.unreadCount);
        mBanner = (Banner) view.findViewById(R.id.mBanner);
        cb_default = (CheckBox) view.findViewById(R.id.cb_default);
        cb_nearby = (CheckBox) view.findViewById(R.id.cb_nearby);
        cb_department = (CheckBox) view.findViewById(R.id.cb_department);
        iv_find_hospital = (ImageView) view.findViewById(R.id.iv_find_hospital);
        iv_find_hospital.setOnClickListener(this);
        cb_default.setOnCheckedChangeListener(this);
        cb_nearby.setOnCheckedChangeListener(this);
        cb_department.setOnCheckedChangeListener(this);
        // The third constructor argument is the type each popup passes back to onCallback: 1 for
        // DefaultPop, 2 for NearbyPop and 3 for DepartmentPop.
        pop1 = new DefaultPop(mActivity, this, 1);
        pop2 = new NearbyPop(mActivity, this, 2);
        pop3 = new DepartmentPop(mActivity, this, 3);
        // All three popups share one dismiss handler, which unchecks every filter checkbox.
        pop1.setOnDismissListener(this);
        pop2.setOnDismissListener(this);
        pop3.setOnDismissListener(this);
        // A new list fragment is created and swapped into rl_fragment each time the view is built;
        // onCallback and updateDepartmentList drive its refreshes through this field.
        fragment = new FindHospitalListFragment();
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
        if (!TextUtils.isEmpty(departmentId)) {
            // The saved department is reapplied after a 300 ms delay rather than immediately, so
            // it runs after initView has returned and the child fragment commit has been posted.
            cb_department.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateDepartmentList(new DepartmentList(departmentId, departmentName));
                }
            }, 300);
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_top_msg:// 消息
                // Messages need a signed-in user; otherwise the login screen opens instead.
                if (isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBack", true);
                    BaseContainerActivity.startContainerActivity(mActivity, UserMessageFragment.class.getCanonicalName(), bundle);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.rl_top_search:
                startActivity(new Intent(mActivity, SearchActivity.class));
                break;
            case R.id.iv_find_hospital:
                startActivity(new Intent(mActivity, HospitalMapActivity.class));
                break;
        }
    }

    @Override
    public void initData() {
        getHotSearchList();
    }

    public void getHotSearchList() {
        Map<String, String> params = API.getParams();
        ZmOkGo.request(API.hotSearchList, params).tag(getRequestTag()).execute(new OkGoDatasListener<HotSearchList>(
                this, "热门搜索和模块图片", HotSearchList.class) {
            @Override
            public void onDatasResponse(List<HotSearchList> datas) {
                // Only the first entry's img4 is used, wrapped as a one-item banner list; a null
                // or empty result leaves the banner untouched.
                if (datas != null && datas.size() > 0) {
                    HotSearchList hotSearchList = datas.get(0);
                    BannerList bannerList = new BannerList();
                    bannerList.bannerImg = hotSearchList.img4;
                    List<BannerList> list = new ArrayList<>();
                    list.add(bannerList);
                    setBannerList(list);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    private void getBannerList() {
        Map<String, String> params = new HashMap<>();
        ZmOkGo.request("", params).tag(getRequestTag()).execute(new OkGoDatasListener<BannerList>(
                this, "找诊所轮播图", BannerList.class) {
            @Override
            public void onDatasResponse(List<BannerList> datas) {
                if (datas != null && datas.size() > 0) {
                    setBannerList(datas);
                }
            }
        });
    }

    private void setBannerList(List<BannerList> datas) {
        mBanner.setImages(datas).setImageLoader(new BannerImageLoader()).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        }).start();
    }

    /**
     * 更新未读消息数
     */
    @Subscribe
    public void updateUnreadCountEvent(UnreadCountEvent event) {
        // Reads the shared count from CustomerMainActivity rather than from the event object.
        CustomerMainActivity.setUnreadCount(tv_unread_count, CustomerMainActivity.unreadCount);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking a box opens a popup, so the unchecks done in onDismiss pass through here
        // without reopening anything.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_default:
                    pop1.showAsDown(buttonView);
                    break;
                case R.id.cb_nearby:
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
        // Clears all three boxes, whichever popup closed.
        cb_default.setChecked(false);
        cb_nearby.setChecked(false);
        cb_department.setChecked(false);
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // The layout of obj depends on type: 1 is (typeId, label), 2 is (provinceId, cityId,
        // provinceName, cityName), and 3 is (departmentId, departmentName).
        switch (type) {
            case 1:
                String typeId = (String) obj[0];
                String s = (String) obj[1];
                // typeId "1" always shows "默认", whatever label came with it; any other typeId
                // shows the label passed in obj[1].
                cb_default.setText(TextUtils.equals(typeId, "1") ? "默认" : s);
                if (fragment != null) {
                    fragment.refreshByType(typeId);
                }
                break;
            case 2:
                String provinceId = (String) obj[0];
                String cityId = (String) obj[1];
                String provinceName = (String) obj[2];
                String cityName = (String) obj[3];
                // The label follows the most specific id present: no province gives "附近", a
                // province without a city gives the province name, and both give the city name.
                if (TextUtils.isEmpty(provinceId)) {
                    cb_nearby.setText("附近");
                } else if (TextUtils.isEmpty(cityId)) {
                    cb_nearby.setText(provinceName);
                } else {
                    cb_nearby.setText(cityName);
                }
                if (fragment != null) {
                    // The list is refreshed by name, not by id, and receives whatever names the
                    // popup passed, even when the ids are empty.
                    fragment.refreshByNearby(provinceName, cityName);
                }
                break;
            case 3:
                // Routes through updateDepartmentList, so a popup choice and a bus event update
                // state the same way.
                updateDepartmentList(new DepartmentList((String) obj[0], (String) obj[1]));
                break;
        }
    }

    @Subscribe
    public void updateDepartmentList(DepartmentList data) {
        // A null event is ignored; otherwise the static fields are written before the popup and
        // the list are refreshed.
        if (data != null) {
            departmentId = data.id;
            departmentName = data.departmentName;

            // An empty id resets the label to "科室"; any other id shows the department name.
            cb_department.setText(TextUtils.isEmpty(departmentId) ? "科室" : departmentName);
            if (pop3 != null) {
                pop3.updateDepartmentList();
            }
            if (fragment != null) {
                fragment.refreshDepartment(data.id);
            }
        }
    }
}

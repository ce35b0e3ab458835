/*
 * Shows the customer's profile tab: the avatar, name, points and coupon count, badges for four
 * order states, and a grid of entries that open order, address, prescription, question, collection
 * and setting screens. A UserInfoPresenter fetches the profile in initData and hands it back
 * through setUserInfo. That method fills the header and then requests the coupon count on its own.
 * Order counts are requested separately on every onResume. LoginEvent and UserEvent from the Otto
 * bus rerun initData, so the header follows sign-in, sign-out and profile edits. Each click is
 * throttled and, when the user is not logged in, sends them to the login screen instead of the
 * chosen entry.
 */
package cn.melvirio.medicine.customer.ui.fourth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.OrderListActivity;
import cn.melvirio.medicine.activity.RefundListActivity;
import cn.melvirio.medicine.activity.SettingActivity;
import cn.melvirio.medicine.activity.UserAddressListActivity;
import cn.melvirio.medicine.activity.UserCouponListActivity;
import cn.melvirio.medicine.activity.UserIntegralActivity;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.base.BaseFragment;
import cn.melvirio.medicine.bean.OrderCount;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.fourth.activity.CustomerOrderListActivity;
import cn.melvirio.medicine.customer.ui.fourth.activity.UpdateCustomerInfoActivity;
import cn.melvirio.medicine.customer.ui.fourth.activity.UserCollectListActivity;
import cn.melvirio.medicine.customer.ui.fourth.fragment.UserDiseaseQaListFragment;
import cn.melvirio.medicine.customer.ui.fourth.fragment.UserMedicineListFragment;
import cn.melvirio.medicine.customer.ui.fourth.fragment.UserPrescribeListFragment;
import cn.melvirio.medicine.event.LoginEvent;
import cn.melvirio.medicine.event.UserEvent;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.UserInfoPresenter;
import cn.melvirio.medicine.view.UserInfoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

/**
 * @description 用户信息页面
 */
public class FourthFragment extends BaseFragment<UserInfoPresenter> implements UserInfoView, View.OnClickListener {

    /**
     * Views are bound once in initView, and the fields stay null until then. setUserInfo,
     * getOrderCount and the network callbacks assume initView has already run.
     */
    private ImageView iv_user_avatar, iv_user_edit;
    private TextView tv_user_name, tv_user_type, tv_user_integral, tv_user_coupon;
    private TextView tv_user_order, tv_user_order1, tv_user_order2, tv_user_order3, tv_user_order4, tv_user_address;
    /**
     * Badges for the order entries tv_user_order1 to tv_user_order4, written only through
     * API.setUnreadLabel in getOrderCount. The all-orders entry tv_user_order has no badge.
     */
    private TextView tv_order_count1, tv_order_count2, tv_order_count3, tv_order_count4;
    private TextView tv_doctor_order1, tv_user_medicine, tv_doctor_order2, tv_user_prescribe, tv_user_question;
    private TextView tv_user_collect, tv_user_setting;
    private LinearLayout ll_user_type;

    /**
     * The last profile passed to setUserInfo. Null means logged out or not yet loaded, and the
     * header is drawn from that state.
     */
    private UserInfo dataBean;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view itself; passing
        // true would attach it twice.
        return inflater.inflate(R.layout.fragment_fourth, container, false);
    }

    @Override
    public void initView(View view) {
        AtyUtils.setPaddingTop(mActivity, view.findViewById(R.id.ll_content));
        iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        ll_user_type = (LinearLayout) view.findViewById(R.id.ll_user_type);
        tv_user_type = (TextView) view.findViewById(R.id.tv_user_type);
        iv_user_edit = (ImageView) view.findViewById(R.id.iv_user_edit);
        tv_user_integral = (TextView) view.findViewById(R.id.tv_user_integral);
        tv_user_coupon = (TextView) view.findViewById(R.id.tv_user_coupon);
        tv_user_order = (TextView) view.findViewById(R.id.tv_user_order);
        tv_user_order1 = (TextView) view.findViewById(R.id.tv_user_order1);
        tv_user_order2 = (TextView) view.findViewById(R.id.tv_user_order2);
        tv_user_order3 = (TextView) view.findViewById(R.id.tv_user_order3);
        tv_user_order4 = (TextView) view.findViewById(R.id.tv_user_order4);
        tv_order_count1 = (TextView) view.findViewById(R.id.tv_order_count1);
        tv_order_count2 = (TextView) view.findViewById(R.id.tv_order_count2);
        tv_order_count3 = (TextView) view.findViewById(R.id.tv_order_count3);
        tv_order_count4 = (TextView) view.findViewById(R.id.tv_order_count4);
        tv_user_address = (TextView) view.findViewById(R.id.tv_user_address);
        tv_doctor_order1 = (TextView) view.findViewById(R.id.tv_doctor_order1);
        tv_user_medicine = (TextView) view.findViewById(R.id.tv_user_medicine);
        tv_doctor_order2 = (TextView) view.findViewById(R.id.tv_doctor_order2);
        tv_user_prescribe = (TextView) view.findViewById(R.id.tv_user_prescribe);
        tv_user_question = (TextView) view.findViewById(R.id.tv_user_question);
        tv_user_collect = (TextView) view.findViewById(R.id.tv_user_collect);
        tv_user_setting = (TextView) view.findViewById(R.id.tv_user_setting);

        // Every clickable view shares this fragment as its listener, and onClick dispatches by
        // view id. A new entry needs both a listener here and a case in onClick.
        iv_user_avatar.setOnClickListener(this);
        tv_user_name.setOnClickListener(this);
        iv_user_edit.setOnClickListener(this);
        // The points and coupon rows are only needed as click targets, so they are looked up by id
        // without keeping fields.
        view.findViewById(R.id.ll_user_integral).setOnClickListener(this);
        view.findViewById(R.id.ll_user_coupon).setOnClickListener(this);
        tv_user_order.setOnClickListener(this);
        tv_user_order1.setOnClickListener(this);
        tv_user_order2.setOnClickListener(this);
        tv_user_order3.setOnClickListener(this);
        tv_user_order4.setOnClickListener(this);
        tv_user_address.setOnClickListener(this);
        tv_doctor_order1.setOnClickListener(this);
        tv_user_medicine.setOnClickListener(this);
        tv_doctor_order2.setOnClickListener(this);
        tv_user_prescribe.setOnClickListener(this);
        tv_user_question.setOnClickListener(this);
        tv_user_collect.setOnClickListener(this);
        tv_user_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped first. The login check comes next, so a logged-out tap on any
        // entry, including the avatar, opens the login screen.
        if (!FastClickUtil.isFastClick()) {
            if (isLogin()) {
                switch (v.getId()) {
                    // Avatar, name and edit icon fall through to the same case and all open the
                    // profile editor.
                    case R.id.iv_user_avatar:
                    case R.id.tv_user_name:
                    case R.id.iv_user_edit:
                        startActivity(new Intent(mActivity, UpdateCustomerInfoActivity.class));
                        break;
                    case R.id.ll_user_integral:
                        startActivity(new Intent(mActivity, UserIntegralActivity.class));
                        break;
                    case R.id.ll_user_coupon:
                        startActivity(new Intent(mActivity, UserCouponListActivity.class));
                        break;
                    // The first argument selects a tab: tv_user_order opens 0 and tv_user_order1
                    // to tv_user_order3 open 1 to 3. The second argument is always 2.
                    // tv_user_order4 does not use this screen and opens the refund list instead.
                    case R.id.tv_user_order:
                        OrderListActivity.actionActivity(mActivity, 0, 2);
                        break;
                    case R.id.tv_user_order1:
                        OrderListActivity.actionActivity(mActivity, 1, 2);
                        break;
                    case R.id.tv_user_order2:
                        OrderListActivity.actionActivity(mActivity, 2, 2);
                        break;
                    case R.id.tv_user_order3:
                        OrderListActivity.actionActivity(mActivity, 3, 2);
                        break;
                    case R.id.tv_user_order4:
                        startActivity(new Intent(mActivity, RefundListActivity.class));
                        break;
                    case R.id.tv_user_address:
                        startActivity(new Intent(mActivity, UserAddressListActivity.class));
                        break;
                    case R.id.tv_doctor_order1:
                        // Both doctor-order entries open the same activity and differ only in the
                        // "type" extra, 1 here and 2 for tv_doctor_order2.
                        startActivity(new Intent(mActivity, CustomerOrderListActivity.class).putExtra("type", 1));
                        break;
                    case R.id.tv_user_medicine:
                        // The container activity hosts a fragment named by its canonical class
                        // name. The medicine list is the only one here launched without a title
                        // argument.
                        BaseContainerActivity.startContainerActivity(this, UserMedicineListFragment.class.getCanonicalName());
                        break;
                    case R.id.tv_doctor_order2:
                        startActivity(new Intent(mActivity, CustomerOrderListActivity.class).putExtra("type", 2));
                        break;
                    case R.id.tv_user_prescribe:
                        BaseContainerActivity.startContainerActivity(this,
                                UserPrescribeListFragment.class.getCanonicalName(), "我的处方");
                        break;
                    case R.id.tv_user_question:
                        BaseContainerActivity.startContainerActivity(this,
                                UserDiseaseQaListFragment.class.getCanonicalName(), "我的提问");
                        break;
                    case R.id.tv_user_collect:
                        startActivity(new Intent(mActivity, UserCollectListActivity.class));
                        break;
                    case R.id.tv_user_setting:
                        startActivity(new Intent(mActivity, SettingActivity.class));
                        break;
                }
            } else {
                toLoginActivity();
            }
        }
    }

    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onAttachView() {
        // Attaching this fragment to the presenter lets the presenter's result reach setUserInfo.
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // When logged in, the profile arrives later from the presenter. When logged out,
        // setUserInfo(null) resets the header at once. Both bus subscribers call this again.
        if (isLogin()) {
            mPresenter.getUserInfo(mActivity);
        } else {
            setUserInfo(null);
        }
    }

    @Override
    public void setUserInfo(UserInfo data) {
        // The field is stored before branching, so a logout clears the old profile as well as the
        // views.
        dataBean = data;
        if (dataBean == null) {
            // The logged-out branch resets the avatar and shows a login prompt. It hides the type
            // row and edit icon and shows 0 for points and coupons. No network request is made
            // here.
            iv_user_avatar.setImageResource(R.drawable.default_avatar);
            tv_user_name.setText("点击头像登录");
            ll_user_type.setVisibility(View.GONE);
            iv_user_edit.setVisibility(View.GONE);
            tv_user_integral.setText("0");
            tv_user_coupon.setText("0");
        } else {
            // Appending "" turns a null userImage into the text "null" instead of passing null.
            // default_avatar is handed to the loader as the fallback image.
            AfApplication.imageLoader.loadImage(dataBean.userImage + "",
                    iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(dataBean.nickName);
            ll_user_type.setVisibility(View.VISIBLE);
            iv_user_edit.setVisibility(View.VISIBLE);
            tv_user_integral.setText(dataBean.userPoint);
            // The coupon count is fetched only after a profile has arrived, so the logged-out
            // state keeps its "0".
            getHisCouponCount();
        }
    }

    private void getHisCouponCount() {
        // The user id comes from API.getUserId(), not from dataBean.
        Map<String, String> params = API.getParams("userId", API.getUserId());
        // The request is tagged with the fragment's request tag, which groups it with
        // getOrderCount's request.
        ZmOkGo.request(API.getHisCouponCount, params)
                .tag(getRequestTag())
                .execute(new OkGoSuccessListener(this, "用户优惠券数量") {
                    @Override
                    public void onSuccessResponse(String response) {
                        // The expected shape is {"data":[{"totalCount":n}]}, and only the first
                        // array element is read. For example, {"data":[{"totalCount":12}]} shows
                        // API.getFormatCount(12). A missing data array or an empty one throws here
                        // and is caught, leaving the previous coupon text on screen.
                        try {
                            JSONObject json = JSON.parseObject(response);
                            JSONArray datas = json.getJSONArray("data");
                            JSONObject json1 = datas.getJSONObject(0);
                            // getIntValue yields 0 when totalCount is absent, so a present element
                            // without the key shows a zero count instead of failing.
                            int totalCount = json1.getIntValue("totalCount");
                            tv_user_coupon.setText(API.getFormatCount(totalCount));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reloading covers both login and logout, because initData branches on isLogin and not on the
     * event's contents.
     */
    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        initData();
    }

    /**
     * A profile change reloads the header the same way as a login change.
     */
    @Subscribe
    public void updateUserEvent(UserEvent event) {
        initData();
    }

    @Override
    public void onResume() {
        // Badges are refreshed on every resume, independently of the profile load. Orders changed
        // in screens opened from here show new counts on return.
        super.onResume();
        getOrderCount();
    }


    private void getOrderCount() {
        // When logged out, all four badges are set to 0 and no request is sent. How 0 is displayed
        // is left to setUnreadLabel.
        if (isLogin()) {
            Map<String, String> params = API.getParams("userId", API.getUserId());
            ZmOkGo.request(API.getBOrderCount, params)
                    .tag(getRequestTag())
                    .execute(new OkGoDatasListener<OrderCount>(this, "订单数量", OrderCount.class) {
                        @Override
                        public void onDatasResponse(List<OrderCount> datas) {
                            // A null or empty list leaves the badges as they were. Only the first
                            // OrderCount is used, and its four fields fill badges 1 to 4 in order,
                            // matching tv_user_order1 to tv_user_order4.
                            if (datas != null && datas.size() > 0) {
                                OrderCount data = datas.get(0);
                                API.setUnreadLabel(tv_order_count1, data.daifukuan);
                                API.setUnreadLabel(tv_order_count2, data.daishouhuo);
                                API.setUnreadLabel(tv_order_count3, data.daipingjia);
                                API.setUnreadLabel(tv_order_count4, data.tuihuokuan);
                            }
                        }
                    });
        } else {
            API.setUnreadLabel(tv_order_count1, 0);
            API.setUnreadLabel(tv_order_count2, 0);
            API.setUnreadLabel(tv_order_count3, 0);
            API.setUnreadLabel(tv_order_count4, 0);
        }
    }
}

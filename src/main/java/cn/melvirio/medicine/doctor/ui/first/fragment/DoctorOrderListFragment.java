/*
 * Shows one tab's paged list of a doctor's orders, filtered by type (1 consultation, 2
 * registration) and by status. setUrl and setParams build the request from these values; for
 * registrations they also use the activity's static dateToday. filterResponse stamps each parsed
 * order with the type so that row actions can branch on it. Row buttons call DoctorOrderPresenter
 * to cancel, delete, accept or finish an order, and each success callback posts a DoctorOrderEvent
 * with a numeric code and the order id. The fragment also subscribes to DoctorOrderEvent and
 * refreshes on any event, so a date change or an action in one tab reloads the subscribed tabs.
 */
package cn.melvirio.medicine.doctor.ui.first.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.chat.ChatActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.adapter.DoctorOrderListAdapter;
import cn.melvirio.medicine.doctor.bean.DoctorOrderList;
import cn.melvirio.medicine.doctor.event.DoctorOrderEvent;
import cn.melvirio.medicine.doctor.presenter.DoctorOrderPresenter;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorOrderListActivity;
import cn.melvirio.medicine.doctor.ui.second.activity.AddDoctorPrescribeActivity;
import cn.melvirio.medicine.doctor.view.DoctorOrderView;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class DoctorOrderListFragment extends BaseRecyclerFragment<DoctorOrderList> implements DoctorOrderView, BaseQuickAdapter.OnItemChildClickListener {

    private int type;
    private int status;
    private DoctorOrderListAdapter mAdapter;

    /**
     * The status passed in is 0, 1, 2 or 5, as created by DoctorOrderListActivity.
     */
    public static DoctorOrderListFragment getInstance(int type, int status) {
        DoctorOrderListFragment fragment = new DoctorOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Both values fall back to their defaults when the argument is missing.
        type = bundle.getInt("type", 1);//1代表问诊，2代表挂号
        status = bundle.getInt("status", 0);//0代表全部，1代表--待接单/未就诊   2代表--问诊中/就诊中   5代表--已取消
    }

    @Override
    public void setRefreshView() {
        refreshView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<DoctorOrderList, BaseViewHolder> initAdapter() {
        // mAdapter is kept typed so onDestroy can cancel its timers. The cast through the raw
        // BaseQuickAdapter returns it as the base generic type.
        mAdapter = new DoctorOrderListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return (BaseQuickAdapter<DoctorOrderList, BaseViewHolder>) (BaseQuickAdapter) mAdapter;
    }

    @Override
    public String setUrl() {
        // Any type other than 1 or 2 gives an empty URL.
        if (type == 1) {
            return API.physicianWenzhenPage;
        } else if (type == 2) {
            return API.physicianRegistrationPage;
        }
        return "";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = API.getParams("physicianId", API.getUserId());
        // pageindex comes from the base fragment; pages hold 10 orders.
        map.put("pageNo", pageindex + "");
        map.put("pageSize", 10 + "");
        if (type == 2) {// 挂号
            // Filters on the date last picked in the activity's title bar, which is today by
            // default.
            map.put("registrationDate", DoctorOrderListActivity.dateToday);
            // Status 0 sends an empty string, meaning all statuses; status 5, for example, sends
            // "5".
            map.put("registrationStatus", status == 0 ? "" : status + "");
        } else {// 问诊
            map.put("interrogationStatus", status == 0 ? "" : status + "");
        }
        return map;
    }

    @Override
    public List<DoctorOrderList> filterResponse(String json) {
        AtyUtils.i("1问诊2挂号——>" + type, json);
        List<DoctorOrderList> data = null;
        // When filterJson rejects the response, null is returned and nothing is stamped.
        if (API.filterJson(json)) {
            data = API.parseJson(json, DoctorOrderList.class);
            for (int i = 0; i < data.size(); i++) {
                DoctorOrderList list = data.get(i);
                // The fragment's type is copied onto each item, because onItemChildClick and the
                // presenter calls branch on orderList.type.
                list.type = type;
            }
        }
        return data;
    }

    @Subscribe
    public void updateDoctorOrderEvent(DoctorOrderEvent event) {
        // Only type 0 events have their dateToday copied into the shared static field. Every
        // event, whatever its type, then triggers refresh().
        if (event.type == 0) {
            DoctorOrderListActivity.dateToday = event.dateToday;
        }
        refresh();
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new DoctorOrderPresenter(mActivity);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores rapid repeated taps so one press does not send two requests.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        DoctorOrderList orderList = dataList.get(position);
        // Order status 1 makes the left button cancel and the right button accept. Any other
        // status makes the left button delete, and the right button either prescribes
        // (consultations) or finishes (registrations).
        int doctorOrderType = orderList.getStatus();
        switch (view.getId()) {
            case R.id.tv_order_left:// 取消订单,删除订单
                if (doctorOrderType == 1) {
                    ((DoctorOrderPresenter) mPresenter).cancelOrder(orderList.type, orderList.id);
                } else {
                    ((DoctorOrderPresenter) mPresenter).deleteOrder(orderList.type, orderList.id);
                }
                break;
            case R.id.tv_order_right:// 开处方,立即接单,确定服务,
                if (doctorOrderType == 1) {
                    ((DoctorOrderPresenter) mPresenter).confirmOrder(orderList.type, orderList.id, orderList);
                } else {
                    if (orderList.type == 1) {// 开处方
                        // Opens the prescription screen with the order id passed as "userId", plus
                        // the patient's name, sex and age; no presenter call is made here.
                        startActivity(new Intent(mActivity, AddDoctorPrescribeActivity.class)
                                .putExtra("userId", orderList.id)
                                .putExtra("userName", orderList.patientName)
                                .putExtra("userSex", orderList.sex)
                                .putExtra("userAge", orderList.age));
                    } else if (orderList.type == 2) {
                        ((DoctorOrderPresenter) mPresenter).finishOrder(orderList.type, orderList.id);
                    }
                }
                break;
        }
    }

    /**
     * Consultation cancel, delete, confirm and finish post codes 1 to 4; the registration versions
     * post 5 to 8.
     */
    @Override
    public void cancelOrderSuccess(String order_id) {
        if (type == 1) {
            BusProvider.getInstance().post(new DoctorOrderEvent(1, order_id));
        } else if (type == 2) {
            BusProvider.getInstance().post(new DoctorOrderEvent(5, order_id));
        }
    }

    @Override
    public void deleteOrderSuccess(String order_id) {
        if (type == 1) {
            BusProvider.getInstance().post(new DoctorOrderEvent(2, order_id));
        } else if (type == 2) {
            BusProvider.getInstance().post(new DoctorOrderEvent(6, order_id));
        }
    }

    @Override
    public void confirmOrderSuccess(String order_id, DoctorOrderList list) {
        if (type == 1) {
            BusProvider.getInstance().post(new DoctorOrderEvent(3, order_id));
            // Stores the patient's chat username, id, avatar and name with the user provider, then
            // opens a chat with the same values.
            MyApplication.userProvider.setUser(list.hxusername, list.patientId, list.patientImg, list.patientName);
            ChatActivity.navToChat(mActivity, list.hxusername, list.patientId, list.patientImg, list.patientName);
        } else if (type == 2) {
            BusProvider.getInstance().post(new DoctorOrderEvent(7, order_id));
        }
    }

    @Override
    public void finishOrderSuccess(String order_id) {
        if (type == 1) {
            BusProvider.getInstance().post(new DoctorOrderEvent(4, order_id));
        } else if (type == 2) {
            BusProvider.getInstance().post(new DoctorOrderEvent(8, order_id));
        }
    }

    @Override
    public void onDestroy() {
        // mAdapter is null if initAdapter never ran. Timers are cancelled before the base class
        // tears down.
        if (mAdapter != null) {
            mAdapter.cancelAllTimers();
        }
        super.onDestroy();
    }
}

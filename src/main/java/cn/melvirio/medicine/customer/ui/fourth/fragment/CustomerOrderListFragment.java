/*
 * Loads a paged list of the current patient's orders, either consultations (type 1) or
 * appointments (type 2). BaseRecyclerFragment drives loading through setUrl, setParams and
 * filterResponse, and this class only supplies the endpoint, the query and the parsing. Row
 * buttons either call the CustomerOrderPresenter to cancel or delete, or open a follow-up or chat
 * screen, depending on type and row status. The presenter's success callbacks post a
 * CustomerOrderEvent with a code, and this fragment's own subscriber answers any such event with a
 * full refresh.
 */
package cn.melvirio.medicine.customer.ui.fourth.fragment;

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
import cn.melvirio.medicine.customer.adapter.CustomerOrderListAdapter;
import cn.melvirio.medicine.customer.bean.CustomerOrderList;
import cn.melvirio.medicine.customer.event.CustomerOrderEvent;
import cn.melvirio.medicine.customer.presenter.CustomerOrderPresenter;
import cn.melvirio.medicine.customer.ui.fourth.activity.AddCustomerOrderTalkActivity;
import cn.melvirio.medicine.customer.view.CustomerOrderView;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

/**
 * 问诊、预约订单列表
 */
public class CustomerOrderListFragment extends BaseRecyclerFragment<CustomerOrderList> implements CustomerOrderView, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Selects the endpoint and the button behaviour, and is copied into every parsed row so that
     * presenter calls can pass it.
     */
    private int type; // 1问诊 2预约
    private int status; // 0全部
    private Gson gson;
    private CustomerOrderListAdapter mAdapter;

    /**
     * The values travel in the fragment arguments and are read back in initArguments. This lets
     * them survive the fragment being recreated.
     */
    public static CustomerOrderListFragment getInstance(int type, int status) {
        CustomerOrderListFragment fragment = new CustomerOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Missing arguments fall back to consultations (1) and all statuses (0).
        type = bundle.getInt("type", 1);
        status = bundle.getInt("status", 0);
        gson = new Gson();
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
    public BaseQuickAdapter<CustomerOrderList, BaseViewHolder> initAdapter() {
        // The first argument is passed as 0. The adapter is cast through the raw BaseQuickAdapter
        // type so it can be returned as the declared generic type.
        mAdapter = new CustomerOrderListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return (BaseQuickAdapter<CustomerOrderList, BaseViewHolder>) (BaseQuickAdapter) mAdapter;
    }

    @Override
    public String setUrl() {
        return type == 1 ? "https://c.medshop.example/rest/patientWenzhenPage" : "https://c.medshop.example/rest/patientRegistrationPage";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("patientId", API.getUserId());
        // Status 0 sends an empty filter. Any other value is sent as text, e.g. status 2 becomes
        // "2". The same key is used for both order types.
        params.put("interrogationStatus", status == 0 ? "" : "" + status);
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "20");
        return params;
    }

    /**
     * Returns null when API.filterJson rejects the response. Otherwise the "data" array is taken
     * out with fastjson, re-serialised and mapped by Gson into CustomerOrderList rows, and each
     * row is tagged with this fragment's type.
     */
    @Override
    public List<CustomerOrderList> filterResponse(String result) {
        AtyUtils.i("查询列表数据", result);
        List<CustomerOrderList> list = null;
        if (API.filterJson(result)) {
            JSONArray array = JSON.parseObject(result).getJSONArray("data");
            list = gson.fromJson(array.toString(), new TypeToken<List<CustomerOrderList>>() {
            }.getType());
            for (int i = 0; i < list.size(); i++) {
                CustomerOrderList data = list.get(i);
                data.type = type;
            }
        }
        return list;
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new CustomerOrderPresenter(mActivity);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rapid repeat taps are ignored. The local status below is the tapped row's status and
        // shadows the list filter field.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        CustomerOrderList data = dataList.get(position);
        int status = data.getStatus();
        switch (view.getId()) {
            case R.id.tv_order_left:// 左边按钮
                if (type == 1) {//问诊
                    // For consultations, a row in status 4 or 5 is deleted and any other is
                    // cancelled. For appointments, the left button always deletes.
                    if (status == 4 || status == 5) {
                        ((CustomerOrderPresenter) mPresenter).deleteOrder(data.type, data.id);
                    } else {
                        ((CustomerOrderPresenter) mPresenter).cancelOrder(data.type, data.id);
                    }
                } else if (type == 2) {//预约
                    ((CustomerOrderPresenter) mPresenter).deleteOrder(data.type, data.id);
                }
                break;
            case R.id.tv_order_right:// 右边按钮
                if (type == 1) {//问诊
                    // Status 3 opens the follow-up screen with the order and doctor ids. Any other
                    // status first registers the doctor's chat name, id, image and name with the
                    // user provider, then opens chat.
                    if (status == 3) {
                        startActivity(new Intent(mActivity, AddCustomerOrderTalkActivity.class)
                                .putExtra("type", type)
                                .putExtra("orderId", data.id)
                                .putExtra("doctorId", data.userId));
                    } else {//在线聊天
                        MyApplication.userProvider.setUser(data.hxusername, data.physicianId, data.userImage, data.userName);
                        ChatActivity.navToChat(getActivity(), data.hxusername, data.physicianId, data.userImage + "", data.userName);
                    }
                } else if (type == 2) {//预约
                    // For appointments, status 3 opens the same follow-up screen. Any other status
                    // cancels the appointment.
                    if (status == 3) {
                        startActivity(new Intent(mActivity, AddCustomerOrderTalkActivity.class)
                                .putExtra("type", type)
                                .putExtra("orderId", data.id)
                                .putExtra("doctorId", data.userId));
                    } else {//取消预约
                        ((CustomerOrderPresenter) mPresenter).cancelOrder(data.type, data.id);
                    }
                }
                break;
        }
    }

    @Override
    public void cancelOrderSuccess(String order_id) {
        // 取消订单回调
        if (type == 1) {
            // Event codes by action: cancelling is 1 for consultations and 4 for appointments.
            // Deleting below is 2 and 5.
            BusProvider.getInstance().post(new CustomerOrderEvent(1, order_id));
        } else if (type == 2) {
            BusProvider.getInstance().post(new CustomerOrderEvent(4, order_id));
        }
    }

    @Override
    public void deleteOrderSuccess(String order_id) {
        // 删除订单回调
        if (type == 1) {
            BusProvider.getInstance().post(new CustomerOrderEvent(2, order_id));
        } else if (type == 2) {
            BusProvider.getInstance().post(new CustomerOrderEvent(5, order_id));
        }
    }

    /**
     * Reloads from the first page whatever the event's code or order id.
     */
    @Subscribe
    public void updateCustomerOrderEvent(CustomerOrderEvent event) {
        refresh();
    }

    @Override
    public void onDestroy() {
        // Row timers are stopped before the base class tears down the view.
        if (mAdapter != null) {
            // 关掉所有的定时器
            mAdapter.cancelAllTimers();
        }
        super.onDestroy();
    }

}

/*
 * Home-screen fragment built on the disease Q&A list base class. The base list loads the question
 * list from setUrl and setParams in pages of two. On the first page, initData also asks
 * FirstPresenter for departments and health courses, which come back through setDepartmentList and
 * setHealthCourseList into RecyclerViews inside a list header. The top bar and the header are
 * inflated again on each init call, and the earlier views are removed first. Otto bus events
 * update the unread-message badge, reload the list after a login change, and patch or remove
 * single Q&A items in place.
 */
package cn.melvirio.medicine.customer.ui.first;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.DiseaseQaListActivity;
import cn.melvirio.medicine.activity.HealthCourseListActivity;
import cn.melvirio.medicine.activity.UserMakeMoneyActivity;
import cn.melvirio.medicine.adapter.HealthCourseListAdapter;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.bean.DiseaseQaList;
import cn.melvirio.medicine.bean.HealthCourseList;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.adapter.DepartmentListAdapter;
import cn.melvirio.medicine.customer.bean.DepartmentList;
import cn.melvirio.medicine.customer.event.UnreadCountEvent;
import cn.melvirio.medicine.customer.presenter.FirstPresenter;
import cn.melvirio.medicine.customer.ui.first.activity.OnlineDoctorListActivity;
import cn.melvirio.medicine.customer.ui.first.activity.SaoYiSaoActivity;
import cn.melvirio.medicine.customer.ui.first.activity.SearchActivity;
import cn.melvirio.medicine.customer.ui.second.SecondFragment;
import cn.melvirio.medicine.customer.view.FirstView;
import cn.melvirio.medicine.event.DiseaseQaEvent;
import cn.melvirio.medicine.event.LoginEvent;
import cn.melvirio.medicine.fragment.DiseaseQaListFragment;
import cn.melvirio.medicine.fragment.UserMessageFragment;
import cn.melvirio.medicine.net.API;

import com.anthonycr.grant.PermissionsResultAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

/**
 * 首页
 */
public class FirstFragment extends DiseaseQaListFragment implements FirstView, View.OnClickListener {

    /**
     * Kept so that a repeated initTopView or initHeaderView can remove the earlier view before
     * adding a new one; without this the views would stack up.
     */
    private View topView, headerView;
    private TextView tv_unread_count;

    /**
     * The base list's refresh-mode switch is turned off for this screen.
     */
    @Override
    public boolean setRefreshMode() {
        return false;
    }

    /**
     * Each Q&A request asks for two items per page.
     */
    @Override
    protected int getPageSize() {
        return 2;
    }

    @Override
    public String setUrl() {
        return API.wendaList;
    }

    @Override
    public Map<String, String> setParams() {
        // The request is limited to entries with bestFlag 1 and carries the current user's id.
        Map<String, String> params = API.getParams();
        params.put("bestFlag", "1");
        params.put("wendaClassId", "");
        params.put("userId", API.getUserId());
        return params;
    }

    @Override
    public void initTopView() {
        // Drop any top bar from an earlier call so only one is ever attached to topLayout.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = View.inflate(mActivity, R.layout.fragment_first_top, null);
        AtyUtils.setPaddingTop(mActivity, topView);

        topView.findViewById(R.id.rl_top_msg).setOnClickListener(this);
        topView.findViewById(R.id.rl_top_sao).setOnClickListener(this);
        topView.findViewById(R.id.rl_top_search).setOnClickListener(this);
        // The scan entry is made visible explicitly on the home screen.
        topView.findViewById(R.id.rl_top_sao).setVisibility(View.VISIBLE);

        tv_unread_count = topView.findViewById(R.id.tv_unread_count);
        // The badge is seeded from the static count because UnreadCountEvent only updates it after
        // this view exists.
        CustomerMainActivity.setUnreadCount(tv_unread_count, CustomerMainActivity.unreadCount);
        topLayout.addView(topView);
    }

    @Override
    public void initHeaderView(BaseQuickAdapter<DiseaseQaList, BaseViewHolder> adapter) {
        // The same guard as the top bar prevents a second header from being added to the adapter.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_first_header, null);
        headerView.findViewById(R.id.main_menu_01).setOnClickListener(this);
        headerView.findViewById(R.id.main_menu_02).setOnClickListener(this);
        headerView.findViewById(R.id.main_menu_03).setOnClickListener(this);

        headerView.findViewById(R.id.tv_department).setOnClickListener(this);
        headerView.findViewById(R.id.tv_course).setOnClickListener(this);
        headerView.findViewById(R.id.tv_question).setOnClickListener(this);

        rv_department = headerView.findViewById(R.id.rv_department);
        // Departments are shown in a four-column grid; with the cap of eight in setDepartmentList
        // this gives at most two rows.
        rv_department.setLayoutManager(new GridLayoutManager(mActivity, 4));

        rv_course = headerView.findViewById(R.id.rv_course);
        rv_course.setLayoutManager(new LinearLayoutManager(mActivity));

        adapter.addHeaderView(headerView);
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new FirstPresenter();
    }

    @Override
    public void initData() {
        // Departments and courses are fetched only for page 1 (the first load or a refresh), not
        // when later question pages are loaded.
        if (pageindex == 1) {
            ((FirstPresenter) mPresenter).getDepartmentList();
            ((FirstPresenter) mPresenter).getHealthCourseList();
        }
        // Loads the question page itself after the extra header requests have been sent.
        super.initData();
    }

    /**
     * The adapters are created lazily on the first result and reused after that, so later results
     * only swap in data.
     */
    private RecyclerView rv_department;
    private DepartmentListAdapter adapter1;
    private RecyclerView rv_course;
    private HealthCourseListAdapter adapter2;

    @Override
    public void setDepartmentList(List<DepartmentList> datas) {
        // A null result is treated as an empty list, so the grid clears instead of failing.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // At most the first eight departments are shown. For example, 12 departments give items 0
        // to 7, and 5 departments are all kept.
        int size = 8;
        List<DepartmentList> list = new ArrayList<>();
        if (datas.size() <= size) {
            list.addAll(datas);
        } else {
            for (int i = 0; i < size; i++) {
                list.add(datas.get(i));
            }
        }
        if (adapter1 == null) {
            adapter1 = new DepartmentListAdapter(0, list);
            // The click handler reads from adapter1's current data, so it stays correct after
            // setNewData replaces the list.
            adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    DepartmentList data = adapter1.getData().get(position);
                    // The static SecondFragment fields are set before the bus post and the
                    // activity start, so the department tab can read the chosen department when it
                    // is shown.
                    SecondFragment.departmentId = data.id;
                    SecondFragment.departmentName = data.departmentName;
                    BusProvider.getInstance().post(data);
                    // Index 2 opens the main activity's department tab; the "more departments"
                    // link in onClick uses the same extra.
                    startActivity(new Intent(mActivity, CustomerMainActivity.class).putExtra("index", 2));
                }
            });
            rv_department.setAdapter(adapter1);
        } else {
            adapter1.setNewData(list);
        }
    }

    @Override
    public void setHealthCourseList(List<HealthCourseList> datas) {
        // Null is turned into an empty list here too; unlike departments, all courses are shown
        // without a cap.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (adapter2 == null) {
            adapter2 = new HealthCourseListAdapter(0, datas);
            rv_course.setAdapter(adapter2);
        } else {
            adapter2.setNewData(datas);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are ignored, so a double tap does not
        // open two screens.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_question:// 查看疾病问答跳转
                startActivity(new Intent(mActivity, DiseaseQaListActivity.class));
                break;
            case R.id.tv_course:// 查看健康课堂跳转
                startActivity(new Intent(mActivity, HealthCourseListActivity.class));
                break;
            case R.id.tv_department:// 查看更多科室跳转
                startActivity(new Intent(mActivity, CustomerMainActivity.class).putExtra("index", 2));
                break;

            // Both menu entries open the same doctor list and differ only in the type extra, 1 or
            // 2.
            case R.id.main_menu_01:// 找在线医生跳转
                startActivity(new Intent(mActivity, OnlineDoctorListActivity.class).putExtra("type", 1));
                break;
            case R.id.main_menu_02:// APP 问诊跳转
                startActivity(new Intent(mActivity, OnlineDoctorListActivity.class).putExtra("type", 2));
                break;
            case R.id.main_menu_03:// 我要接单跳转
                // Taking orders and opening messages both need a logged-in user; otherwise the
                // login screen opens instead.
                if (isLogin()) {
                    startActivity(new Intent(mActivity, UserMakeMoneyActivity.class));
                } else {
                    toLoginActivity();
                }
                break;

            case R.id.rl_top_msg:// 消息跳转
                if (isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBack", true);
                    BaseContainerActivity.startContainerActivity(mActivity, UserMessageFragment.class.getCanonicalName(), bundle);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.rl_top_sao:// 扫一扫跳转
                // Scanning needs camera and flashlight permission; the scan screen opens only in
                // onGranted.
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.FLASHLIGHT};
                requestPermissions(permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        startActivity(new Intent(mActivity, SaoYiSaoActivity.class));
                    }

                    @Override
                    public void onDenied(String permission) {
                        // Called with the denied permission; only a prompt to enable the
                        // permissions is shown and nothing is opened.
                        AtyUtils.showShort(mActivity, "请开启扫一扫所需权限", false);
                    }
                });
                break;
            case R.id.rl_top_search:// 搜索跳转
                startActivity(new Intent(mActivity, SearchActivity.class));
                break;
        }
    }

    @Subscribe
    public void updateUnreadCountEvent(UnreadCountEvent event) {
        // The badge is read from the static count, not from the event, so the event works only as
        // a signal.
        CustomerMainActivity.setUnreadCount(tv_unread_count, CustomerMainActivity.unreadCount);
    }

    @Subscribe
    @Override
    public void updateLoginEvent(LoginEvent event) {
        // Reloads the list so that user-specific data matches the new login state.
        refresh();
    }

    @Subscribe
    @Override
    public void updateDiseaseQaEvent(DiseaseQaEvent event) {
        // Type 0 asks for a full reload; any other type patches the single item with the matching
        // id.
        if (event.type != 0) {
            for (int i = 0; i < dataList.size(); i++) {
                DiseaseQaList data = dataList.get(i);
                // Only the first item with a matching id is changed, then the loop stops. For
                // example, type 1 on an item with thumbCount 3 makes it 4 and sets thumbFlag to
                // "1".
                if (TextUtils.equals(data.id, event.id)) {
                    switch (event.type) {
                        case 1:// 点赞
                            data.thumbCount++;
                            data.thumbFlag = "1";
                            break;
                        case 2:// 取消点赞
                            data.thumbCount--;
                            data.thumbFlag = "0";
                            break;
                        case 3:// 评论
                            data.talkCount++;
                            break;
                        case 4:// 删除评论
                            data.talkCount--;
                            break;
                        case 5:// 删除问答
                            // Removing during the loop is safe only because of the break below,
                            // which ends the loop before the shifted index is used.
                            dataList.remove(i);
                            break;
                    }
                    // Redraws the whole list after any change; if no id matches, nothing is
                    // redrawn.
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            refresh();
        }
    }
}

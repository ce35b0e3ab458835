/*
 * Shows one type of the user's favourites (1 goods, 2 doctors, 3 courses) as a paged list, with a
 * bottom bar for batch deletion that appears only in edit mode. Edit mode comes from the
 * activity's static flag and is re-read on every CollectEvent with type -1. Each row carries its
 * own isSelected flag, and isSelectedAll mirrors the select-all button: onCollectChanged
 * recomputes it from the rows, and setSelectedAll can push it back onto them. Deletion joins the
 * selected ids, asks for confirmation, calls the type's delete endpoint and then reloads.
 */
package cn.melvirio.medicine.customer.ui.fourth.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.adapter.UserCollectListAdapter;
import cn.melvirio.medicine.customer.bean.UserCollectList;
import cn.melvirio.medicine.customer.event.CollectEvent;
import cn.melvirio.medicine.customer.ui.fourth.activity.UserCollectListActivity;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class UserCollectListFragment extends BaseRecyclerFragment<UserCollectList> implements View.OnClickListener, UserCollectListAdapter.OnCollectChangedListener {

    /**
     * Read from the arguments, and also copied into each loaded row.
     */
    public int type; // 1 商品 2 医生 3 课程
    /**
     * Cleared without touching the rows when new data arrives or after a delete. This keeps the
     * button from claiming that rows it has not marked are selected.
     */
    private boolean isSelectedAll;
    private View bottomView;
    private TextView tv_selected_all;
    private TextView tv_delete;

    public static UserCollectListFragment getInstance(int type) {
        UserCollectListFragment fragment = new UserCollectListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        type = bundle.getInt("type", 1);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        // Goods use the default divider, and doctors use a lighter-gray gap of normal padding
        // height. Courses and any other type get the base decoration.
        if (type == 1) {
            return new ListItemDecoration(mActivity);
        } else if (type == 2) {
            ListItemDecoration decoration = new ListItemDecoration(mActivity);
            decoration.setDecorationColorRes(R.color.colorBgLighterGray);
            decoration.setDecorationHeightRes(R.dimen.padding_normal);
            return decoration;
        }
        return super.initItemDecoration();
    }

    @Override
    public BaseQuickAdapter<UserCollectList, BaseViewHolder> initAdapter() {
        UserCollectListAdapter mAdapter = new UserCollectListAdapter(dataList);
        mAdapter.setOnCollectChangedListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        // An unknown type leaves the URL empty.
        String url = "";
        switch (type) {
            case 1:
                url = "https://c.medshop.example/rest/listUserCollectMedicine";
                break;
            case 2:
                url = "https://c.medshop.example/rest/listUserCollectDoctor";
                break;
            case 3:
                url = "https://www.medshop.example/rest/userCollectLectureList";
                break;
        }
        return url;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("bcUserId", API.getUserId());
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "10");
        // For courses the map is rebuilt with only userId. That request therefore carries neither
        // bcUserId, pageNo nor pageSize.
        switch (type) {
            case 3:
                params = API.getParams("userId", API.getUserId());
                break;
        }
        return params;
    }

    @Override
    public List<UserCollectList> filterResponse(String result) {
        AtyUtils.i("收藏列表", result);
        List<UserCollectList> list = null;
        // Returns null when the response is rejected. Non-empty pages are tagged with this type.
        if (API.filterJson(result)) {
            list = API.parseJson(result, UserCollectList.class);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    UserCollectList data = list.get(i);
                    data.type = type;
                }
                if (isSelectedAll) {
                    setSelectedAll(false, false);
                }
            }
        }
        return list;
    }

    @Override
    public void initBottomView() {
        // Drops any earlier bar before inflating a new one, so repeated calls never stack two bars
        // in bottomLayout.
        if (bottomView != null) {
            bottomLayout.removeView(bottomView);
            bottomView = null;
        }
        bottomView = View.inflate(mActivity, R.layout.fragment_user_collect_list_bottom, null);
        // Reading the static flag here lets a fragment created after edit mode was switched on
        // start with the right visibility.
        bottomView.setVisibility(UserCollectListActivity.isEdited ? View.VISIBLE : View.GONE);
        tv_selected_all = (TextView) bottomView.findViewById(R.id.tv_selected_all);
        tv_selected_all.setOnClickListener(this);
        tv_delete = (TextView) bottomView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        bottomLayout.addView(bottomView);
    }

    @Subscribe
    public void updateCollectEvent(CollectEvent event) {
        // Type -1 is the activity's edit toggle, and it only changes visibility and redraws the
        // rows. Any other type reloads the list.
        if (event.type == -1) {
            if (bottomView != null) {
                bottomView.setVisibility(UserCollectListActivity.isEdited ? View.VISIBLE : View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons do nothing on rapid repeat taps or when the list is empty.
        if (FastClickUtil.isFastClick() || dataList.size() == 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_selected_all:
                // Passing true copies the new state onto every row and redraws.
                setSelectedAll(!isSelectedAll, true);
                break;
            case R.id.tv_delete:
                String ids = getDeleteIds();
                if (TextUtils.isEmpty(ids)) {
                    AtyUtils.showShort(mActivity, "请选择要删除的收藏", false);
                    return;
                }
                deleteCollection(ids);
                break;
        }
    }

    /**
     * Returns the selected rows' ids joined by commas, or an empty string when none are selected.
     * Example: rows 7 and 9 selected produce "7,9,", and the trailing comma is then cut to give
     * "7,9".
     */
    public String getDeleteIds() {
        String ids = "";
        List<UserCollectList> datas = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            UserCollectList data = dataList.get(i);
            if (data.isSelected) {
                datas.add(data);
            }
        }
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                UserCollectList data = datas.get(i);
                ids += data.id + ",";
            }
            if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }

    private void deleteCollection(final String ids) {
        // Nothing is sent until the dialog is confirmed. The endpoint is chosen by type in the
        // same way as setUrl.
        new DefaultHintDialog(mActivity).showHintDialog2("确定删除所选收藏？", new ConfirmHintDialogListener() {

            @Override
            public void clickConfirmButton() {
                String url = "";
                switch (type) {
                    case 1:
                        url = "https://c.medshop.example/rest/delUserCollectMedicine";
                        break;
                    case 2:
                        url = "https://c.medshop.example/rest/delUserCollectDoctor";
                        break;
                    case 3:
                        url = "https://www.medshop.example/rest/deleteUserCollectLecture";
                        break;
                }
                Map<String, String> params = API.getParams("ids", ids);
                ZmOkGo.request(url, params).tag(getRequestTag()).execute(new OkGoSuccessListener(UserCollectListFragment.this, "删除收藏", "正在删除收藏...", 3, "删除收藏失败，请稍后再试！") {

                    @Override
                    public void onSuccessResponse(String result) {
                        // The select-all flag is cleared before the reload so the button shows the
                        // unselected state.
                        if (isSelectedAll) {
                            setSelectedAll(false, false);
                        }
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * Always updates the flag and the button icon. Only when isRefresh is true is the state copied
     * onto every row and the list redrawn. Callers pass false when the rows already agree or are
     * about to be replaced.
     */
    public void setSelectedAll(boolean b, boolean isRefresh) {
        isSelectedAll = b;
        if (tv_selected_all != null) {
            tv_selected_all.setCompoundDrawablesWithIntrinsicBounds(isSelectedAll ? R.drawable.ic_selected : R.drawable.ic_normal, 0, 0, 0);
        }
        if (isRefresh) {
            for (int i = 0; i < dataList.size(); i++) {
                UserCollectList data = dataList.get(i);
                data.isSelected = isSelectedAll;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCollectChanged() {
        // Called after a row's selection changes. The result is true only if no row is unselected,
        // e.g. three rows with one unselected give false. An empty list yields true.
        boolean isAll = true;
        for (int i = 0; i < dataList.size(); i++) {
            UserCollectList data = dataList.get(i);
            if (!data.isSelected) {
                isAll = false;
                break;
            }
        }
        setSelectedAll(isAll, false);
    }

}

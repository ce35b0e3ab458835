/*
 * Shows the current user's points records as a paged vertical list. Each override hands one piece
 * to the base recycler fragment: the layout, the divider, the adapter bound to the shared
 * dataList, the endpoint, the request parameters for the current page, and how each response is
 * turned into records.
 */
package cn.melvirio.medicine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.adapter.IntegralRecordListAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.IntegralRecordList;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

public class IntegralRecordListFragment extends BaseRecyclerFragment<IntegralRecordList> {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public BaseQuickAdapter<IntegralRecordList, BaseViewHolder> initAdapter() {
        return new IntegralRecordListAdapter(0,dataList);
    }

    @Override
    public String setUrl() {
        return  API.userPointList;
    }

    @Override
    public Map<String, String> setParams() {
        // With pageindex at 1 this sends userId, pageNo "1" and pageSize "20", so each page holds
        // at most 20 records.
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("pageNo", pageindex+"");
        params.put("pageSize", "20");
        return params;
    }

    @Override
    public List<IntegralRecordList> filterResponse(String json) {
        AtyUtils.i("用户积分记录列表", json);
        // Only a response accepted by API.filterJson is parsed; anything else yields null.
        if (API.filterJson(json)) {
            return API.parseJson(json, IntegralRecordList.class);
        }
        return null;
    }
}

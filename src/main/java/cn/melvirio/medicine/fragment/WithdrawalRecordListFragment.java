/*
 * Lists the current user's withdrawal records page by page through BaseRecyclerFragment. It also
 * places a fixed header above the list, built from the same row layout, given a gray background
 * and shown without its bottom divider. The request carries the user id, a class type from API and
 * the paging values.
 */
package cn.melvirio.medicine.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.adapter.WithdrawalRecordListAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.WithdrawalRecordList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

// 提现记录列表
public class WithdrawalRecordListFragment extends BaseRecyclerFragment<WithdrawalRecordList> {

    /**
     * Holds the header view currently in topLayout, so a later initTopView call can remove it.
     */
    private View topView;

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<WithdrawalRecordList, BaseViewHolder> initAdapter() {
        WithdrawalRecordListAdapter mAdapter = new WithdrawalRecordListAdapter(0, dataList);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.tiXianList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = API.getParams("userId", API.getUserId());
        // type comes from API.getClassType() rather than from a fragment argument.
        map.put("type", API.getClassType());
        map.put("pageNo", pageindex + "");
        // pageNo follows the inherited pageindex, and each page asks for 20 records.
        map.put("pageSize", 20 + "");
        return map;
    }

    @Override
    public List<WithdrawalRecordList> filterResponse(String result) {
        AtyUtils.i("收益记录列表", result);
        return API.filterJson(result) ? API.parseJson(result, WithdrawalRecordList.class) : null;
    }

    @Override
    public void initTopView() {
        // Removing the previous header first means repeated initTopView calls leave exactly one
        // header in topLayout rather than stacking copies.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        // Inflated with no parent and then added to topLayout explicitly.
        topView = View.inflate(mActivity, R.layout.item_withdrawal_record_list, null);
        topView.findViewById(R.id.ll_withdrawal_info)
                .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
        topView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        topLayout.addView(topView);
    }

}

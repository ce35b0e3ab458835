/*
 * Base list screen for clinics: a vertical list with dividers, backed by a HospitalListAdapter
 * over the base class's dataList. Subclasses supply the request URL and parameters.
 */
package cn.melvirio.medicine.customer.ui.second.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.customer.adapter.HospitalListAdapter;
import cn.melvirio.medicine.customer.bean.HospitalList;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public abstract class HospitalListFragment extends BaseRecyclerFragment<HospitalList> {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public BaseQuickAdapter<HospitalList, BaseViewHolder> initAdapter() {
        // The adapter wraps the base class's dataList directly, and the layout id 0 is handed to
        // HospitalListAdapter as given.
        HospitalListAdapter mAdapter = new HospitalListAdapter(0, dataList);
        return mAdapter;
    }

    @Override
    public List<HospitalList> filterResponse(String response) {
        // A response rejected by API.filterJson yields null instead of an empty list.
        return API.filterJson(response) ? API.parseJson(response, HospitalList.class) : null;
    }
}

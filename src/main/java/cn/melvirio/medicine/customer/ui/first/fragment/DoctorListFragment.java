/*
 * Abstract base for doctor lists. It supplies a vertical linear layout, light gray dividers of
 * padding_normal height, a DoctorListAdapter over the inherited dataList, and parsing of responses
 * into DoctorList items. Subclasses such as SearchDoctorListFragment add the request URL and
 * parameters.
 */
package cn.melvirio.medicine.customer.ui.first.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.adapter.DoctorListAdapter;
import cn.melvirio.medicine.customer.bean.DoctorList;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

/**
 * 医生列表
 */
public abstract class DoctorListFragment extends BaseRecyclerFragment<DoctorList> {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        ListItemDecoration decor = new ListItemDecoration(mActivity);
        decor.setDecorationColorRes(R.color.colorBgLighterGray);
        decor.setDecorationHeightRes(R.dimen.padding_normal);
        return decor;
    }

    @Override
    public BaseQuickAdapter<DoctorList, BaseViewHolder> initAdapter() {
        // The adapter wraps the inherited dataList, so it shows whatever list the base class fills
        // from filterResponse.
        DoctorListAdapter mAdapter = new DoctorListAdapter(0, dataList);
        return mAdapter;
    }

    @Override
    public List<DoctorList> filterResponse(String response) {
        AtyUtils.i("医生列表", response);
        // Only a response that passes API.filterJson is parsed into DoctorList items; any other
        // response returns null to the base class.
        if (API.filterJson(response)) {
            return API.parseJson(response, DoctorList.class);
        }
        return null;
    }
}

/*
 * Shows a paged list of patient evaluations for one doctor. The doctor id comes from the
 * arguments, and the type picks the consultation (0) or registration endpoint. filterResponse
 * parses each page and passes the first item's type and totalCount to setDoctorTalkCount. That
 * hook does nothing here, and DoctorDetailsFragment overrides it to show the count.
 */
package cn.melvirio.medicine.doctor.ui.first.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.doctor.adapter.DoctorTalkListAdapter;
import cn.melvirio.medicine.doctor.bean.DoctorTalkList;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class DoctorTalkListFragment extends BaseRecyclerFragment<DoctorTalkList> {

    /**
     * Protected so DoctorDetailsFragment can compare id with the logged-in user and choose its
     * header labels by type.
     */
    protected String id;
    protected int type;

    public static DoctorTalkListFragment getInstance(String id, int type) {
        DoctorTalkListFragment fragment = new DoctorTalkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);// 0问诊，1挂号
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // A missing id becomes an empty string, and a missing type becomes 0 (consultation).
        id = bundle.getString("id", "");
        type = bundle.getInt("type", 0);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<DoctorTalkList, BaseViewHolder> initAdapter() {
        DoctorTalkListAdapter mAdapter = new DoctorTalkListAdapter(0, dataList);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        // Any type other than 0 selects the registration evaluations endpoint.
        return type == 0 ? API.listHisWenzhenEvaluate : API.ListHisRegistrationEvaluate;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = API.getParams("physicianId", id);
        map.put("pageNo", pageindex + "");
        // Pages hold 20 evaluations.
        map.put("pageSize", 20 + "");
        return map;
    }

    @Override
    public List<DoctorTalkList> filterResponse(String json) {
        AtyUtils.i("问诊评价", json);
        if (API.filterJson(json)) {
            List<DoctorTalkList> data = API.parseJson(json, DoctorTalkList.class);
            // A null or empty page returns null and leaves the count unchanged. Only a non-empty
            // page reports a total, read from its first item.
            if (data != null && data.size() > 0) {
                DoctorTalkList list = data.get(0);
                setDoctorTalkCount(list.type, list.totalCount);
                return data;
            }
        }
        return null;
    }

    // 子类重写以显示评价总数
    protected void setDoctorTalkCount(int type, int count) {

    }
}

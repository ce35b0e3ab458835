/*
 * Pages through one kind of balance record, chosen by the type argument: 0 loads income records,
 * and any other value loads withdrawal records. The base recycler fragment calls setUrl and
 * setParams for each page and filterResponse to turn the reply into items. The adapter, built with
 * the same type, displays them. A bus UserEvent of type 2 reloads the list.
 */
package cn.melvirio.medicine.doctor.ui.third.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.doctor.adapter.DoctorBalanceRecordListAdapter;
import cn.melvirio.medicine.doctor.bean.DoctorBalanceRecordList;
import cn.melvirio.medicine.event.UserEvent;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public class DoctorBalanceRecordListFragment extends BaseRecyclerFragment<DoctorBalanceRecordList> {

    private int type;

    /**
     * The type is stored in the arguments bundle so initArguments can read it back; a missing
     * value defaults to 0, which is income.
     */
    public static DoctorBalanceRecordListFragment getInstance(int type) {
        DoctorBalanceRecordListFragment fragment = new DoctorBalanceRecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        this.type = arguments.getInt("type", 0);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<DoctorBalanceRecordList, BaseViewHolder> initAdapter() {
        // The adapter shares the base fragment's dataList, so the items the base adds to that list
        // are the ones it shows.
        DoctorBalanceRecordListAdapter mAdapter = new DoctorBalanceRecordListAdapter(0, dataList, type);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        // 0: income records, otherwise withdrawal records
        return type == 0 ? API.patientIncomeList
                : API.listBcUserWithdrawRecord;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        // pageindex comes from the base fragment, and the page size is fixed at 20.
        params.put("pageNo", "" + pageindex);
        params.put("pageSize", "20");
        return params;
    }

    @Override
    public List<DoctorBalanceRecordList> filterResponse(String response) {
        AtyUtils.i("0收益1提现" + type, response);
        // A reply that filterJson rejects yields null. Otherwise each parsed item is stamped with
        // this fragment's type, so every row records which list it came from.
        if (API.filterJson(response)) {
            List<DoctorBalanceRecordList> list = API.parseJson(response, DoctorBalanceRecordList.class);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).type = type;
            }
            return list;
        }
        return null;
    }

    @Subscribe
    public void updateUserEvent(UserEvent event) {
        // Only type 2 triggers a reload; the type 1 event posted after a profile save is ignored.
        if (event.type == 2) {
            refresh();
        }
    }
}

/*
 * Paged list of the current doctor's patients, filterable by name or phone. BaseRecyclerFragment
 * drives the loading: it asks setUrl and setParams for the request, turns responses into rows
 * through filterResponse, and keeps them in dataList, which the adapter shares. Child buttons in a
 * row open either the patient's prescription history in a container screen or the edit screen. An
 * edit result is patched into the existing row; a result without a position reloads the list.
 */
package cn.melvirio.medicine.doctor.ui.second.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.adapter.DoctorPatientListAdapter;
import cn.melvirio.medicine.doctor.bean.DoctorPatientList;
import cn.melvirio.medicine.doctor.ui.second.activity.AddDoctorPatientActivity;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class DoctorPatientListFragment extends BaseRecyclerFragment<DoctorPatientList> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Sent as patientNameOrTel. It starts empty and is never null, because refreshByKey maps null
     * to "".
     */
    private String key = "";

    public void refreshByKey(String key) {
        this.key = key == null ? "" : key;
        refresh();
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<DoctorPatientList, BaseViewHolder> initAdapter() {
        DoctorPatientListAdapter mAdapter = new DoctorPatientListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.myPatientIdPage;
    }

    @Override
    public Map<String, String> setParams() {
        // Seeded with the logged-in user as doctorId.
        Map<String, String> params = API.getParams("doctorId", API.getUserId());
        params.put("patientNameOrTel", key);
        // pageindex is kept by the base class; this list asks for 10 rows per page, the
        // prescription lists for 20.
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "10");
        return params;
    }

    @Override
    public List<DoctorPatientList> filterResponse(String response) {
        // A response rejected by filterJson yields null instead of a list.
        if (API.filterJson(response)) {
            return API.parseJson(response, DoctorPatientList.class);
        }
        return null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        if (FastClickUtil.isFastClick()) return;
        // position indexes dataList directly, since the adapter was built on that same list.
        DoctorPatientList item = dataList.get(position);
        switch (v.getId()) {
            case R.id.tv_prescribe_history: // 处方历史
                Bundle bundle = new Bundle();
                bundle.putString("userId", item.patientId);
                // Opens DoctorPatientPrescribeListFragment in a container titled "历史处方". The
                // fragment reads "userId" from its arguments, so the key must match.
                BaseContainerActivity.startContainerActivity(this, DoctorPatientPrescribeListFragment.class.getCanonicalName(), "历史处方", bundle);
                break;

            case R.id.iv_edit_patient: // 编辑居民信息
                addDoctorPatient(position, item);
                break;
        }
    }

    /**
     * Request code 1 is the one onActivityResult checks. The position and item are sent along so
     * the edit screen can return them.
     */
    public void addDoctorPatient(int position, DoctorPatientList dataBean) {
        startActivityForResult(new Intent(mActivity, AddDoctorPatientActivity.class)
                .putExtra("position", position)
                .putExtra("dataBean", dataBean), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // -1 means no position came back, so the whole list is reloaded. Otherwise only the
            // five patient fields are copied onto the existing row, and just that row is redrawn.
            int position = data.getIntExtra("position", -1);
            if (position == -1) {
                refresh();
            } else {
                DoctorPatientList dataBean = (DoctorPatientList) data.getSerializableExtra("dataBean");
                DoctorPatientList item = dataList.get(position);
                item.patientImage = dataBean.patientImage;
                item.patientName = dataBean.patientName;
                item.patientPhone = dataBean.patientPhone;
                item.patientSex = dataBean.patientSex;
                item.patientAge = dataBean.patientAge;
                adapter.notifyItemChanged(position);
            }
        }
    }

}

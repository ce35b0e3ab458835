/*
 * Paged list of the logged-in doctor's prescriptions from chuFangPage, filtered by the patient
 * name or phone in key. filterResponse takes the "data" array with fastjson and converts it to
 * beans with Gson. Subclasses change behaviour through isShowTop, isUser and setParams, which the
 * base class and initAdapter call.
 */
package cn.melvirio.medicine.doctor.ui.second.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.doctor.adapter.DoctorPrescribeListAdapter;
import cn.melvirio.medicine.doctor.bean.DoctorPrescribeDetails;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class DoctorPrescribeListFragment extends BaseRecyclerFragment<DoctorPrescribeDetails> {

    private Gson gson;
    /**
     * Protected so subclasses can send the same filter. refreshByKey keeps it non-null.
     */
    protected String key = "";

    public void refreshByKey(String key) {
        this.key = key == null ? "" : key;
        refresh();
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<DoctorPrescribeDetails, BaseViewHolder> initAdapter() {
        // The two flags are read once, when the adapter is built, so subclass overrides take
        // effect here.
        DoctorPrescribeListAdapter mAdapter = new DoctorPrescribeListAdapter(0, dataList, isShowTop(), isUser());
        return mAdapter;
    }

    protected boolean isShowTop() {
        return false;
    }

    protected boolean isUser() {
        return false;
    }

    @Override
    public String setUrl() {
        return API.chuFangPage;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        params.put("doctorId", API.getUserId());
        params.put("patientNameOrTel", "" + key);
        params.put("pageNo", pageindex + "");
        params.put("pageSize", 20 + "");
        return params;
    }

    @Override
    public List<DoctorPrescribeDetails> filterResponse(String response) {
        // Logs the raw response before any filtering.
        AtyUtils.i("我的处方", response);
        if (API.filterJson(response)) {
            JSONObject jsonObj = JSON.parseObject(response);
            JSONArray array = jsonObj.getJSONArray("data");
            // Created on first use and reused for later pages.
            if (gson == null) {
                gson = new Gson();
            }
            // The anonymous TypeToken subclass carries the generic List type, which a plain class
            // literal cannot express.
            List<DoctorPrescribeDetails> list = gson.fromJson(array.toString(), new TypeToken<List<DoctorPrescribeDetails>>() {
            }.getType());
            return list;
        }
        // A response rejected by filterJson yields null instead of a list.
        return null;
    }
}

/*
 * Lists doctors from API.doctorPage, filtered by region, hospital and department on top of the
 * name key inherited from SearchDoctorListFragment. Each refreshBy method stores one filter and
 * reloads. The other filters keep their values, so successive calls narrow the same query.
 * setParams sends every filter on each page request, with "" meaning no filter.
 */
package cn.melvirio.medicine.customer.ui.first.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.net.API;

import java.util.Map;

/**
 * 在线医生列表
 */
public class OnlineDoctorListFragment extends SearchDoctorListFragment {

    /**
     * Read from arguments with default 1; here it is used only in the log line in setParams.
     */
    private int type;//1-在线问诊2-在线挂号
    /**
     * Each filter starts as "", so the first request sends empty region, hospital and department
     * values.
     */
    private String provinceId = "";
    private String cityId = "";
    private String hospitalId = "";
    private String departmentId = "";

    public static OnlineDoctorListFragment getInstance(int type) {
        OnlineDoctorListFragment fragment = new OnlineDoctorListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        type = bundle.getInt("type", 1);
    }

    /**
     * 区域查询
     */
    public void refreshByNearby(String provinceId, String cityId) {
        this.provinceId = provinceId;
        this.cityId = cityId;
        // Null and "不限" both become "", e.g. refreshByNearby("不限", null) sends empty province and
        // city.
        if (this.provinceId == null || TextUtils.equals(this.provinceId, "不限")) {
            this.provinceId = "";
        }
        if (this.cityId == null || TextUtils.equals(this.cityId, "不限")) {
            this.cityId = "";
        }
        refresh();
    }

    /**
     * 医院查询
     */
    public void refreshByHospital(String hospitalId) {
        // Stores the value as given, without the null or "不限" mapping used for the region. Unlike
        // refreshByKey, this always reloads, even if the value has not changed.
        this.hospitalId = hospitalId;
        refresh();
    }

    /**
     * 科室查询
     */
    public void refreshByDepartment(String departmentId) {
        this.departmentId = departmentId;
        refresh();
    }

    @Override
    public String setUrl() {
        return API.doctorPage;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        // key is the protected field from SearchDoctorListFragment, so a name search set through
        // refreshByKey combines with the filters below.
        params.put("trueName", key);
        // 区域
        params.put("province", provinceId);
        params.put("city", cityId);
        // 医院
        params.put("hospitalId", hospitalId);
        // 科室
        params.put("keshiId", departmentId);
        // 分页
        params.put("pageNo", pageindex + "");
        // Fixed page size of 20, the same as the other lists.
        params.put("pageSize", "20");

        // Logs the type and the full parameter map for each request.
        AtyUtils.i("1在线问诊2在线挂号" + type, params.toString());
        return params;
    }
}

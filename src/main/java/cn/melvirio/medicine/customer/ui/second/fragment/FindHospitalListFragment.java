package cn.melvirio.medicine.customer.ui.second.fragment;

import android.text.TextUtils;

import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.net.API;

import java.util.Map;

public class FindHospitalListFragment extends HospitalListFragment {

    /**
     * The sort starts at "1" (distance), the option DefaultPop shows as selected; the other filters
     * start as empty strings. Each refresh method changes one filter and keeps the others.
     */
    private String typeId = "1";// 类型：1-距离排序；2-评论数排序；其他-服务人数排序
    private String provinceId = "";// 省
    private String cityId = "";// 市
    private String departmentId = "";// 科室ID

    /**
     * 根据类型刷新数据
     */
    public void refreshByType(String typeId) {
        this.typeId = typeId;
        refresh();
    }

    /**
     * 根据科室刷新数据
     */
    public void refreshDepartment(String departmentId) {
        this.departmentId = departmentId;
        refresh();
    }

    /**
     * 根据地区刷新数据
     */
    public void refreshByNearby(String provinceId, String cityId) {
        this.provinceId = provinceId;
        this.cityId = cityId;
        // A null value or the "不限" choice is sent as an empty string, so no province or city
        // filter is applied.
        if (this.provinceId == null || TextUtils.equals(this.provinceId, "不限")) {
            this.provinceId = "";
        }
        if (this.cityId == null || TextUtils.equals(this.cityId, "不限")) {
            this.cityId = "";
        }
        refresh();
    }

    @Override
    public String setUrl() {
        return API.listClinics;
    }

    @Override
    public Map<String, String> setParams() {
        // typeId "1" (the initial value) sorts by distance and "2" by evCount. Anything else sorts
        // by usCountd.
        String order = typeId.equals("1") ? "distance" : typeId.equals("2") ? "evCount" : "usCountd";
        Map<String, String> params = API.getParams();
        params.put("hospitalName", "");
        params.put("order", order);
        params.put("orderType", "");
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("hlat", String.valueOf(MyApplication.latitude));
        params.put("hlong", String.valueOf(MyApplication.longitude));
        params.put("keshiId", departmentId);
        params.put("pageNo", "" + pageindex);
        params.put("pageSize", "20");
        return params;
    }
}

/*
 * Lists hospitals from API.listClinics whose name matches a search key, sorted ascending by
 * distance and paged 20 at a time. The key starts from the fragment arguments and changes through
 * refreshByKey, which reloads only when it differs.
 */
package cn.melvirio.medicine.customer.ui.first.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.medicine.customer.ui.second.fragment.HospitalListFragment;
import cn.melvirio.medicine.net.API;

import java.util.Map;

/**
 * 搜索医院列表
 */
public class SearchHospitalListFragment extends HospitalListFragment {

    private String key = "";

    /**
     * Null is treated as "", and an unchanged key returns without calling refresh.
     */
    public void refreshByKey(String key) {
        key = key == null ? "" : key;
        if (!TextUtils.equals(this.key, key)) {
            this.key = key;
            refresh();
        }
    }

    public static SearchHospitalListFragment getInstance(String key) {
        SearchHospitalListFragment fragment = new SearchHospitalListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        key = bundle.getString("key", "");
    }

    @Override
    public String setUrl() {
        return API.listClinics;
    }

    @Override
    public Map<String, String> setParams() {
        // Each request asks for results ordered by the "distance" field ascending, with the key
        // sent as hospitalName.
        Map<String, String> params = API.getParams();
        // 排序方式
        params.put("orderType", "asc");
        // 排序字段
        params.put("order", "distance");
        // 搜索关键字
        params.put("hospitalName", key);
        // 分页
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "20");
        return params;
    }
}

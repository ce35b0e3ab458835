/*
 * Lists doctors from API.doctorPage whose trueName matches a search key, paged 20 at a time. The
 * key comes from the fragment arguments at creation, and later from refreshByKey, which reloads
 * only when the key changes.
 */
package cn.melvirio.medicine.customer.ui.first.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.medicine.net.API;

import java.util.Map;

/**
 * 搜索医生列表
 */
public class SearchDoctorListFragment extends DoctorListFragment {

    /**
     * Protected so OnlineDoctorListFragment sends the same key with its extra filters.
     */
    protected String key = "";

    public void refreshByKey(String key) {
        // Null is treated as "", and an unchanged key skips the reload, e.g. searching "张" twice
        // loads once.
        key = key == null ? "" : key;
        if (!TextUtils.equals(this.key, key)) {
            this.key = key;
            refresh();
        }
    }

    public static SearchDoctorListFragment getInstance(String key) {
        SearchDoctorListFragment fragment = new SearchDoctorListFragment();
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
        return API.doctorPage;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        params.put("trueName", key);
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "20");
        return params;
    }
}

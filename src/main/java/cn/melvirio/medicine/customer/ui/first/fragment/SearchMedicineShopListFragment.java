/*
 * Searches the list from API.listTuijianHospital by name, sending type "0" and the key as
 * hospitalName, paged 20 at a time. It builds on MedicineShopListFragment. The key starts from the
 * fragment arguments and changes through refreshByKey, which reloads only when it differs.
 */
package cn.melvirio.medicine.customer.ui.first.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.medicine.customer.ui.third.fragment.MedicineShopListFragment;
import cn.melvirio.medicine.net.API;

import java.util.Map;

/**
 * 搜索药店列表
 */
public class SearchMedicineShopListFragment extends MedicineShopListFragment {

    private String key = "";

    public void refreshByKey(String key) {
        // Null is treated as "", and refresh runs only for a key different from the stored one.
        key = key == null ? "" : key;
        if (!TextUtils.equals(this.key, key)) {
            this.key = key;
            refresh();
        }
    }

    public static SearchMedicineShopListFragment getInstance(String key) {
        SearchMedicineShopListFragment fragment = new SearchMedicineShopListFragment();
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
        return API.listTuijianHospital;
    }

    @Override
    public Map<String, String> setParams() {
        // type "0" goes into the base parameters before the key and paging values.
        Map<String, String> params = API.getParams("type", "0");
        params.put("hospitalName", key);
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "20");
        return params;
    }
}

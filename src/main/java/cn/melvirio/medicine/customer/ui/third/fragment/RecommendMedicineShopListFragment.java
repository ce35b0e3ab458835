/*
 * Recommended-pharmacy list that requests API.listTuijianHospital with type 1, the location held
 * in MyApplication, and paging.
 */
package cn.melvirio.medicine.customer.ui.third.fragment;

import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.net.API;

import java.util.Map;

public class RecommendMedicineShopListFragment extends MedicineShopListFragment {

    @Override
    public String setUrl() {
        return API.listTuijianHospital;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("type", "1");
        params.put("hlat", String.valueOf(MyApplication.latitude));
        params.put("hlong", String.valueOf(MyApplication.longitude));
        // pageindex comes from the base fragment, so each request sends the current page with a
        // fixed page size of 10.
        params.put("pageNo", "" + pageindex);
        params.put("pageSize", "10");
        return params;
    }

}

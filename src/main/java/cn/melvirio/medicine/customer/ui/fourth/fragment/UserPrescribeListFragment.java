/*
 * Reuses DoctorPrescribeListFragment's prescription list for the patient side: both flag overrides
 * return true, and the request is keyed by patientId set to the current user id, paged twenty per
 * page.
 */
package cn.melvirio.medicine.customer.ui.fourth.fragment;

import cn.melvirio.medicine.doctor.ui.second.fragment.DoctorPrescribeListFragment;
import cn.melvirio.medicine.net.API;

import java.util.Map;

public class UserPrescribeListFragment extends DoctorPrescribeListFragment {

    @Override
    protected boolean isShowTop() {
        return true;
    }

    @Override
    protected boolean isUser() {
        return true;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        params.put("patientId", API.getUserId());
        params.put("pageNo", "" + pageindex);
        params.put("pageSize", "20");
        return params;
    }

}

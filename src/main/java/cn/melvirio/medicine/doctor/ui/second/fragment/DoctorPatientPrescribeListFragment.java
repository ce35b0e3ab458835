/*
 * Narrows the prescription list to one patient by adding patientId to the inherited request; URL,
 * parsing and adapter come from DoctorPrescribeListFragment. The patient id is read from the
 * fragment arguments, which getInstance fills.
 */
package cn.melvirio.medicine.doctor.ui.second.fragment;

import android.os.Bundle;

import cn.melvirio.medicine.net.API;

import java.util.Map;

public class DoctorPatientPrescribeListFragment extends DoctorPrescribeListFragment {

    private String userId;

    public static DoctorPatientPrescribeListFragment getInstance(String userId) {
        DoctorPatientPrescribeListFragment fragment = new DoctorPatientPrescribeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isShowTop() {
        return true;
    }

    @Override
    public Map<String, String> setParams() {
        // the patient id comes in through the fragment arguments
        if (userId == null && getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        Map<String, String> params = API.getParams();
        params.put("patientId", userId);
        params.put("doctorId", API.getUserId());
        // The inherited key stays "" unless refreshByKey is called.
        params.put("patientNameOrTel", key);
        params.put("pageNo", pageindex + "");
        params.put("pageSize", 20 + "");
        return params;
    }
}

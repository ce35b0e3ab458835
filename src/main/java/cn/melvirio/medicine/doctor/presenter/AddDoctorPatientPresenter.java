package cn.melvirio.medicine.doctor.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.doctor.view.AddDoctorPatientView;
import cn.melvirio.medicine.net.API;


import java.util.Map;

public class AddDoctorPatientPresenter extends BasePresenter {

    protected AddDoctorPatientView mAddDoctorPatientView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        if (iBaseView instanceof AddDoctorPatientView) {
            mAddDoctorPatientView = (AddDoctorPatientView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        if (mAddDoctorPatientView != null) {
            mAddDoctorPatientView = null;
        }
    }

    public void addDoctorPatient(String id, String name, String age, String phone, String sex) {
        if (mAddDoctorPatientView != null) {
            Map<String, String> map = API.getParams("id", id);
            map.put("doctorId", API.getUserId());
            map.put("patientName", name);
            map.put("patientAge", age);
            map.put("patientPhone", phone);
            map.put("patientSex", sex);
            ZmOkGo.request(API.updateMyPatient, map).tag(mAddDoctorPatientView.getRequestTag())
                    .execute(new OkGoSuccessListener(mAddDoctorPatientView, "添加患者", "正在保存患者信息...", 3, "保存患者信息失败，请稍后再试！") {
                @Override
                public void onSuccessResponse(String result) {
                    if (mAddDoctorPatientView != null) {
                        mAddDoctorPatientView.addDoctorPatientSuccess(id, name, age, phone, sex);
                    }
                }
            });
        }
    }
}

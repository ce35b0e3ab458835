/*
 * Callback that delivers a created patient's id, name, age, phone and sex to the screen.
 */
package cn.melvirio.medicine.doctor.view;

import cn.melvirio.aframework.view.IBaseView;

public interface AddDoctorPatientView extends IBaseView {
    void addDoctorPatientSuccess(String id, String name, String age, String phone, String sex);
}

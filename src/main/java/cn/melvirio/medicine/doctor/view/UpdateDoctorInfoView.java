/*
 * User-info callbacks plus one signal that the doctor profile save succeeded.
 */
package cn.melvirio.medicine.doctor.view;

import cn.melvirio.medicine.view.UserInfoView;

public interface UpdateDoctorInfoView extends UserInfoView {
    void updateDoctorInfoSuccess();
}

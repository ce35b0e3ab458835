/*
 * Callback that hands the loaded prescription details to the screen for display.
 */
package cn.melvirio.medicine.doctor.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.doctor.bean.DoctorPrescribeDetails;

public interface DoctorPrescribeDetailsView extends IBaseView {
    void setDoctorPrescribeDetails(DoctorPrescribeDetails dataBean);
}

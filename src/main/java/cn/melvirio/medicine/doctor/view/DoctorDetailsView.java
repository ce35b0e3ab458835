/*
 * Callbacks for the doctor details screen: the loaded details, a created order, and the collect
 * result carrying the doctor id and the isCollect flag.
 */
package cn.melvirio.medicine.doctor.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.doctor.bean.DoctorAddOrder;
import cn.melvirio.medicine.doctor.bean.DoctorDetails;

public interface DoctorDetailsView extends IBaseView {
    void setDoctorDetails(DoctorDetails dataBean);

    void addOrderSuccess(DoctorAddOrder dataBean);

    void addCollectSuccess(String doctorId, boolean isCollect);
}

/*
 * Callback through which a successful order payment, with its type and PayOrderData, reaches the
 * screen.
 */
package cn.melvirio.medicine.doctor.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.PayOrderData;

public interface AddDoctorOrderView extends IBaseView {
    void payOrderSuccess(int type, PayOrderData dataBean);
}

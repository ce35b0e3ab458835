/*
 * Adds to the customer order callbacks two doctor-side results: a confirmed order with its id and
 * list item, and a finished order's id.
 */
package cn.melvirio.medicine.doctor.view;

import cn.melvirio.medicine.customer.view.CustomerOrderView;
import cn.melvirio.medicine.doctor.bean.DoctorOrderList;

public interface DoctorOrderView extends CustomerOrderView {
    void confirmOrderSuccess(String orderId, DoctorOrderList dataBean);

    void finishOrderSuccess(String orderId);
}

/*
 * Carries an order's id, number and date, all as strings.
 */
package cn.melvirio.medicine.doctor.bean;

import java.io.Serializable;

public class DoctorAddOrder implements Serializable {
	public String orderId;
	public String orderNo;
	public String orderDate;
}

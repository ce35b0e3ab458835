/*
 * Holds a single unread count.
 */
package cn.melvirio.medicine.doctor.bean;

import java.io.Serializable;

public class DoctorUnreadCount implements Serializable{
	public int count;
}

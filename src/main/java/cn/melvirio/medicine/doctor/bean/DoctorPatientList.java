/*
 * Holds one patient entry: ids, image, name, phone, sex and age, all as strings.
 */
package cn.melvirio.medicine.doctor.bean;

import java.io.Serializable;

public class DoctorPatientList implements Serializable {
	public String id;
	public String patientId;
	public String patientImage;
	public String patientName;
	public String patientPhone;
	public String patientSex;
	public String patientAge;
}

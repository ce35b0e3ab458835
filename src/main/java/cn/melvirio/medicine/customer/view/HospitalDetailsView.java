/*
 * View contract that receives a hospital's details object and, through a separate method, its list
 * of doctors.
 */
package cn.melvirio.medicine.customer.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.bean.DoctorList;
import cn.melvirio.medicine.customer.bean.HospitalDetails;

import java.util.List;

public interface HospitalDetailsView extends IBaseView {

	void setHospitalDetails(HospitalDetails hospitalDetails);
	void setHospitalDoctorList(List<DoctorList> doctorList);
}

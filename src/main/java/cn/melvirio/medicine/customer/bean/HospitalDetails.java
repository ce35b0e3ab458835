/*
 * Hospital detail record with its top image, introduction and a nested list of featured doctors
 * held as DoctorList entries.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;
import java.util.List;

public class HospitalDetails implements Serializable {

    public String id;
    public String img2;//顶部医院图片
    public String hospitalName;//医院名称，
    public String introduction;//简介，
    public List<DoctorList> doctorInfo;//专家名医

}

/*
 * Maps a prescription detail payload with Gson. @SerializedName binds JSON keys such as
 * patientName, caseTitle and caseInfo to fields with different names. The "subs" array fills the
 * medicine list.
 */
package cn.melvirio.medicine.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoctorPrescribeDetails implements Serializable {
    public String id;
    public String userId;
    @SerializedName("patientName")
    public String userName;
    @SerializedName("patientSex")
    public String userSex;
    @SerializedName("patientAge")
    public String userAge;
    @SerializedName("doctorName")
    public String doctor;
    @SerializedName("departmentName")
    public String department;
    public String createDate;
    @SerializedName("caseTitle")
    public String symptom;
    @SerializedName("caseResult")
    public String content1;
    /**
     * content2 and content3 have no annotation, so they bind to JSON keys that match their own
     * names.
     */
    public String content2;
    public String content3;
    @SerializedName("caseInfo")
    public String content4;

    @SerializedName("subs")
    public List<DoctorPrescribeMedicineList> medicineList;

}

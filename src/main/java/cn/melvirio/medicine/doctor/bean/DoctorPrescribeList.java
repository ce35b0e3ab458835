/*
 * Summary row for a prescription. Gson fills userName, userSex, userAge, doctor and symptom from
 * the JSON keys given in @SerializedName, and fills the other fields from keys that match their
 * names.
 */
package cn.melvirio.medicine.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DoctorPrescribeList implements Serializable {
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
    public String createDate;
    @SerializedName("caseTitle")
    public String symptom;
    public String prescription;
}

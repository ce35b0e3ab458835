/*
 * One medicine line from the "subs" array; @SerializedName maps the keys mingc, guig, shul, yongfa
 * and yongl onto name, spec, count, yongFa and yongLiang.
 */
package cn.melvirio.medicine.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DoctorPrescribeMedicineList implements Serializable {
    public String id;
    public String orderId;
    @SerializedName("mingc")
    public String name;
    @SerializedName("guig")
    public String spec;
    @SerializedName("shul")
    public String count;
    @SerializedName("yongfa")
    public String yongFa;
    @SerializedName("yongl")
    public String yongLiang;
    public String listorder;

}

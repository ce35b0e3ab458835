/*
 * Holds one medicine line of a prescription as five strings; the no-argument constructor sets each
 * one to an empty string rather than null.
 */
package cn.melvirio.medicine.doctor.bean;

import java.io.Serializable;

public class AddDoctorPrescribeMedicine implements Serializable {

    public AddDoctorPrescribeMedicine() {
        this("", "", "", "", "");
    }

    public AddDoctorPrescribeMedicine(String mingc, String guig, String shul, String yongfa, String yongl) {
        this.mingc = mingc;
        this.guig = guig;
        this.shul = shul;
        this.yongfa = yongfa;
        this.yongl = yongl;
    }

    public String mingc;
    public String guig;
    public String shul;
    public String yongfa;
    public String yongl;
}

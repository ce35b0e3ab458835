/*
 * Groups two int values, a label and an Activity class for one menu entry; the no-argument
 * constructor leaves all four fields at their defaults.
 */
package cn.melvirio.medicine.doctor.bean;

import android.app.Activity;

import java.io.Serializable;

public class DoctorMainMenu implements Serializable {

    public DoctorMainMenu() {
    }

    public DoctorMainMenu(int imageLogo, int imageBg, String name, Class clazz) {
        this.imageLogo = imageLogo;
        this.imageBg = imageBg;
        this.name = name;
        this.clazz = clazz;
    }

    public int imageLogo;
    public int imageBg;
    public String name;
    public Class<Activity> clazz;
}

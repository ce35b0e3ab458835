/*
 * Doctor summary record with profile, workplace, rating and service count.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

public class DoctorList implements Serializable {

    public String id;
    public String userImage;//头像图片，
    public String trueName;//昵称
    public String departmentName;//科室名，
    public String hospitalName;//医院名称
    public String shanch;//擅长，
    public String evalRate;//五星评分
    public String doctorId;//医生Id，
    public int serviceCount;//服务次数

    /**
     * Substitutes "0" for a missing rating, so callers can display or parse it without a null
     * check.
     */
    public String getEvalRate() {
        return evalRate == null ? "0" : evalRate;
    }
}

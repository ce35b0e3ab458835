/*
 * Wraps a list of reviews together with a type and a review count.
 */
package cn.melvirio.medicine.doctor.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorTalk implements Serializable {
    public List<DoctorTalkList> talkList;
    public int type;
    public int count;// 评价个数
}

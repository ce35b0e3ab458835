/*
 * Carries the same slot fields as ReserveSetData but all as strings, including the person count.
 * The five-argument constructor fills them in the order type, switch, start, end, count, which
 * callers must follow because every parameter is a String.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

public class ReserveSetJson implements Serializable {

    public String subsectionType;//时间段类型 1上午 2下午
    public String onOff;//开关
    public String subsectionStartTime;
    public String subsectionEndTime;
    public String subsectionPersonNum;//人数

    public ReserveSetJson() {
    }

    public ReserveSetJson(String subsectionType, String onOff, String subsectionStartTime, String subsectionEndTime, String subsectionPersonNum) {
        this.subsectionType = subsectionType;
        this.onOff = onOff;
        this.subsectionStartTime = subsectionStartTime;
        this.subsectionEndTime = subsectionEndTime;
        this.subsectionPersonNum = subsectionPersonNum;
    }
}

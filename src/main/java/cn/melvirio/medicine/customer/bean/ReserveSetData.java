/*
 * Stored reservation time-slot setting: slot type, weekday, on/off switch, start and end time, and
 * person limit held as an int.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

public class ReserveSetData implements Serializable {

    public String id;
    public String physicianid;//用户Id
    public String onOff;//开关
    public String subsectionStartTime;
    public String subsectionEndTime;
    public String subsectionType;//时间段类型 1上午 2下午
    public int subsectionPersonNum;//设置人数
    public int subsectionWeek;//时间段星期
}

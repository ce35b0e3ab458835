/*
 * One goods activity: its note, a "1" joined flag and a count.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class GoodsActiveList implements Serializable {

    public String info;// 活动说明
    public String isCheck;// ="1"已参加
    public int count;// 数量
}

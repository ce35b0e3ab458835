/*
 * Holds the serial number returned when a card is bound.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class BindCardBean implements Serializable {

    public String tranceNum;// 绑卡流水号
}

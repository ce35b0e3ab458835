/*
 * Holds one line of logistics info for an order.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class OrderLogsBean implements Serializable {

    public String logInfo;// 物流信息
}

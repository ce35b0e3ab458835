/*
 * Holds one feedback type name as a single serializable field.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class FeedBackType implements Serializable {

    public String name;// 反馈类型
}

/*
 * Receiver name, phone and address of a delivery, all strings.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class UserAddress implements Serializable {

    public String shouhr;// 收货人
    public String shdh;// 收货电话
    public String shdz;// 收货地址
}

/*
 * Holds the opening bank name of a card as one field.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class BandCardBean implements Serializable {

    public String bankName;// 开户行
}

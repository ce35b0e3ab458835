/*
 * One withdrawal record: date, title and amount, all strings.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class WithdrawalRecordList implements Serializable {

    public String createDate;
    public String title;
    public String money;
}

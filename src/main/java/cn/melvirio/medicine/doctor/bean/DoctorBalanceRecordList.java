/*
 * One balance record; type 0 makes getRemark return remarks and getMoney add "+", any other type
 * returns withdraw and adds "-".
 */
package cn.melvirio.medicine.doctor.bean;

import java.io.Serializable;

public class DoctorBalanceRecordList implements Serializable {
    public String createDate;
    public int type;// 0：充值；1：提现 
    public String remarks;// 充值来源
    public String withdraw;// 提现
    public String money;
    public String withdrawStatus;

    public String getRemark() {
        return type == 0 ? remarks : withdraw;
    }

    public String getMoney() {
        return type == 0 ? "+" + money : "-" + money;
    }
}

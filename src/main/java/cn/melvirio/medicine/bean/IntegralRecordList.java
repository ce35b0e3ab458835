/*
 * One points change record; both point values are kept as strings, not numbers.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class IntegralRecordList implements Serializable {

    public String createDate;
    public String pointChange;// 变动积分，负数以"-"开头
    public String pointCurrent;// 变动后积分
    public String remark;
}

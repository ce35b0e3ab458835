/*
 * A user's medication record: name, quantity, details and creation date, all held as strings.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

public class UserMedicineList implements Serializable {

    public String id;
    public String bcUserId;//用户ID
    public String useName;//用药名称
    public String useNum;//用药数量
    public String useInfo;//用药信息
    public String createDate;//创建时间
}

/*
 * An address entry: the UserAddress fields plus id, region, coordinates as strings, a default flag
 * and a local edit state.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class UserAddressList extends UserAddress implements Serializable {

    public String id;
    public String province;
    public String city;
    public String country;
    public String addrLat;
    public String addrLong;
    public String defaultFlag;// ="1"默认地址
    public int edit_type;// 本地：1已删除，2已修改
}

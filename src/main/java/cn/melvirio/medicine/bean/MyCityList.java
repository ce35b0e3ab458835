/*
 * Area entry with id and name; neither constructor sets isSelected, so it starts false.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class MyCityList implements Serializable {

    public String id;// 地区id
    public String cityName;// 地区名称
    public boolean isSelected;

    public MyCityList() {
    }

    public MyCityList(String id, String cityName) {
        this.id = id;
        this.cityName = cityName;
    }
}

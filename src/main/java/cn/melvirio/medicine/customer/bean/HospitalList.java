/*
 * Hospital list entry whose coordinates arrive as strings; getLatitude and getLongitude parse them
 * into doubles for map or distance use.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

public class HospitalList implements Serializable {

    public String id;
    public String img1;//小图片
    public String hospitalName;//医院名称
    public String hlat;//纬度
    public String hlong;//经度
    public String business;//营业时间，
    public double distance;

    public HospitalList() {
        super();
    }

    public HospitalList(String id, String hospitalName) {
        this.id = id;
        this.hospitalName = hospitalName;
    }

    /**
     * Returns 0 when hlat is null or not numeric; e.g. "31.23" gives 31.23 but "" gives 0.
     */
    public double getLatitude() {
        double latitude = 0;
        try {
            latitude = Double.parseDouble(hlat);
        } catch (Exception e) {
        }
        return latitude;
    }

    /**
     * Same rule as getLatitude, applied to hlong.
     */
    public double getLongitude() {
        double longitude = 0;
        try {
            longitude = Double.parseDouble(hlong);
        } catch (Exception e) {
        }
        return longitude;
    }
}

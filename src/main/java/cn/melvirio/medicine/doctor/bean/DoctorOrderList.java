/*
 * One order row shared by two order kinds. The app-set type decides which status field getStatus
 * reads. remainingTime is also reached through the expire-seconds accessors.
 */
package cn.melvirio.medicine.doctor.bean;

import java.io.Serializable;

public class DoctorOrderList implements Serializable {
    public String id;
    public String patientId;//用户id
    public String patientName;
    public String sex;//性别；1：男，2：女
    public String age;//年龄
    public String hospitalName;
    public String patientPhone;
    public String patientImg;
    public String createDate;//订单时间
    public String registrationStatus;//接诊状态；1：待接诊；2：待查看；3：待诊断；4：完成服务；5：订单取消  注:挂号时用此字段
    public String interrogationStatus;//问诊状态；1：待接询；2：待诊断；3：完成服务；4：订单取消 注:问诊时用此字段

    public String registrationDate;//就诊时间
    public String registrationCase;//内容
    public String registrationNumber;//号源

    public String hxusername;//环信用户名
    public long remainingTime;//订单取消时间

    public int type;//自定义值 1：问诊；2：挂号  两个接口共用此字段区分订单类型

    /**
     * type 1 reads interrogationStatus and any other type reads registrationStatus; null or
     * non-numeric text gives 0, so type 2 with registrationStatus "3" returns 3.
     */
    public int getStatus() {
        int status = 0;
        try {
            status = Integer.parseInt(type == 1 ? interrogationStatus : registrationStatus);
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * remainingTime is read and written as is, with no unit conversion.
     */
    public long getExpireSeconds() {
        return remainingTime;
    }

    public void setExpireSeconds(long time) {
        remainingTime = time;
    }
}

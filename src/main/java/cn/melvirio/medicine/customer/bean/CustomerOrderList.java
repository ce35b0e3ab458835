/*
 * Order record shared by consultations (type 1) and registrations (type 2). Gson annotations map
 * the registration field names onto the shared fields, so one class serves both kinds. getStatus
 * turns the status text into an int. getExpireSeconds works out the seconds left before an order
 * lapses, using -1 as a "not yet computed" marker and caching the result back into the field.
 */
package cn.melvirio.medicine.customer.bean;

import android.text.TextUtils;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.medicine.bean.AppConfig;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CustomerOrderList implements Serializable {

    public String id;//订单Id
    public String confirmDate;//接诊时间
    public String createDate;//下单时间
    public String userId;//用户Id
    public String userImage;//用户头像
    public String userName;//用户名称
    public String userHospital;//工作单位
    /*医生聊天信息*/
    public String doctorPhone;//医生电话
    public String hxpassword;//环信密码
    public String hxusername;//环信用户
    public String physicianId;//医生用户Id

    /**
     * Gson accepts "orderStatus", "registrationStatus" or "interrogationStatus" as the JSON key,
     * so both order kinds fill this one field.
     */
    @SerializedName(value = "orderStatus", alternate = {"registrationStatus", "interrogationStatus"})
    public String orderStatus;//挂号状态 1已预约 2已挂号 3待评价 4已完成 5已取消--- 问诊状态 1待接诊 2问诊中 3待评价 4已完成 5已取消
    @SerializedName(value = "registrationDate")
    public String orderTime;//预约时间 、 挂号开始时间
    @SerializedName(value = "aheadPeople")
    public String orderCount;//前面的人数 、 问诊排名
    @SerializedName(value = "registrationCase")
    public String orderRemark;//挂号备注 、 挂号症状
    /**
     * Filled from "remainingTime"; a value of -1 makes getExpireSeconds compute the remaining time
     * locally instead.
     */
    @SerializedName(value = "remainingTime")
    public long ExpireSeconds;//订单过期剩余时间秒

    public int type;//1 问诊 2 挂号

    /**
     * Returns 0 when the status is null or not an integer, since any parse failure is swallowed.
     */
    public int getStatus() {
        int orderStatus = 0;
        try {
            orderStatus = Integer.parseInt(this.orderStatus);
        } catch (Exception e) {
        }
        return orderStatus;
    }

    public long getExpireSeconds() {
        // The field is set to 0 before any branch, so later calls return the cached value without
        // recomputing, even when no countdown applies.
        if (ExpireSeconds == -1) {
            ExpireSeconds = 0;
            // Only consultation orders in status 1 or 2 get a countdown; every other order keeps
            // 0.
            if (type == 1 && (TextUtils.equals(orderStatus, "1") || TextUtils.equals(orderStatus, "2"))) {
                // Timeouts come from the app_config JSON stored in shared preferences; if none is
                // stored, the result stays 0.
                String app_config = API.getSharedPreferences(AfApplication.appContext).getString("app_config", "");
                if (!TextUtils.isEmpty(app_config)) {
                    AppConfig data = JSON.parseObject(app_config, AppConfig.class);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    int minute = 0;
                    try {
                        // Status 1 counts from createDate plus doctorOrderCancel minutes; status 2
                        // counts from confirmDate plus doctorOrderFinish minutes. Both dates must
                        // match the yyyy-MM-dd HH:mm:ss pattern.
                        if (TextUtils.equals(orderStatus, "1")) {
                            date = sdf.parse(createDate);
                            minute = Integer.parseInt(data.doctorOrderCancel);
                        } else if (TextUtils.equals(orderStatus, "2")) {
                            date = sdf.parse(confirmDate);
                            minute = Integer.parseInt(data.doctorOrderFinish);
                        }
                    } catch (Exception e) {
                        // A bad date or minute value sets the deadline to now plus 0 minutes, so
                        // the result ends up 0.
                        date = new Date();
                        minute = 0;
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar is lenient by default, so minutes past 59 roll into the hour; e.g.
                    // 10:50 plus 30 minutes gives 11:20.
                    calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + minute);
                    Date time = calendar.getTime();
                    // The difference is in milliseconds, clamped at 0 and then divided by 1000;
                    // e.g. 90,500 ms left becomes 90 seconds.
                    ExpireSeconds = time.getTime() - new Date().getTime();
                    if (ExpireSeconds < 0) {
                        ExpireSeconds = 0;
                    }
                    ExpireSeconds = ExpireSeconds / 1000;
                }
            }
        }
        return ExpireSeconds;
    }

    public void setExpireSeconds(long expireSeconds) {
        ExpireSeconds = expireSeconds;
    }

}

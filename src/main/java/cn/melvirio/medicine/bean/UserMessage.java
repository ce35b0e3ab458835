package cn.melvirio.medicine.bean;

import cn.melvirio.medicine.doctor.bean.DoctorUnreadCount;

import java.io.Serializable;

/**
 * Unread count plus the latest message.
 */
public class UserMessage extends DoctorUnreadCount implements Serializable {

    public String createDate;// 最新消息时间
    public String msgTitle;// 最新消息标题
}

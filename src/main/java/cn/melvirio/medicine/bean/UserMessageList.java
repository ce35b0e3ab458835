/*
 * One message entry carrying both msg and notice title, description and info, plus readFlag as a
 * string.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class UserMessageList implements Serializable {

    public String id;
    public String createDate;
    public String readFlag;// ="1"已读
    public String msgTitle;
    public String msgDes;
    public String msgInfo;
    public String noticeTitle;
    public String noticeDes;
    public String noticeInfo;
}

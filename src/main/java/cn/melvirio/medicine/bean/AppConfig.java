/*
 * Holds app settings as strings: three hot-search words, a complaint phone and two order timeouts.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class AppConfig implements Serializable {

    public String hotSearch1;// 热门搜索1
    public String hotSearch2;// 热门搜索2
    public String hotSearch3;// 热门搜索3
    public String tsphone;// 投诉电话
    public String doctorOrderCancel;// 挂号单自动取消（分钟）
    public String doctorOrderFinish;// 挂号单自动完成（分钟）
}

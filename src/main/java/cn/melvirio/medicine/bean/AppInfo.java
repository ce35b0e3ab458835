/*
 * Plain serializable holder of eighteen public String fields, appInfo1 to appInfo18, with no
 * logic.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

/**
 * The app's text pages (agreements, intros...), one field per page.
 */
public class AppInfo implements Serializable {

    /**
     * Fields are only numbered; nothing in this class ties a number to a page.
     */
    public String appInfo1;
    public String appInfo2;
    public String appInfo3;
    public String appInfo4;
    public String appInfo5;
    public String appInfo6;
    public String appInfo7;
    public String appInfo8;
    public String appInfo9;
    public String appInfo10;
    public String appInfo11;
    public String appInfo12;
    public String appInfo13;
    public String appInfo14;
    public String appInfo15;
    public String appInfo16;
    public String appInfo17;
    public String appInfo18;
}

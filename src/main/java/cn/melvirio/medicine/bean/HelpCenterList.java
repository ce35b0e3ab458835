/*
 * One help center entry: a title and its contents text.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class HelpCenterList implements Serializable {

    public String title;
    public String contents;
}

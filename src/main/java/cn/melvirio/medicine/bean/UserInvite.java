/*
 * One invited user: name, join date and score, all strings.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class UserInvite implements Serializable {

    public String userName;
    public String createDate;
    public String score;
}

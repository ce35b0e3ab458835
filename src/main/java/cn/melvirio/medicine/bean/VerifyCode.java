/*
 * Wraps a verification code string; the one-argument constructor sets it directly.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class VerifyCode implements Serializable {

    public String code;// "-1"为获取失败

    public VerifyCode() {
    }

    public VerifyCode(String code) {
        this.code = code;
    }
}

/*
 * DefaultHintDialog calls clickConfirmButton on confirm, then closes itself.
 */
package cn.melvirio.aframework.listener;

/**
 * 提示对话框：确定按钮回调
 */
public interface ConfirmHintDialogListener {

    void clickConfirmButton();
}

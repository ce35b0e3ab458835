/*
 * Implement this instead to also receive cancel clicks from DefaultHintDialog.
 */
package cn.melvirio.aframework.listener;

/**
 * 提示对话框：确定 + 取消按钮回调
 */
public interface DefaultHintDialogListener extends ConfirmHintDialogListener {

    void clickCancelButton();
}

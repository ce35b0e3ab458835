/*
 * Callback contract with two actions: confirming hands back a content string, cancelling carries
 * no data.
 */
package cn.melvirio.medicine.customer.listner;

public interface DefaultEditHintDialogListener {

    void clickConfirmButton(String content);

    void clickCancelButton();
}

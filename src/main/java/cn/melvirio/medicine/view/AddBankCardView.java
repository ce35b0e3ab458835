package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;

/**
 * Bank card add/delete results; addBankCardSuccess(String) gets null when binding failed.
 */
public interface AddBankCardView extends IBaseView {

    void addBankCardSuccess(String tranceNum);

    void addBankCardSuccess();

    void delBankCardSuccess();
}

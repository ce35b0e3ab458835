/*
 * Shows a form that adds a bank card or, when one is already saved, shows it and offers to unbind
 * it. The mode comes from four SharedPreferences keys read in initData. Adding takes two steps.
 * Tapping the inherited code button validates the form and calls the presenter's addBankCard,
 * which reports back a tranceNum through addBankCardSuccess(String). The confirm button then sends
 * that tranceNum with the SMS code to addBankCard2. The final success writes the card details to
 * the same keys, and unbinding clears them; both finish with RESULT_OK.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.medicine.base.VerifyCodeActivity;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.AddBankCardPresenter;
import cn.melvirio.medicine.view.AddBankCardView;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/salesman/activity/addBankCard")
public class AddBankCardActivity2 extends VerifyCodeActivity<AddBankCardPresenter> implements AddBankCardView {
    private EditText et_name;
    private EditText et_card;
    private EditText et_card_num;
    private EditText et_bank_name;
    private TextView tv_confirm;
    private LinearLayout ll_phone_code;
    /**
     * Set only by addBankCardSuccess(String) and sent back in confirmVerifyCodeSuccess; it stays
     * null until the first add step succeeds.
     */
    private String tranceNum;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_bank_card2);
    }

    @Override
    public void initView() {
        super.initView();
        et_name = findViewById(R.id.et_name);
        et_card = findViewById(R.id.et_card);
        et_card_num = findViewById(R.id.et_card_num);
        et_bank_name = findViewById(R.id.et_bank_name);
        tv_confirm = findViewById(R.id.tv_confirm);
        ll_phone_code = findViewById(R.id.ll_phone_code);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public AddBankCardPresenter initPresenter() {
        return new AddBankCardPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // An empty bank_num means no card is bound, and that picks the mode below; the other three
        // values only prefill the fields.
        String bank_num = (String) SpUtils.getData(AfApplication.appContext, "bank_num", "");
        String bank_user_name = (String) SpUtils.getData(AfApplication.appContext, "bank_user_name", "");
        String user_id_card = (String) SpUtils.getData(AfApplication.appContext, "user_id_card", "");
        String bank_name = (String) SpUtils.getData(AfApplication.appContext, "bank_name", "");

        et_name.setText(bank_user_name);
        et_card.setText(user_id_card);
        et_card_num.setText(bank_num);
        et_bank_name.setText(bank_name);
        // In add mode the confirm button stays INVISIBLE until addBankCardSuccess(String) shows
        // it, so 确定 cannot be pressed before tranceNum exists.
        if (TextUtils.isEmpty(bank_num)){
            ((DefaultTitlebar)titlebar).tv_title.setText("添加银行卡");
            tv_confirm.setText("确定");
            tv_confirm.setVisibility(View.INVISIBLE);
            ll_phone_code.setVisibility(View.VISIBLE);
        }else{
            ((DefaultTitlebar)titlebar).tv_title.setText("银行卡管理");
            tv_confirm.setText("解绑");
            tv_confirm.setVisibility(View.VISIBLE);
            // Clearing the key listeners makes the prefilled fields read-only while still showing
            // the saved card.
            et_name.setKeyListener(null);
            et_card.setKeyListener(null);
            et_card_num.setKeyListener(null);
            et_bank_name.setKeyListener(null);
            ll_phone_code.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        // The action is chosen by the button's current label, so these strings must match exactly
        // the ones set in initData.
        if (v.getId() == R.id.tv_confirm) {
            String text = AtyUtils.getText(tv_confirm);

            if (TextUtils.equals(text,"确定")){
                confirmVerifyCodeSuccess();
            }else if(TextUtils.equals(text,"解绑")){
                mPresenter.delBankCard();
            }
        } else if (v.getId() == R.id.tv_login_code) {// 获取验证码
            addBankCard();
        }
    }

    /**
     * Fields are checked in this order and only the first failure is shown; the phone must be
     * non-empty and then pass AtyUtils.isMobile.
     */
    private void addBankCard() {
        if (AtyUtils.isTextEmpty(et_name)) {
            AtyUtils.showShort(mActivity, "请输入持卡人姓名", false);
        } else if (AtyUtils.isTextEmpty(et_card)) {
            AtyUtils.showShort(mActivity, "请输入身份证号", false);
        } else if (AtyUtils.isTextEmpty(et_bank_name)) {
            AtyUtils.showShort(mActivity, "请输入开户行", false);
        } else if (AtyUtils.isTextEmpty(et_card_num)) {
            AtyUtils.showShort(mActivity, "请输入银行卡号", false);
        } else if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, et_login_phone.getHint(), false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else {
            mPresenter.addBankCard(AtyUtils.getText(et_bank_name),
                    AtyUtils.getText(et_name),
                    AtyUtils.getText(et_card_num),
                    AtyUtils.getText(et_card),
                    AtyUtils.getText(et_login_phone));
            // The countdown starts as soon as the request is sent, before its result is known.
            countDown(tv_login_code);
        }
    }

    @Override
    public void addBankCardSuccess(String tranceNum) {
        // Showing confirm and locking every input, including the phone, freezes the details that
        // went with the first request, so addBankCard2 resends the same values.
        this.tranceNum = tranceNum;
        tv_confirm.setVisibility(View.VISIBLE);
        et_name.setKeyListener(null);
        et_card.setKeyListener(null);
        et_card_num.setKeyListener(null);
        et_bank_name.setKeyListener(null);
        et_login_phone.setKeyListener(null);
    }

    @Override
    protected void confirmVerifyCodeSuccess() {
        if (AtyUtils.isTextEmpty(et_login_code)) {
            AtyUtils.showShort(mActivity, et_login_code.getHint(), false);
        } else {
            mPresenter.addBankCard2(AtyUtils.getText(et_bank_name),
                    AtyUtils.getText(et_name),
                    AtyUtils.getText(et_card_num),
                    AtyUtils.getText(et_card),
                    AtyUtils.getText(et_login_phone),
                    AtyUtils.getText(et_login_code),
                    tranceNum);
        }
    }

    @Override
    public void addBankCardSuccess() {
        // Final success: the values are saved under the keys initData reads, so the next opening
        // starts in manage mode.
        String bank_num = AtyUtils.getText(et_card_num);
        String bank_user_name = AtyUtils.getText(et_name);
        String user_id_card = AtyUtils.getText(et_card);
        String bank_name = AtyUtils.getText(et_bank_name);

        SpUtils.putData(mActivity, "user_id_card", user_id_card);
        SpUtils.putData(mActivity, "bank_name", bank_name);
        SpUtils.putData(mActivity, "bank_num", bank_num);
        SpUtils.putData(mActivity, "bank_user_name", bank_user_name);
        Intent intent=new Intent();
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void delBankCardSuccess() {
        // Empty strings are written rather than removing the keys, so the next initData sees an
        // empty bank_num and enters add mode.
        SpUtils.putData(mActivity, "user_id_card", "");
        SpUtils.putData(mActivity, "bank_name", "");
        SpUtils.putData(mActivity, "bank_num", "");
        SpUtils.putData(mActivity, "bank_user_name", "");
        Intent intent=new Intent();
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected int getVerifyCodeType() {
        return 4;
    }
}

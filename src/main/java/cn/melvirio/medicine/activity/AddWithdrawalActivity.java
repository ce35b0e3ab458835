/*
 * Collects a withdrawal amount and hands it to AddWithdrawalPresenter once local checks pass. The
 * available balance arrives as an intent extra and is both shown as the maximum and used as the
 * upper bound. The bank-card text comes from the shared-preferences key "bank_num" and is re-read
 * after returning from AddBankCardActivity2 or on reenter. A bus event of type 3 can also replace
 * it. When the presenter reports success, the screen posts a UserEvent, returns RESULT_OK and
 * closes.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.BandCardBean;
import cn.melvirio.medicine.event.BandCardListEvent;
import cn.melvirio.medicine.event.UserEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.AddWithdrawalPresenter;
import cn.melvirio.medicine.view.AddWithdrawalView;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;

import zm.bus.event.BusProvider;

public class AddWithdrawalActivity extends BaseActivity<AddWithdrawalPresenter> implements AddWithdrawalView,View.OnClickListener {


    private LinearLayout ll_select_band_card;
    private TextView tv_bank_name;
    private EditText et_money;
    private TextView tv_money;
    private TextView tv_withdrawal_all;
    private CheckBox cb_withdrawal_agreement;
    private TextView tv_withdrawal_agreement;
    private TextView tv_confirm;
    /**
     * Defaults to 0 when the "balance" extra is absent, so then every positive amount fails the
     * balance check.
     */
    private double balance;
    /**
     * Passed unchanged to the presenter in addWithdrawal; nothing in this class assigns it after
     * its initial value.
     */
    private String card_id="";
    private BandCardBean cardBean;


    @Override
    public void initIntent(Intent intent) {
        balance = intent.getDoubleExtra("balance", 0);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("我要提现")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_withdrawal);
    }

    @Override
    public void initView() {
        super.initView();
        ll_select_band_card = (LinearLayout) findViewById(R.id.ll_select_band_card);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        et_money = (EditText) findViewById(R.id.et_money);
        et_money.addTextChangedListener(new Edit2PointTextWatcher(et_money));
        tv_money = (TextView) findViewById(R.id.tv_money);
        // balance is read here, so initIntent must already have stored it.
        tv_money.setText("最多可提现"+AtyUtils.get2Point(balance)+"元");
        tv_withdrawal_all = (TextView) findViewById(R.id.tv_withdrawal_all);
        cb_withdrawal_agreement = (CheckBox) findViewById(R.id.cb_withdrawal_agreement);
        tv_withdrawal_agreement = (TextView) findViewById(R.id.tv_withdrawal_agreement);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);


        // An empty preference yields empty text, and empty text later makes confirm stop at the
        // bind-card prompt.
        String bank_num = (String) SpUtils.getData(AfApplication.appContext, "bank_num", "");
        tv_bank_name.setText(bank_num);

        ll_select_band_card.setOnClickListener(this);
        tv_withdrawal_all.setOnClickListener(this);
        tv_withdrawal_agreement.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public AddWithdrawalPresenter initPresenter() {
        return new AddWithdrawalPresenter();
    }


    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // All four buttons share this guard, so a click that FastClickUtil reports as too fast
        // does nothing.
        if (!FastClickUtil.isFastClick()){
            int id = v.getId();
            if (id == R.id.ll_select_band_card) {
                // Request code 1 is the one onActivityResult checks before refreshing the card
                // text.
                startActivityForResult(new Intent(mActivity, AddBankCardActivity2.class),1);
            } else if (id == R.id.tv_withdrawal_all) {
                et_money.setText(AtyUtils.get2Point(balance));
                // Moves the cursor after the filled-in balance so further typing appends.
                et_money.setSelection(et_money.length());
            } else if (id == R.id.tv_withdrawal_agreement) {
                startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type",3));
            } else if (id == R.id.tv_confirm) {
                addWithdrawal();
            }
        }
    }

    /**
     * Only events of type 3 are handled: the JSON is parsed into BandCardBean, and bankName is
     * shown; a null parse leaves the text as it was.
     */
    @Subscribe
    public void getBankCardinfo(BandCardListEvent event) {
        if (event.type == 3) {
            String json = event.json;
            cardBean = JSON.parseObject(json, BandCardBean.class);
            if (cardBean!=null){
                tv_bank_name.setText(cardBean.bankName);
            }
        }
    }


    /**
     * Checks run in order (agreement, non-empty amount, amount within balance, card text), and the
     * first failure shows a toast and returns. Example: with balance 100 and input 150, the third
     * check shows "可提现金额不足"; an input of exactly 100 passes, since only amounts above balance are
     * rejected.
     */
    private void addWithdrawal(){
        if(!cb_withdrawal_agreement.isChecked()) {
            AtyUtils.showShort(mActivity,"请阅读并同意《提现规则》",false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_money)) {
            AtyUtils.showShort(mActivity, et_money.getHint(), false);
            return;
        }
        double money = Double.parseDouble(AtyUtils.getText(et_money));
        if (money>balance) {
            AtyUtils.showShort(mActivity,"可提现金额不足",false);
            return;
        }
        if(AtyUtils.isTextEmpty(tv_bank_name)) {
            AtyUtils.showShort(mActivity,"请先绑定银行卡",false);
            return;
        }
        mPresenter.addWithdrawal(card_id, money);
    }

    @Override
    public void addWithdrawalSuccess() {
        // The UserEvent is posted before the result is set and the activity finishes.
        BusProvider.getInstance().post(new UserEvent(2));
        setResult(RESULT_OK, new Intent());
        this.finish();
    }

    // 选择银行卡返回后刷新卡号
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code leaves the shown card text unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String bank_num = (String) SpUtils.getData(AfApplication.appContext, "bank_num", "");
            tv_bank_name.setText(bank_num);
        }

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Unlike onActivityResult, this re-reads the preference regardless of resultCode.
        String bank_num = (String) SpUtils.getData(AfApplication.appContext, "bank_num", "");
        tv_bank_name.setText(bank_num);
    }
}

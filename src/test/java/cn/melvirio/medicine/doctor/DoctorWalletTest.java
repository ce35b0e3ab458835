/*
 * Drives the doctor's wallet: the balances, income and withdrawal records on two pager pages, a
 * withdrawal checked in turn for the agreement, an empty amount and the available balance, and its
 * effect on the stored balance. The second test unbinds the card, sees a withdrawal refused, binds
 * a new card with the texted code read from the server's store, and withdraws to it. The card
 * screens return their results by hand through receiveResult, because the request intent is peeked
 * before next consumes it.
 */
package cn.melvirio.medicine.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.medicine.activity.AddBankCardActivity2;
import cn.melvirio.medicine.activity.AddWithdrawalActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.ui.third.activity.DoctorWalletActivity;

import org.junit.Test;

/** The doctor's wallet and its records, a withdrawal, unbinding and binding the card. */
public class DoctorWalletTest extends DoctorTestBase {

    /**
     * Reaches the wallet through the third tab's wallet entry and returns only once the balances
     * have loaded.
     */
    private static DoctorWalletActivity wallet() throws Exception {
        DoctorMainActivity main = doctorMain();
        tap(main.findViewById(R.id.btn_main_tab3));
        tap(main.findViewById(R.id.ll_doctor_wallet));
        DoctorWalletActivity wallet = next(main, DoctorWalletActivity.class);
        waitForTexts(root(wallet), "300.00", "120.00"); // the balance that "提现" hands on
        return wallet;
    }

    /**
     * tv_bank_name holds the bound card's number on this form, or empty text when no card is
     * bound.
     */
    private static String label(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_bank_name)).getText().toString();
    }

    @Test
    public void aWithdrawalIsCheckedThenRecordedAndTakenFromTheBalance() throws Exception {
        DoctorWalletActivity wallet = wallet();
        View income = page(wallet, R.id.viewPager, 0);
        View withdrawals = page(wallet, R.id.viewPager, 1);
        waitForTexts(root(wallet), "300.00", "120.00");
        waitForTexts(income, "问诊收入（张三）", "+20.00");
        waitForTexts(withdrawals, "提现到工商银行(0001)", "-100.00");
        tap(wallet.findViewById(R.id.iv_add_withdrawal));
        AddWithdrawalActivity add = next(wallet, AddWithdrawalActivity.class);
        assertEquals("6222020000000001", label(add));
        tap(add.findViewById(R.id.tv_confirm));
        // The agreement is checked before the amount, so an unticked box comes first.
        assertEquals("请阅读并同意《提现规则》", toast());
        tap(add.findViewById(R.id.cb_withdrawal_agreement));
        tap(add.findViewById(R.id.tv_confirm));
        assertEquals(String.valueOf(((TextView) add.findViewById(R.id.et_money)).getHint()), toast());
        // 120.01 is one cent over the 120.00 available.
        type(add, R.id.et_money, "120.01");
        tap(add.findViewById(R.id.tv_confirm));
        assertEquals("可提现金额不足", toast());
        type(add, R.id.et_money, "50");
        tap(add.findViewById(R.id.tv_confirm));
        waitFor(add::isFinishing);
        waitForTexts(withdrawals, "-50.00");
        // Withdrawing 50 from 120.00 leaves 70.00 in nowFee, and the record shows -50.00.
        assertEquals("70.00", server.store().get("users", "1", "").getString("nowFee"));
    }

    @Test
    public void theCardIsUnboundThenBoundAgainWithTheTextedCode() throws Exception {
        DoctorWalletActivity wallet = wallet();
        tap(wallet.findViewById(R.id.iv_add_withdrawal));
        AddWithdrawalActivity add = next(wallet, AddWithdrawalActivity.class);
        tap(add.findViewById(R.id.ll_select_band_card));
        Intent request = shadowOf(add).peekNextStartedActivityForResult().intent;
        AddBankCardActivity2 manage = next(add, AddBankCardActivity2.class);
        assertTrue(texts(root(manage)).containsAll(list("银行卡管理", "王明", "6222020000000001", "解绑")));
        // On the manage screen the confirm view unbinds the card, and the form's label is empty
        // after the result.
        tap(manage.findViewById(R.id.tv_confirm));
        waitFor(manage::isFinishing);
        shadowOf(add).receiveResult(request, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        assertEquals("", label(add));
        tap(add.findViewById(R.id.cb_withdrawal_agreement));
        type(add, R.id.et_money, "10");
        tap(add.findViewById(R.id.tv_confirm));
        // With the agreement ticked and the amount valid, the missing card is the only remaining
        // refusal.
        assertEquals("请先绑定银行卡", toast());

        tap(add.findViewById(R.id.ll_select_band_card));
        request = shadowOf(add).peekNextStartedActivityForResult().intent;
        AddBankCardActivity2 bind = next(add, AddBankCardActivity2.class);
        assertTrue(texts(root(bind)).contains("添加银行卡"));
        tap(bind.findViewById(R.id.tv_login_code));
        // Asking for a code checks the holder's name first, and then the phone number, which is
        // refused here because it has only ten digits.
        assertEquals("请输入持卡人姓名", toast());
        type(bind, R.id.et_name, "王明");
        type(bind, R.id.et_card, "440100198001010011");
        type(bind, R.id.et_bank_name, "建设银行");
        type(bind, R.id.et_card_num, "6217000000000002");
        type(bind, R.id.et_login_phone, "1380000000");
        tap(bind.findViewById(R.id.tv_login_code));
        assertEquals("请输入正确的手机号", toast());
        type(bind, R.id.et_login_phone, "13800000001");
        tap(bind.findViewById(R.id.tv_login_code));
        // The confirm view appears only after the code has been sent.
        waitFor(() -> bind.findViewById(R.id.tv_confirm).getVisibility() == View.VISIBLE);
        // The code sent is read from user 1's bankBinds record in the store.
        type(bind, R.id.et_login_code, server.store().first("bankBinds", "userId", "1").getString("code"));
        tap(bind.findViewById(R.id.tv_confirm));
        waitFor(bind::isFinishing);
        shadowOf(add).receiveResult(request, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("6217000000000002", label(add));
        tap(add.findViewById(R.id.tv_confirm));
        waitFor(add::isFinishing);
        // The withdrawal title joins the bank name with the card's last four digits, and the
        // amount is stored as 10.00; for example, 6217000000000002 gives 建设银行(0002).
        assertEquals("提现到建设银行(0002)", server.store().first("withdrawals", "money", "10.00").getString("title"));
    }
}

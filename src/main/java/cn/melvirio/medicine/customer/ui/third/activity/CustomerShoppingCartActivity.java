/*
 * Hosts CustomerShoppingCartFragment in fl_fragment and passes the intent's isBack flag, false by
 * default, through as the fragment's "isBack" argument.
 */
package cn.melvirio.medicine.customer.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.third.fragment.CustomerShoppingCartFragment;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/customer/activity/cart")
public class CustomerShoppingCartActivity extends BaseActivity {

    private CustomerShoppingCartFragment fragment;
    private boolean isBack;

    @Override
    public void initIntent(Intent intent) {
        isBack = intent.getBooleanExtra("isBack", false);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        fragment = new CustomerShoppingCartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBack", isBack);
        // Arguments are attached before the transaction commits, so the fragment has isBack when
        // it starts.
        fragment.setArguments(bundle);
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }
}

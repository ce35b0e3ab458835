package cn.melvirio.medicine.customer;

import android.content.Intent;

import cn.melvirio.medicine.activity.StartActivity;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.StartPresenter;

/**
 * Launcher of the customer app: after the start screen it opens the main screen that the stored
 * login calls for.
 */
public class CustomerStartActivity extends StartActivity<StartPresenter> {

    @Override
    protected void endStart() {
        if (API.isLoginDoctor(mActivity)) {
            toActivity("/doctor/activity/main");
        } else {
            startActivity(new Intent(mActivity, CustomerMainActivity.class));
        }
        finish();
    }
}

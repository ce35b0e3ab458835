/*
 * Gives fragments the login hooks of ILoginView: the login check goes to API, toLoginActivity
 * opens LoginActivity for a result under code 999, and onActivityResult sends that result to
 * toLoginSuccess or toLoginCancel, both empty for subclasses to override.
 */
package cn.melvirio.medicine.base;

import android.app.Activity;
import android.content.Intent;

import cn.melvirio.aframework.fragment.AfFragment;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.medicine.activity.LoginActivity;
import cn.melvirio.medicine.net.API;

/**
 * Fragment twin of BaseActivity's login part.
 */
public abstract class BaseFragment<P extends BasePresenter> extends AfFragment<P> implements ILoginView {

    /******实现登录功能**************************/
    @Override
    public boolean isLogin() {
        return API.isLogin();
    }

    @Override
    public void toLoginActivity() {
        // 999 must match the check in onActivityResult.
        startActivityForResult(new Intent(mActivity, LoginActivity.class), 999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code get only the super call, so subclasses can start
        // their own activities under other codes.
        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                toLoginSuccess(data);
            } else {
                // Any result other than RESULT_OK, including a plain back press, counts as a
                // cancel.
                toLoginCancel();
            }
        }
    }

    protected void toLoginCancel() {
    }

    @Override
    public void toLoginSuccess(Intent data) {
    }
}

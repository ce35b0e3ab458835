/*
 * Resets a password for a FindPwdView by sending the phone number, the new password and a
 * verification code. findPwd does nothing without an attached view. On success it passes the phone
 * and password back to the view exactly as they were given, and a view that detached in the
 * meantime receives nothing.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.FindPwdView;

import java.util.Map;

// 找回密码
public class FindPwdPresenter extends BasePresenter {

    protected FindPwdView mFindPwdView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof FindPwdView) {
            this.mFindPwdView = (FindPwdView) view;
        }
    }

    @Override
    public void onDetach() {
        if (this.mFindPwdView != null) {
            this.mFindPwdView = null;
        }
    }

    // 找回密码
    public void findPwd(String phone, String pwd, String validCode) {
        if (this.mFindPwdView != null) {
            // The password is sent under the key passWord and the verification code under code.
            Map<String, String> params = API.getParams("phone", phone);
            params.put("passWord", pwd);
            params.put("code", validCode);
            ZmOkGo.request(API.forgetPassWord, params)
                    .tag(this.mFindPwdView.getRequestTag())
                    .execute(new OkGoSuccessListener(this.mFindPwdView, "找回密码", "正在找回密码...", 3, "找回密码失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mFindPwdView != null) {
                                // The phone and password are the call's own arguments, captured by
                                // the listener, not values read from the response.
                                mFindPwdView.findPwdSuccess(phone, pwd);
                            }
                        }
                    });
        }
    }

}

/*
 * Changes the logged-in user's password. updatePwd posts the current user's id with the old and
 * new passwords and, on success, returns the new password to UpdatePwdView.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.UpdatePwdView;

import java.util.Map;

public class UpdatePwdPresenter extends BasePresenter {

    protected UpdatePwdView mUpdatePwdView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof UpdatePwdView) {
            mUpdatePwdView = (UpdatePwdView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mUpdatePwdView != null) {
            mUpdatePwdView = null;
        }
    }

    public void updatePwd(String oldPassword, final String newPassword) {
        // With no attached view the request is not sent.
        if (mUpdatePwdView == null) return;
        // The account comes from API.getUserId() rather than from a parameter, so only the current
        // user's password is changed.
        Map<String, String> map = API.getParams("id", API.getUserId());
        map.put("oldPassWord", oldPassword);
        map.put("newPassWord", newPassword);
        ZmOkGo.request(API.updatePassWord, map)
                .tag(mUpdatePwdView.getRequestTag())
                .execute(new OkGoSuccessListener(mUpdatePwdView, "修改登录密码", "正在修改登录密码...", 3, "修改登录密码失败，请稍后再试！") {

                    @Override
                    public void onSuccessResponse(String data) {
                        if (mUpdatePwdView != null) {
                            // newPassword is final so the callback can hand it back once the
                            // server accepts the change.
                            mUpdatePwdView.updatePwdSuccess(newPassword);
                        }
                    }
                });
    }
}

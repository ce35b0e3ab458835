/*
 * Registers a new account. register posts phone, app type, verification code, password and invite
 * code to the registration endpoint. On success it gives the RegisterView the entered phone and
 * password plus the first parsed UserInfo, if there is one. The class extends VerifyCodePresenter,
 * so attach and detach are passed to the parent first, and then this presenter keeps its own view
 * reference.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.RegisterView;

import java.util.List;
import java.util.Map;

public class RegisterPresenter extends VerifyCodePresenter {

    protected RegisterView mRegisterView;

    @Override
    public void onAttach(IBaseView view) {
        // The parent holds its own view reference, so it must see the attach as well.
        super.onAttach(view);
        if (view instanceof RegisterView) {
            mRegisterView = (RegisterView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mRegisterView != null) {
            mRegisterView = null;
        }
    }

    public void register(final String phone, final String password, String verifyCode, String inviteCode) {
        // No attached view means no request tag, so registration is skipped.
        if (mRegisterView == null) return;
        Map<String, String> map = API.getParams("phone", phone);
        map.put("appType", API.getClassType());
        map.put("code", verifyCode);
        map.put("passWord", password);
        map.put("inviteCode", inviteCode);
        ZmOkGo.request(API.userRegist, map)
                .tag(mRegisterView.getRequestTag())
                .execute(new OkGoSuccessListener(mRegisterView, "注册", "正在注册...", 3, "注册失败，请稍后再试！") {

                    @Override
                    public void onSuccessResponse(String data) {
                        if (mRegisterView != null) {
                            // user stays null when the reply parses to no records; registerSuccess
                            // is still called so the view gets the credentials back.
                            UserInfo user = null;
                            List<UserInfo> datas = API.parseJson(data, UserInfo.class);
                            if (datas != null && datas.size() > 0) {
                                user = datas.get(0);
                            }
                            mRegisterView.registerSuccess(phone, password, user);
                        }
                    }
                });
    }
}

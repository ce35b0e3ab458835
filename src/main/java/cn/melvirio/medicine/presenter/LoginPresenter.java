/*
 * Drives the login screen in two steps. loginPwd posts phone, password and app type to the
 * user-login endpoint and hands the first returned UserInfo to the attached LoginView. loginChat
 * takes such a user and signs it into the chat SDK. Depending on the SDK's result code, it
 * succeeds, logs out and retries, registers once and retries, or shows the SDK's message. The
 * LoginView reference is the only shared state: it is set on attach and cleared on detach, and
 * callbacks check it again because a response can arrive after the screen has gone.
 */
package cn.melvirio.medicine.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.chat.MyChatService;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.LoginView;

import com.hyphenate.easeui.EaseChatUtils;
import com.hyphenate.easeui.listener.chat.ChatLoginListener;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;
import com.hyphenate.easeui.listener.chat.ChatRegisterListener;

import java.util.List;
import java.util.Map;

public class LoginPresenter extends BasePresenter {

    protected LoginView mLoginView;

    @Override
    public void onAttach(IBaseView view) {
        // A view of any other type is ignored, and the field keeps its previous value.
        if (view instanceof LoginView) {
            mLoginView = (LoginView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mLoginView != null) {
            mLoginView = null;
        }
    }

    public void loginPwd(String phone, String password, boolean isDoctor) {// 密码登录
        // With no attached view there is no request tag to use, so the call is dropped.
        if (mLoginView == null) return;
        Map<String, String> map = API.getParams("phone", phone);
        // Doctor logins send appType "3"; all other logins send the app's own class type from
        // API.getClassType().
        map.put("appType", isDoctor ? "3" : API.getClassType());
        map.put("passWord", password);
        ZmOkGo.request(API.userLogin, map)
                .tag(mLoginView.getRequestTag())
                .execute(new OkGoDatasListener<UserInfo>(mLoginView, "密码登录", "正在登录...", 3, "登录失败，请稍后再试！", UserInfo.class) {

                    @Override
                    public void onDatasResponse(List<UserInfo> datas) {
                        // Only the first record is used; a null or empty list leads to no view
                        // call.
                        if (datas != null && datas.size() > 0) {
                            if (mLoginView != null) {
                                mLoginView.loginSuccess(datas.get(0));
                            }
                        }
                    }
                });
    }

    /**
     * Starts with registerTried false, so an unknown chat account may be registered once before
     * giving up.
     */
    public void loginChat(final Activity mActivity, final UserInfo user) {
        loginChat(mActivity, user, false);
    }

    private void loginChat(final Activity mActivity, final UserInfo user, final boolean registerTried) {
        // With no user or no chat credentials, chat login is skipped but the view is still told it
        // succeeded, so the login flow goes on; user may be null here.
        if (user == null || TextUtils.isEmpty(user.hxusername) || TextUtils.isEmpty(user.hxpassword)) {
            if (mLoginView != null) {
                mLoginView.loginChatSuccess(user);
            }
            return;
        }
        if (mLoginView != null) {
            mLoginView.showLoading("正在登录...");
        }
        EaseChatUtils.loginChat(mActivity, user.hxusername, user.hxpassword, new ChatLoginListener() {
            @Override
            public void loginResult(int result, String message) {
                if (mLoginView != null) {
                    mLoginView.dismissLoading();
                }
                // -1 is the success code: the "is_login_chat" flag is stored and MyChatService is
                // started before the view is notified.
                if (result == -1) {
                    SpUtils.putData(mActivity, "is_login_chat", true);
                    mActivity.startService(new Intent(mActivity, MyChatService.class));
                    if (mLoginView != null) {
                        mLoginView.loginChatSuccess(user);
                    }
                } else if (result == 200) {// 用户已经登录
                    // The existing chat session is closed first, and the retry keeps the same
                    // registerTried value whatever the logout result was.
                    EaseChatUtils.logoutChat(mActivity, true, new ChatLogoutListener() {
                        @Override
                        public void logoutResult(int result, String message) {
                            loginChat(mActivity, user, registerTried);
                        }
                    });
                } else if (result == 204 && !registerTried) {// 用户不存在
                    // Unknown chat user: register once with the same credentials, then log in again.
                    // The retry runs whatever the register result was.
                    EaseChatUtils.registerChat(mActivity, user.hxusername, user.hxpassword, new ChatRegisterListener() {
                        @Override
                        public void registerResult(int result, String message) {
                            loginChat(mActivity, user, true);
                        }
                    });
                } else {
                    // Reached for any other code, and for 204 once registration has been tried:
                    // e.g. first login 204, register, retry with registerTried true, a second 204
                    // lands here and shows the SDK message.
                    AtyUtils.showShort(mActivity, message, false);
                }
            }
        });
    }
}

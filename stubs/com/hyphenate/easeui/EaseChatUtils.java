// Stand-in for the app maker's chat wrapper over the Hyphenate (Easemob) SDK: there is no chat
// service here, so logout succeeds at once (code 0) and login/register fail at once with a message.
package com.hyphenate.easeui;

import android.app.Activity;

import com.hyphenate.easeui.listener.chat.ChatLoginListener;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;
import com.hyphenate.easeui.listener.chat.ChatRegisterListener;

public class EaseChatUtils {
    /** Failure code: not -1 (success), 200 (already logged in) or 204 (no such user). */
    private static final int NO_SERVICE = 2;
    private static final String NO_SERVICE_MSG = "聊天服务不可用";

    public static void loginChat(Activity activity, String userName, String password, ChatLoginListener listener) {
        listener.loginResult(NO_SERVICE, NO_SERVICE_MSG);
    }

    public static void logoutChat(Activity activity, boolean unbindToken, ChatLogoutListener listener) {
        listener.logoutResult(0, "");
    }

    public static void registerChat(Activity activity, String userName, String password, ChatRegisterListener listener) {
        listener.registerResult(NO_SERVICE, NO_SERVICE_MSG);
    }
}

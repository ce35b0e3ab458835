// Stand-in for the app maker's chat wrapper: callback of EaseChatUtils.
package com.hyphenate.easeui.listener.chat;

public interface ChatLoginListener {
    void loginResult(int code, String message);
}

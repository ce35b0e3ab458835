/*
 * Chat screen with no chat service behind it. navToChat packs four extras into the start intent,
 * initIntent reads nickName back as the title bar text, and initContent fills the body with the
 * "not available" text view built by ConversationListFragment.
 */
package cn.melvirio.medicine.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.library.R;

/**
 * 聊天界面：这里没有聊天服务，只显示对方昵称和"聊天功能暂不可用"
 */
public class ChatActivity extends BaseActivity {

    private String nickName;

    public static void navToChat(Context context, String hxUserName, String userId, String avatar, String nickName) {
        context.startActivity(new Intent(context, ChatActivity.class)
                .putExtra("hxUserName", hxUserName)
                .putExtra("userId", userId)
                .putExtra("avatar", avatar)
                .putExtra("nickName", nickName));
    }

    @Override
    public void initIntent(Intent intent) {
        // The title bar is built from this field, so a missing extra gives a null title.
        nickName = intent.getStringExtra("nickName");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle(nickName).setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // notAvailableView is package-visible, so this screen and the conversation list show the
        // same message.
        setContent(ConversationListFragment.notAvailableView(this));
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Nothing is loaded, since the screen only shows a fixed message.
     */
    @Override
    public void initData() {
    }
}

/*
 * Fragment whose whole view is a centred text saying chat is unavailable.
 */
package cn.melvirio.medicine.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 会话列表：这里没有聊天服务，只显示"聊天功能暂不可用"
 */
public class ConversationListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return notAvailableView(inflater.getContext());
    }

    /**
     * Builds a new TextView on every call, so each caller gets its own view; no layout params are
     * set, leaving size to the parent.
     */
    static TextView notAvailableView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText("聊天功能暂不可用");
        return view;
    }
}

/*
 * Service that does nothing; onBind returns null, so binding to it yields no interface.
 */
package cn.melvirio.medicine.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 聊天后台服务：这里没有聊天服务，什么也不做
 */
public class MyChatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Keeps one shared instance that remembers the last alias passed to setAlias and returns it from
 * getAlias; init takes a context and a debug flag but does nothing with them.
 */
package cn.melvirio.medicine.customer.jpush;

import android.content.Context;

/**
 * 推送：这里没有推送服务，只记下别名
 */
public class JPushUtils {

    private static final JPushUtils instance = new JPushUtils();
    private String alias;

    public static JPushUtils getInstance() {
        return instance;
    }

    public void init(Context context, boolean debug) {
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}

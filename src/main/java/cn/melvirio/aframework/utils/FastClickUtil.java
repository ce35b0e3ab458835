package cn.melvirio.aframework.utils;

/**
 * 防止连续点击：全局共用一个时间戳
 */
public class FastClickUtil {
    private static final long MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    /** 距上一次点击不足 500ms 返回 true（这次点击应被忽略） */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime >= 0 && now - lastClickTime < MIN_DELAY_TIME;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}

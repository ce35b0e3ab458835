/*
 * shareUrl ignores the platform number and the data and calls onCancel on the listener at once
 * with a null platform, so the listener must not be null.
 */
package cn.melvirio.medicine.customer.share;

import cn.melvirio.medicine.share.ShareData;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享链接；platform 1 QQ、2 QQ空间、3 微信、4 朋友圈、5 新浪微博。
 * 这里没有分享服务，每次分享都以取消告知 listener。
 */
public class ShareSdkUtils {

    public static void shareUrl(int platform, ShareData data, PlatformActionListener listener) {
        listener.onCancel(null, Platform.ACTION_SHARE);
    }
}

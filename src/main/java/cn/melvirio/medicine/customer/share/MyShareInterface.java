/*
 * Forwards every share request from the ShareInterface contract to ShareSdkUtils.shareUrl, and
 * registers this same object as the ShareSDK result listener each time. Each of the five share
 * methods differs only in the integer code it passes as the first argument. shareLogo supplies a
 * mipmap resource id for the logo.
 */
package cn.melvirio.medicine.customer.share;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.share.ShareData;
import cn.melvirio.medicine.share.ShareInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class MyShareInterface implements ShareInterface, PlatformActionListener {
    @Override
    public void shareQq(ShareData data) {
        // The shared instance is the listener for all five codes, so any handling added to the
        // callbacks below must use the Platform argument to tell the targets apart.
        ShareSdkUtils.shareUrl(1, data, this);
    }

    @Override
    public void shareQzone(ShareData data) {
        ShareSdkUtils.shareUrl(2, data, this);
    }

    @Override
    public void shareWx(ShareData data) {
        ShareSdkUtils.shareUrl(3, data, this);
    }

    @Override
    public void shareWzone(ShareData data) {
        ShareSdkUtils.shareUrl(4, data, this);
    }

    @Override
    public void shareSina(ShareData data) {
        ShareSdkUtils.shareUrl(5, data, this);
    }

    @Override
    public int shareLogo() {
        return R.mipmap.share_logo;
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }
}

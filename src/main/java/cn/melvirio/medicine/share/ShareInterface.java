package cn.melvirio.medicine.share;

/**
 * 分享到各平台，由各 app 的 Application 提供
 */
public interface ShareInterface {
    void shareQq(ShareData data);

    void shareQzone(ShareData data);

    void shareWx(ShareData data);

    void shareWzone(ShareData data);

    void shareSina(ShareData data);

    /**
     * 分享图标资源 id
     */
    int shareLogo();
}

/*
 * Bottom sheet offering five share targets (qq, qzone, sina, wx, wzone) plus cancel.
 * showShareDialog packs title, content, image, url and a logo bitmap into a ShareData kept for the
 * clicks. Each target button forwards that data to the matching method of
 * MyApplication.shareInterface and then closes the dialog.
 */
package cn.melvirio.medicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.share.ShareData;

public class ShareDialog extends BaseDialog {

    private TextView tv_share_qq, tv_share_qzone, tv_share_sina, tv_share_wx, tv_share_wzone, tv_dialog_cancel;
    private ShareData data;

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_share, null);
        tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);
        tv_share_qzone = (TextView) view.findViewById(R.id.tv_share_qzone);
        tv_share_sina = (TextView) view.findViewById(R.id.tv_share_sina);
        tv_share_wx = (TextView) view.findViewById(R.id.tv_share_wx);
        tv_share_wzone = (TextView) view.findViewById(R.id.tv_share_wzone);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);

        tv_share_qq.setOnClickListener(this);
        tv_share_qzone.setOnClickListener(this);
        tv_share_sina.setOnClickListener(this);
        tv_share_wx.setOnClickListener(this);
        tv_share_wzone.setOnClickListener(this);
        tv_dialog_cancel.setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any check.
        if (!FastClickUtil.isFastClick()) {
            // Missing data or an empty url shows a toast, and the dialog still closes below.
            if (data == null || TextUtils.isEmpty(data.url)) {
                AtyUtils.showLong(context, "没有分享链接", true);
            } else if (MyApplication.shareInterface == null) {
                return;
            } else {
                // The cancel button matches no branch, so it only reaches dismissDialog.
                int id = v.getId();
                if (id == R.id.tv_share_qq) {
                    MyApplication.shareInterface.shareQq(data);
                } else if (id == R.id.tv_share_qzone) {
                    MyApplication.shareInterface.shareQzone(data);
                } else if (id == R.id.tv_share_sina) {
                    MyApplication.shareInterface.shareSina(data);
                } else if (id == R.id.tv_share_wx) {
                    MyApplication.shareInterface.shareWx(data);
                } else if (id == R.id.tv_share_wzone) {
                    MyApplication.shareInterface.shareWzone(data);
                }
            }
            dismissDialog();
        }
    }

    public void showShareDialog(String shareTitle, String shareContent, String shareImage, String shareUrl) {
        // The third ShareData argument is always an empty string here. The logo bitmap is decoded
        // from the resource id returned by shareInterface.shareLogo(), so shareInterface must be
        // set before this is called.
        ShareData data = new ShareData(shareTitle, shareContent, "", shareImage, BitmapFactory.decodeResource(context.getResources(), MyApplication.shareInterface.shareLogo()), shareUrl);
        this.data = data;
        showDialog();
    }

}

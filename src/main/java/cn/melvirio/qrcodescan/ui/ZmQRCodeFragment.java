// Stand-in for the camera QR scanner: this build has no camera preview or decoder. The fragment shows a plain
// view with a short hint and keeps the result listener, so the host (or a test) can deliver a scanned text
// through deliverResult(String).
package cn.melvirio.qrcodescan.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.R;

/**
 * 扫码界面
 */
public class ZmQRCodeFragment extends Fragment {

    private OnQRCodeResultListener onQRCodeResultListener;

    public void setOnQRCodeResultListener(OnQRCodeResultListener onQRCodeResultListener) {
        this.onQRCodeResultListener = onQRCodeResultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.af_fragment_qrcode, container, false);
    }

    /**
     * 交付一次扫码结果（没有截图，barcode 为 null）
     */
    public void deliverResult(String text) {
        if (onQRCodeResultListener != null) {
            onQRCodeResultListener.onQRCodeResult(text, null);
        }
    }

    public interface OnQRCodeResultListener {

        void onQRCodeResult(String result, Bitmap barcode);
    }
}

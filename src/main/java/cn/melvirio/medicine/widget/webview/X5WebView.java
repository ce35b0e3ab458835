/*
 * Extends the platform WebView and offers only the plain context constructor.
 */
package cn.melvirio.medicine.widget.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 网页控件（系统 WebView）
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }
}

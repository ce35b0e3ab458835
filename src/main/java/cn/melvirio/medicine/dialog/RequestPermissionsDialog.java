/*
 * Wraps the framework hint dialog in a permission loop. The dialog shows a fixed explanation, and
 * its confirm button hands the permission array to the grant library, whose result decides the
 * next step. A denial calls showRequestPermissionsDialog again with the same activity, permissions
 * and listener, so the loop ends in only two ways: the listener is called once everything is
 * granted, or the activity is finished.
 */
package cn.melvirio.medicine.dialog;

import android.app.Activity;
import android.content.Context;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;

/**
 * Explains why the app needs its permissions, then asks for them. Only a full grant goes on;
 * a refusal shows the explanation again, and leaving it closes the activity.
 */
public class RequestPermissionsDialog extends DefaultHintDialog {

    public RequestPermissionsDialog(Context context) {
        super(context);
        // Not cancelable, so a back press or an outside touch cannot dismiss it; the user must
        // pick one of the two buttons.
        dialog.setCancelable(false);
    }

    public void showRequestPermissionsDialog(final Activity activity, final String[] permissions,
                                             final OnRequestPermissionsListener listener) {
        showHintDialog2("退出", "去授权", "权限申请",
                "为了正常使用，需要获取以下权限：\n电话状态：识别设备\n存储：缓存图片和文件\n位置：查找附近的医院和药店",
                new DefaultHintDialogListener() {

                    @Override
                    public void clickConfirmButton() {
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions,
                                new PermissionsResultAction() {

                                    @Override
                                    public void onGranted() {
                                        listener.onRequestPermissionsSuccess();
                                    }

                                    @Override
                                    public void onDenied(String permission) {
                                        // Reopens the explanation with the original arguments, so
                                        // a later grant still reaches the listener first passed
                                        // in.
                                        showRequestPermissionsDialog(activity, permissions, listener);
                                    }
                                });
                    }

                    @Override
                    public void clickCancelButton() {
                        // Quitting finishes the activity without telling the listener.
                        activity.finish();
                    }
                });
    }

    /**
     * Has no failure method, because a refusal only leaves the loop through finishing the
     * activity.
     */
    public interface OnRequestPermissionsListener {
        void onRequestPermissionsSuccess();
    }
}

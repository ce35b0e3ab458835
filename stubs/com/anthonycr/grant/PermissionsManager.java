// Stand-in for Grant (runtime permissions): requests missing permissions and dispatches the results, written from its callers.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionsManager {
    private static final int REQUEST_CODE = 61;
    private static PermissionsManager instance;

    /** 等待结果的 action 及其尚未授予的权限 */
    private final List<Pending> pendings = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * Only the runtime grant counts here. In Grant, a permission that the app manifest does not
     * declare also counts as held, and requests report it as not found, which its
     * PermissionsResultAction treats as granted by default.
     */
    public synchronized boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        String[] missing = addPending(activity, permissions, action);
        if (missing != null) {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        }
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
                                                                    PermissionsResultAction action) {
        String[] missing = addPending(fragment.getActivity(), permissions, action);
        if (missing != null) {
            fragment.requestPermissions(missing, REQUEST_CODE);
        }
    }

    /** 从 Activity / Fragment 的 onRequestPermissionsResult 转发过来 */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // 先收集结果再回调：回调里可能再次请求权限
        List<Pending> done = new ArrayList<>();
        Iterator<Pending> it = pendings.iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            String denied = null;
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (!pending.waiting.contains(permissions[i])) {
                    continue;
                }
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    pending.waiting.remove(permissions[i]);
                } else {
                    denied = permissions[i];
                    break;
                }
            }
            if (denied != null || pending.waiting.isEmpty()) {
                it.remove();
                pending.denied = denied;
                done.add(pending);
            }
        }
        for (Pending pending : done) {
            if (pending.denied != null) {
                pending.action.onDenied(pending.denied);
            } else {
                pending.action.onGranted();
            }
        }
    }

    /** 全部已授予时立即 onGranted() 并返回 null，否则登记并返回缺少的权限 */
    private String[] addPending(Context context, String[] permissions, PermissionsResultAction action) {
        Set<String> missing = new HashSet<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return null;
        }
        if (action != null) {
            pendings.add(new Pending(missing, action));
        }
        return missing.toArray(new String[0]);
    }

    private static class Pending {
        final Set<String> waiting;
        final PermissionsResultAction action;
        String denied;

        Pending(Set<String> waiting, PermissionsResultAction action) {
            this.waiting = new HashSet<>(waiting);
            this.action = action;
        }
    }
}

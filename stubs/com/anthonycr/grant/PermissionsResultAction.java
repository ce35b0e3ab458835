// Stand-in for Grant (runtime permissions): the result callback, written from its callers.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

    /** 所请求的权限全部已授予 */
    public abstract void onGranted();

    /** 第一个被拒绝的权限 */
    public abstract void onDenied(String permission);
}

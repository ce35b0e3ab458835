// Stand-in for ShareSDK's Platform: the share target named in PlatformActionListener callbacks.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;
}

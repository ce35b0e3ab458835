// Stand-in for the Hyphenate (Easemob) chat SDK's error codes (only the two the app reads).
package com.hyphenate;

public class EMError {
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
}

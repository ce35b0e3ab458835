package cn.melvirio.medicine.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.medicine.share.ShareInterface;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Application base of the app variants: holds the statics the code reads and the hooks each
 * variant fills.
 */
public abstract class MyApplication extends AfApplication {

    public static MyApplication app;
    public static String AESVALUE;
    public static ShareInterface shareInterface;
    public static UserProvider userProvider = new UserProvider();
    // Last location fix, written by BMapLocationActivity.
    public static double latitude, longitude;
    public static String city;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        AESVALUE = getAESValue();
        shareInterface = initShareInterface();
        initRouter();
        initApp();
    }

    /**
     * ARouter finds its route tables by scanning the installed APK's dex, which a JVM host does not
     * have; its own cache is given the names of the tables this APK holds, so it loads them the
     * same way on both.
     */
    private void initRouter() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String routes = "com.alibaba.android.arouter.routes.ARouter$$";
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(routes + "Root$$arouterapi",
                            routes + "Providers$$arouterapi", routes + "Root$$app", routes + "Providers$$app")))
                    .putString("LAST_VERSION_NAME", info.versionName).putInt("LAST_VERSION_CODE", info.versionCode).apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ARouter.init(this);
    }

    public abstract String getAESValue();

    protected abstract ShareInterface initShareInterface();

    protected abstract void initApp();

    public abstract void setAlias(String alias);

    /**
     * Chat users (chat account -> user id, avatar, nick name) shown in the chat screens.
     */
    public static class UserProvider {
        public final Map<String, String[]> users = new HashMap<>();

        public void setUser(String hxUserName, String userId, String avatar, String nickName) {
            users.put(hxUserName, new String[]{userId, avatar, nickName});
        }
    }
}

/*
 * Process-wide singleton that keeps activities in the order they were added and can finish one or
 * all of them. getInstance creates it lazily under a lock, but the list itself is not
 * synchronized.
 */
package cn.melvirio.aframework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的 Activity 栈（AfActivity 创建时加入，销毁时移除）
 */
public class AtyManager {
    private static AtyManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized AtyManager getInstance() {
        if (instance == null) {
            instance = new AtyManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are ignored, so each activity keeps the position of its first addition.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 栈顶的 Activity，没有时为 null */
    public Activity getLastActivity() {
        // The most recently added activity that has not been removed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Works on a copy and clears the list first, so removeActivity calls made while finishing
        // cannot change the list being walked. Finishes the newest activity first.
        List<Activity> list = new ArrayList<>(activities);
        activities.clear();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isFinishing()) {
                list.get(i).finish();
            }
        }
    }
}

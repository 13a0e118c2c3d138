/*
 * Keeps a process-wide list of open activities: BaseActivity adds each one in onCreate and removes
 * it in onDestroy, and finishActivityByName closes every listed activity whose simple class name
 * matches, including duplicates.
 */
package com.dorvaza.helper96156business.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面的管理
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭类名（getSimpleName）为 name 的页面
     */
    public void finishActivityByName(String name) {
        // Iterates over a copy so removing from the live list mid-loop cannot break the iteration;
        // the later removeActivity call from onDestroy then finds nothing to remove and does
        // nothing.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(name)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}

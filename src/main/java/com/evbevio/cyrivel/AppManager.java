/*
 * Keeps a process-wide stack of live Activity objects so code can look up, test and finish screens
 * by class. Activities are pushed by addActivity and dropped by removeActivity; the finish methods
 * close matching entries and take them out of the stack in the same pass. The static checks read
 * that same stack, while isActivityTop and isActivitiesNoTop ask ActivityManager instead. Only
 * addActivity or removeActivity create the stack, so one of them must run before the other methods
 * are called.
 */
package com.evbevio.cyrivel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.evbevio.cyrivel.util.LogUtil;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity堆栈管理
 */
public class AppManager {

    /**
     * Static, so every caller shares it; order is push order, so the last element is the newest
     * Activity.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;
    public static final String TAG = "AppManager";

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
        LogUtil.i(TAG, activity.getClass().getSimpleName() + " _add");
    }

    /**
     * 移除Activity
     */
    public void removeActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.remove(activity);
        LogUtil.d(TAG, activity.getClass().getSimpleName() + " _destroy");
        LogUtil.d(TAG, activityStack.toString());
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        // lastElement throws NoSuchElementException when the stack is empty, for example after
        // every Activity has been removed.
        Activity activity = activityStack.lastElement();
        LogUtil.d(TAG, activity.getClass().getSimpleName() + " _current");
        return activity;
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Matching is by exact class, so subclasses stay, and every matching instance is finished,
        // not only the first. Removing through the iterator avoids a
        // ConcurrentModificationException while walking the stack.
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                activity.finish();
                it.remove();
            }
        }
    }

    /**
     * 关闭所有页面除了
     *
     * @param except 被保留的页面
     */
    public void finishActivityExcept(Class<?> except) {
        Iterator<Activity> it = activityStack.iterator();
        LogUtil.d(TAG, "关闭所有页面 except=" + except.getName());
        while (it.hasNext()) {
            Activity activity = it.next();
            // Null entries are neither finished nor removed, and every instance of the kept class
            // stays.
            if (activity != null && except != activity.getClass()) {
                activity.finish();
                LogUtil.d(TAG, "关闭" + activity.getClass().getName());
                // Finished entries are removed from the stack; the kept one stays.
                it.remove();
            }
        }
    }

    /**
     * 是否已经启动
     */
    public static boolean isActivityExist(Class ctls) {
        // getActivity scans from the bottom, so only the oldest instance of the class is tested;
        // if that one is finishing, the result is false.
        Activity activity = getActivity(ctls);
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * 是否存在其中一个
     */
    public static boolean isActivityListExist(Class... ctls) {
        // Classes are checked in order against the stack from the bottom. Null or finishing
        // entries are skipped.
        for (Class ctl : ctls) {
            for (Activity activity : activityStack) {
                if (activity == null) {
                    continue;
                }
                if (activity.isFinishing()) {
                    continue;
                }
                // Comparison is by exact class identity, so the first class in ctls that has a
                // live instance ends the search.
                if (activity.getClass() == ctl) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前activity实例
     */
    public static Activity getActivity(Class clz) {
        // Returns the first match from the bottom of the stack, or null when no entry has that
        // class.
        for (Activity activity : activityStack) {
            if (activity.getClass() == clz) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 是否在最顶部，包括service
     */
    public boolean isActivityTop(Context context, Class ctl) {
        boolean isTopActivity = false;
        // Only the first task that getRunningTasks returns is checked, and its top Activity class
        // name is compared with the full name of ctl. A null manager gives false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            String cls = manager.getRunningTasks(1).get(0).topActivity.getClassName();
            if (cls.equals(ctl.getName())) {
                isTopActivity = true;
            }
        }
        return isTopActivity;
    }

    /**
     * 判断传入的类是否都不在栈顶
     */
    public boolean isActivitiesNoTop(Context context, Class... cls) {
        // Counts the classes whose name differs from the top name; for example cls = {A, B} with B
        // on top gives count 1, which is not 2, so the result is false. An empty cls gives 0 == 0
        // and true, unless the manager is null.
        boolean isNoneOnTop = false;
        int count = 0;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            String topName = manager.getRunningTasks(1).get(0).topActivity.getClassName();
            for (Class ctl : cls) {
                if (!topName.equals(ctl.getName())) {
                    count++;
                }
            }
            if (count == cls.length) {
                isNoneOnTop = true;
            }
        }
        return isNoneOnTop;
    }

}

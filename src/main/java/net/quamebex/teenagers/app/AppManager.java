/*
 * Holds one shared instance whose list keeps activities in the order they were added, each at most
 * once. Every read or change of the list happens under the instance's lock. The finish methods
 * pick and remove their targets under that lock, then finish a copy after releasing it, newest
 * first. appExit builds on finishAllActivity and then also finishes the activities it was given.
 */
package net.quamebex.teenagers.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of open activities so that screens can close others: BaseActivity adds itself in
 * onCreate and removes itself in finish(). The last added activity is the current one.
 */
public class AppManager {
    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<Activity>();

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManager getAppManager() {
        // Created lazily under the class lock, so two threads cannot each make an instance.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public synchronized void addActivity(Activity activity) {
        // Null and an activity that is already present are ignored, so adding one twice keeps a
        // single entry.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 从堆栈移除Activity（不结束它）
     */
    public synchronized void removeActivity(Activity activity) {
        // Removing an activity that is not in the list changes nothing.
        activityStack.remove(activity);
    }

    /**
     * 当前Activity（堆栈中最后一个加入的），堆栈为空时为null
     */
    public synchronized Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.get(activityStack.size() - 1);
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        List<Activity> toFinish = new ArrayList<Activity>();
        synchronized (this) {
            for (Activity activity : activityStack) {
                // This compares the runtime class with equals, so subclasses of cls are not
                // matched.
                if (activity.getClass().equals(cls)) {
                    toFinish.add(activity);
                }
            }
            activityStack.removeAll(toFinish);
        }
        finishAll(toFinish);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        List<Activity> toFinish;
        synchronized (this) {
            // A copy is finished rather than the list itself, so the loop never walks
            // activityStack while finish() removes from it.
            toFinish = new ArrayList<Activity>(activityStack);
            activityStack.clear();
        }
        finishAll(toFinish);
    }

    /**
     * 结束除self以外的所有Activity
     */
    public void finishAllActivityWithoutSelf(Activity self) {
        List<Activity> toFinish = new ArrayList<Activity>();
        synchronized (this) {
            for (Activity activity : activityStack) {
                // This is an identity compare; if self is not in the list, every activity is
                // finished.
                if (activity != self) {
                    toFinish.add(activity);
                }
            }
            activityStack.removeAll(toFinish);
        }
        finishAll(toFinish);
    }

    /**
     * 退出应用程序：结束所有Activity，最后结束调用者自己
     */
    public void appExit(Context context, Activity activity) {
        finishAllActivity();
        // Covers an activity that was never in the list or was already removed; the isFinishing
        // check avoids calling finish a second time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        if (context instanceof Activity && context != activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }

    /**
     * The activities are taken off the stack before finish() is called, because BaseActivity.finish()
     * calls removeActivity again.
     */
    private static void finishAll(List<Activity> activities) {
        // Walks from the end, so the most recently added activity finishes first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

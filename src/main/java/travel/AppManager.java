package travel;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the stack of open activities. An activity added again keeps its single entry; activities
 * already destroyed are dropped when the next one is added.
 */
public class AppManager {
    private static Stack<Activity> activityStack;
    private static AppManager instance;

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
        if (activity == null) {
            return;
        }
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity a = iterator.next();
            if (a != activity && a.isDestroyed()) {
                iterator.remove();
            }
        }
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }
}

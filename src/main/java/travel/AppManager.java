package travel;

import android.app.Activity;

/**
 * Every screen registers itself here as it opens. Nothing reads a list of open activities, so
 * none is kept.
 */
public class AppManager {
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
     * 添加Activity. Keeps nothing; see the class comment.
     */
    public void addActivity(Activity activity) {
    }
}

package travel;

import android.app.Application;
import android.content.Context;

import com.dou361.dialogui.DialogUIUtils;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The app's Application. It keeps the application context and the error-code table, and sets up
 * the shared HTTP client (with cookies kept across runs) and the dialog helper.
 */
public class BaseApplication extends Application {
    /**
     * Application context, set in onCreate.
     */
    public static Context context;
    /**
     * 错误码表：错误码 → 提示文字。FristActivity fills it, ErrorCodeUtils reads it. Never null.
     */
    public static Map<String, String> map = new HashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 持久化 cookie，登录后的会话在重启后仍然有效
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context)))
                .build();
        OkHttpUtils.initClient(client);
        DialogUIUtils.init(context);
    }
}

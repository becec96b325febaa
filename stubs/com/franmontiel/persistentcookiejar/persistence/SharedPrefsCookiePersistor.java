// Stand-in for SharedPrefsCookiePersistor of the PersistentCookieJar library
// (com.franmontiel.persistentcookiejar.persistence): cookies stored in SharedPreferences, each as
// its Set-Cookie text, read back with okhttp3.Cookie.parse against its own domain and path.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor implements CookiePersistor {

    private static final String PREFS_NAME = "CookiePersistence";

    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        List<String> unreadable = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = decode(entry.getKey(), entry.getValue());
            if (cookie == null) {
                unreadable.add(entry.getKey());
            } else {
                cookies.add(cookie);
            }
        }
        if (!unreadable.isEmpty()) {
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : unreadable) {
                editor.remove(key);
            }
            editor.apply();
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // Each cookie is kept as its Set-Cookie text, where the library stores a serialized
            // encoding of the cookie; the key here also carries an extra host-only mark.
            editor.putString(key(cookie), cookie.toString());
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.apply();
    }

    /**
     * Key "http(s)://domain/path|name|h" (h for host-only); the url part is the one the stored
     * text is parsed against.
     */
    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path()
                + "|" + cookie.name() + "|" + (cookie.hostOnly() ? "h" : "");
    }

    private static Cookie decode(String key, Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        int bar = key.indexOf('|');
        if (bar < 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(key.substring(0, bar));
        if (url == null) {
            return null;
        }
        return Cookie.parse(url, (String) value);
    }
}

// Stand-in for SetCookieCache of the PersistentCookieJar library
// (com.franmontiel.persistentcookiejar.cache): cookies held once per name, domain and path.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements CookieCache {

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    @Override
    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            String key = identity(cookie);
            // A replaced cookie moves to the end, so the order is that of the latest setting.
            cookies.remove(key);
            cookies.put(key, cookie);
        }
    }

    /** Iterates over the held cookies; remove() drops the current one. */
    @Override
    public synchronized Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }

    private static String identity(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|"
                + (cookie.secure() ? "s" : "") + (cookie.hostOnly() ? "h" : "");
    }
}

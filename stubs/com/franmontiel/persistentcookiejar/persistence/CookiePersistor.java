// Stand-in for CookiePersistor of the PersistentCookieJar library
// (com.franmontiel.persistentcookiejar.persistence): where a jar's cookies are stored.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    /** Stores the cookies, each replacing a stored cookie of the same name, domain and path. */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}

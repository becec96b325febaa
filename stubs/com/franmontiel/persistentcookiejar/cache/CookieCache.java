// Stand-in for CookieCache of the PersistentCookieJar library
// (com.franmontiel.persistentcookiejar.cache): the in-memory cookies of a jar.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies; each replaces a held cookie of the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);
}

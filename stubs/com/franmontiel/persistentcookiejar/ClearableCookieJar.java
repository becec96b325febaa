// Stand-in for ClearableCookieJar of the PersistentCookieJar library
// (com.franmontiel.persistentcookiejar), written from the app's callers: a cookie jar that can be
// listed (gerCookie, spelled as the app calls it).
package com.franmontiel.persistentcookiejar;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /** Every cookie the jar holds that has not expired. */
    List<Cookie> gerCookie();
}

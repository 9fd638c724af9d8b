// Stand-in for com.zhy.http.okhttp.cookie.store.PersistentCookieStore (okhttputils library): only the members this app calls.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory and in SharedPreferences, so they survive restarts of the app. Each
 * cookie domain has one preference entry: the set of its cookies in Set-Cookie form. A cookie
 * replaces an earlier one with the same name, domain and path; expired cookies are dropped.
 */
public class PersistentCookieStore {
    private static final String PREFS_NAME = "CookiePrefsFile";

    private final SharedPreferences prefs;
    /** domain → (name;path → cookie) */
    private final Map<String, Map<String, Cookie>> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!(entry.getValue() instanceof Set)) {
                continue;
            }
            String domain = entry.getKey();
            HttpUrl url = HttpUrl.parse("http://" + domain + "/");
            if (url == null) {
                continue;
            }
            Map<String, Cookie> domainCookies = new LinkedHashMap<>();
            for (Object text : (Set<?>) entry.getValue()) {
                Cookie cookie = Cookie.parse(url, String.valueOf(text));
                if (cookie != null) {
                    domainCookies.put(key(cookie), cookie);
                }
            }
            cookies.put(domain, domainCookies);
        }
    }

    /**
     * Stores the cookies a response set; an expired cookie removes the stored one.
     */
    public synchronized void add(List<Cookie> newCookies) {
        Set<String> changed = new HashSet<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : newCookies) {
            Map<String, Cookie> domainCookies = cookies.get(cookie.domain());
            if (domainCookies == null) {
                domainCookies = new LinkedHashMap<>();
                cookies.put(cookie.domain(), domainCookies);
            }
            if (cookie.expiresAt() < now) {
                domainCookies.remove(key(cookie));
            } else {
                domainCookies.put(key(cookie), cookie);
            }
            changed.add(cookie.domain());
        }
        save(changed);
    }

    /**
     * The stored, unexpired cookies that a request to this url carries.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Set<String> changed = new HashSet<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Map<String, Cookie>> entry : cookies.entrySet()) {
            Iterator<Cookie> it = entry.getValue().values().iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < now) {
                    it.remove();
                    changed.add(entry.getKey());
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        save(changed);
        return result;
    }

    private void save(Set<String> domains) {
        if (domains.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String domain : domains) {
            Map<String, Cookie> domainCookies = cookies.get(domain);
            if (domainCookies == null || domainCookies.isEmpty()) {
                cookies.remove(domain);
                editor.remove(domain);
            } else {
                Set<String> texts = new HashSet<>();
                for (Cookie cookie : domainCookies.values()) {
                    texts.add(cookie.toString());
                }
                editor.putStringSet(domain, texts);
            }
        }
        editor.apply();
    }

    private static String key(Cookie cookie) {
        return cookie.name() + ";" + cookie.path();
    }
}

/*
 * Owns one ConcurrentHashMap; the static getCache returns that same instance, so callers share its
 * contents.
 */
package app.registry;

import java.util.concurrent.ConcurrentHashMap;

final class CacheHolder {


    private final ConcurrentHashMap cache = new ConcurrentHashMap();

    public CacheHolder() {
    }

    public static final ConcurrentHashMap getCache(CacheHolder holder) {
        return holder.cache;
    }
}

/*
 * Exposes one shared Object, equal only to itself under reference comparison.
 */
package app.registry;

public abstract class Sentinel {
    private static final Object SENTINEL = new Object();

    public static final Object getSentinel() {
        return SENTINEL;
    }
}

/*
 * Abstract holder of a value with a settable capacity; ensureCapacity$default resolves the
 * default-argument mask, then calls setCapacity.
 */
package app.registry;

public abstract class Capacitated {

    public abstract int getCapacity();

    public abstract Object getValue();

    public abstract void setCapacity(int capacity);

    // Bit 0 of the mask selects the default capacity: the current one plus one.
    public static void ensureCapacity$default(Capacitated capacitated, int capacity, int defaultsMask, Object handler) {
        // Any non-null handler throws UnsupportedOperationException before the capacity changes.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        }
        // Example: with getCapacity() returning 4 and mask 1, setCapacity(5) runs whatever
        // capacity was passed; with mask 0 the passed value is used.
        if ((defaultsMask & 1) != 0) {
            capacity = capacitated.getCapacity() + 1;
        }
        capacitated.setCapacity(capacity);
    }
}

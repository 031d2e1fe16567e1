/*
 * Minimal untyped queue contract: offer with a boolean result, poll, clear and an emptiness check.
 */
package app.reactive;

public interface SimpleQueue {

    boolean offer(Object value);

    Object poll();

    void clear();

    boolean isEmpty();
}

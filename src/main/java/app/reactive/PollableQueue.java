/*
 * A SimpleQueue that declares poll again as an override, keeping its Object return type.
 */
package app.reactive;

public interface PollableQueue extends SimpleQueue {

    @Override
    Object poll();
}

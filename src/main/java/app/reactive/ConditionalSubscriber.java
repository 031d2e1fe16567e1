/*
 * Adds to FlowSubscriber a tryOnNext method that returns a boolean for each item it is given.
 */
package app.reactive;

import flow.FlowSubscriber;

public interface ConditionalSubscriber extends FlowSubscriber {

    boolean tryOnNext(Object item);
}

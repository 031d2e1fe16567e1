/*
 * Combines fusion negotiation and the SimpleQueue operations with a streams Subscription in one
 * type.
 */
package app.reactive;

public interface FusedSubscriber extends FusionAware, streams.Subscription {
}

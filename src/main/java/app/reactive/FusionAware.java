/*
 * Extends SimpleQueue with requestFusion, which takes an int mode and returns an int.
 */
package app.reactive;

public interface FusionAware extends SimpleQueue {

    int requestFusion(int mode);
}

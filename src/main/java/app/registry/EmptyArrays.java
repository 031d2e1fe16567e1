/*
 * Shares one zero-length Codec array, so callers need not allocate their own.
 */
package app.registry;

public abstract class EmptyArrays {

    public static final codec.Codec[] EMPTY = new codec.Codec[0];
}

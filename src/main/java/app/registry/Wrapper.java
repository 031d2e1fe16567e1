/*
 * Holds a single Codec reference in a public final field.
 */
package app.registry;

final class Wrapper {

    public final codec.Codec delegate;

    public Wrapper(codec.Codec delegate) {
        this.delegate = delegate;
    }


}

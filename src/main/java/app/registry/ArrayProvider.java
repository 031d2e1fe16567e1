/*
 * A Codec exposing item codecs; getDefaultItems returns the shared empty array unless overridden.
 */
package app.registry;

public interface ArrayProvider extends codec.Codec {

    codec.Codec[] getItems();

    default codec.Codec[] getDefaultItems() {
        return EmptyArrays.EMPTY;
    }
}

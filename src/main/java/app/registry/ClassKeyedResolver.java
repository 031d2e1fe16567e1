/*
 * Declares lookup of a Codec for a given KClass.
 */
package app.registry;

import kotlin.reflect.KClass;

public interface ClassKeyedResolver {

    codec.Codec resolve(KClass clazz);
}

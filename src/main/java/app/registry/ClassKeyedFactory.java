/*
 * Declares creation of an object from a KClass key and a parameter list.
 */
package app.registry;

import java.util.List;

import kotlin.reflect.KClass;

public interface ClassKeyedFactory {

    Object create(KClass key, List parameters);
}

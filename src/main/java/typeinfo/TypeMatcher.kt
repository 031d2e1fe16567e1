package typeinfo

import kotlin.jvm.javaObjectType
import kotlin.reflect.KClass

/**
 * Checks if this value is an instance of the given KClass, including superclasses and interfaces.
 */
public fun Any.isInstanceOf(type: KClass<*>): Boolean =
    type.javaObjectType.isInstance(this)

package typeinfo

import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Type information made of a class and an optional full Kotlin type.
 *
 * @property type The KClass representing the type.
 * @property kotlinType Optional KType with the full type.
 */
public class TypeInfo(
    public val type: KClass<*>,
    public val kotlinType: KType?,
) {
    /**
     * One side having a KType and the other not makes them unequal, even for the same KClass.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeInfo) return false

        // Without a KType on either side, compare the KClass
        if (kotlinType == null && other.kotlinType == null) {
            return type == other.type
        }

        // Otherwise the KTypes decide
        return kotlinType == other.kotlinType
    }

    /**
     * Agrees with equals in both of its branches.
     */
    override fun hashCode(): Int {
        // Prefer KType hashCode if available
        return kotlinType?.hashCode() ?: type.hashCode()
    }

    override fun toString(): String = "TypeInfo(${kotlinType ?: type})"
}

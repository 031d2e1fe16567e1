/*
 * Gives a corner size that stays the same whatever the shape's size, turning its stored dp value
 * into pixels with the given density, and compares and hashes that value through DpRounding.
 */
package shape

import geometry.Size
import unit.Density
import unit.DpRounding

/**
 * A [CornerSize] of a fixed size in dp.
 **/
private class FixedCornerSize(private val size: kotlin.Float) : CornerSize {
    override fun toPx(shapeSize: Size, density: Density): kotlin.Float = with(density) { size.dpToPx() }

    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is FixedCornerSize) return false
        if (!DpRounding.equal(size, other.size)) return false
        return true
    }

    override fun hashCode(): kotlin.Int = DpRounding.hash(size)

    /**
     * The template puts the size and then a literal ".dp", so a size of 4.0 prints as
     * "CornerSize(size = 4.0.dp)".
     */
    override fun toString(): kotlin.String = "CornerSize(size = $size.dp)"
}

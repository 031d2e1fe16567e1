/*
 * Builds a shape outline by letting a stored drawing function trace into a new Path for the given
 * size and layout direction, then closing that path. Two instances count as equal and hash alike
 * when they hold the same function.
 */
package shape

import functions.ComposableFunction3

import geometry.Size

import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.LayoutDirection

import unit.Density

internal class PainterOutline(
    private val drawer: ComposableFunction3<Path, Size, LayoutDirection, kotlin.Unit>
) : Shape {
    override fun createOutline(
        size: Size,
        direction: LayoutDirection,
        density: Density
    ): Outline {
        // A new Path is made on each call, so outlines returned by earlier calls are not changed
        // by later ones.
        val picture = Path()
        drawer.invoke(picture, size, direction)
        // Closes the current contour even when the drawer left it open.
        picture.close()
        return Outline.Generic(picture)
    }

    override fun equals(other: Any?): kotlin.Boolean {
        return this === other || (other as? PainterOutline)?.drawer == drawer
    }

    override fun hashCode(): kotlin.Int = drawer.hashCode()
}

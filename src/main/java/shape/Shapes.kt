/*
 * Gives the app's shared Compose shapes, plus a helper for rounded corners of any radius.
 */
package shape

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The app's shapes: round avatars, pill buttons, rounded cards. */
object Shapes {
    val avatarShape: Shape = CircleShape
    /**
     * Fifty percent rounds each corner by half the shorter side, so ends are semicircular at any
     * height.
     */
    val buttonShape: Shape = RoundedCornerShape(percent = 50)
    val cardShape: Shape = RoundedCornerShape(16.dp)

    fun roundedCorner(radius: Dp): Shape = RoundedCornerShape(radius)
}

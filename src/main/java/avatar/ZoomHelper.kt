package avatar

/**
 * Zoom of the avatar preview for a category: the category shows [AvatarCategory.zoomPercent] of
 * the avatar's height, starting at [AvatarCategory.origin] percent from its top.
 */
object ZoomHelper {
    fun scale(category: AvatarCategory): Float =
        if (category.zoomPercent in 1..99) 100f / category.zoomPercent else 1f

    fun pivotX(category: AvatarCategory): Float = 0.5f

    /**
     * Scaling by s about pivot p keeps the band from p * (1 - 1/s) visible, so the band starts at
     * origin when p = origin / (100 - zoomPercent).
     */
    fun pivotY(category: AvatarCategory): Float =
        if (scale(category) == 1f) 0.5f
        else (category.origin / (100f - category.zoomPercent)).coerceIn(0f, 1f)
}

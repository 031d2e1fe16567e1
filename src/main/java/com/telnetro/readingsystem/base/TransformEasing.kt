/*
 * Names CSS cubic-bezier timing-function strings for TransformAnimationOptions.easing; EASE
 * through EASE_IN_OUT equal the CSS keywords ease, ease-in, ease-out and ease-in-out.
 */
package com.telnetro.readingsystem.base

object TransformEasing {
    const val MATERIAL_STANDARD_CURVE = "cubic-bezier(0.4, 0.0, 0.2, 1)"
    const val MATERIAL_DECELERATION_CURVE = "cubic-bezier(0.0, 0.0, 0.2, 1)"
    const val MATERIAL_ACCELERATION_CURVE = "cubic-bezier(0.4, 0.0, 1, 1)"
    const val EASE = "cubic-bezier(0.25, 0.1, 0.25, 1.0)"
    const val EASE_IN = "cubic-bezier(0.42, 0.0, 1.0, 1.0)"
    const val EASE_OUT = "cubic-bezier(0.0, 0.0, 0.58, 1.0)"
    const val EASE_IN_OUT = "cubic-bezier(0.42, 0.0, 0.58, 1.0)"
}

/*
 * A two-value enum choosing between vertical and horizontal arrangement.
 */
package com.quasadex.shared.utils

enum class LayoutType {
    VERTICAL,
    HORIZONTAL
}

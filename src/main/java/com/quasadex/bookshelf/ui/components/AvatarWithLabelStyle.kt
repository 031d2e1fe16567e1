/*
 * Maps three avatar size presets to a selector size, an avatar size and a label text style. The
 * getters are @Composable because they read values from the composition, such as QuasadexTheme
 * typography.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.quasadex.bookshelf.utils.psdp
import app.theme2.QuasadexTheme

enum class AvatarWithLabelStyle { SMALL, NORMAL, LARGE;

    /**
     * The selector is 10, 10 and 14 psdp larger than the avatar for SMALL, NORMAL and LARGE.
     */
    val selectorSize: Dp
        @Composable
        get() = when (this) {
            SMALL -> 70.psdp
            NORMAL -> 80.psdp
            LARGE -> 110.psdp
        }

    val avatarSize: Dp
        @Composable
        get() = when (this) {
            SMALL -> 60.psdp
            NORMAL -> 70.psdp
            LARGE -> 96.psdp
        }


    val typography: TextStyle
        @Composable
        get() = when (this) {
            SMALL -> QuasadexTheme.typography.smallLabel
            NORMAL -> QuasadexTheme.typography.label
            // LARGE reuses the normal label style; only SMALL uses smallLabel.
            LARGE -> QuasadexTheme.typography.label
        }
}

/*
 * Holds the lambdas used by the favorites screen: a square 16 psdp gap for lazy grid items, and a
 * round placeholder. The placeholder reads maxHeight from the BoxWithConstraintsScope it is
 * invoked in, so it only works inside a BoxWithConstraints.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.quasadex.bookshelf.utils.psdp
import app.theme2.QuasadexTheme

/**
 * Each lambda is created once when the object initialises and is shared by every caller.
 */
internal object ComposableSingletonsFavoritesScreenKt {
    /**
     * Matches the assigned-books spacer, so both grids space their items alike.
     */
    val itemSpacer: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(16.psdp))
    }

    // Square placeholder lifted above the bottom by a fifth of the available height
    val placeholderBox: @Composable BoxWithConstraintsScope.() -> Unit = {
        Box(
            modifier = Modifier.padding(bottom = maxHeight * 0.2f),
            contentAlignment = Alignment.Center
        ) {
            // With 500 of available height, the bottom padding is 100, and the circle is centred
            // in the remaining 400. aspectRatio(1.0f) keeps the box square so the circle stays
            // round. The background draws its own circle shape. The clip after it only affects
            // anything drawn later.
            Box(
                modifier = Modifier
                    .aspectRatio(1.0f)
                    .background(QuasadexTheme.colors.placeholder, CircleShape)
                    .clip(CircleShape)
            )
        }
    }
}

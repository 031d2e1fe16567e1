/*
 * Keeps two fixed composable lambdas as vals of one object, so every reference to them yields the
 * same instance.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds composable lambdas used by the home screen.
 */
internal object HomeScreenSingletons {
    /**
     * Draws a single 1 dp spacer as a lazy-list item.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(1.dp))
    }

    /**
     * Draws nothing.
     */
    val placeholderLambda: @Composable () -> Unit = {
    }
}

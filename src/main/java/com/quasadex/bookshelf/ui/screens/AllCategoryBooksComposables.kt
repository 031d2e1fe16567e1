/*
 * Supplies two lambdas for lazy grid item content, each emitting a square Spacer of getPsdp(16).
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.getPsdp

// Spacer items used in the category books grid
internal object AllCategoryBooksComposables {

    /**
     * Early and Late have identical bodies, so swapping one for the other changes nothing on
     * screen.
     */
    val spacerItemEarly: @Composable LazyGridItemScope.() -> Unit =
        { Spacer(Modifier.size(getPsdp(16))) }
    val spacerItemLate: @Composable LazyGridItemScope.() -> Unit =
        { Spacer(Modifier.size(getPsdp(16))) }
}

/*
 * Holds one reusable composable lambda that renders a Text reading "Delete", built once and shared
 * from a singleton object.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsCodeRequesterKt {
    @JvmField
    val `lambda-1` = composableLambdaInstance(
        key = 1222294307,
        tracked = false,
        block = @Composable {
            Text(text = "Delete")
        }
    )
}

/*
 * Supplies a LazyItemScope item body that draws an empty Box of height scaledDp(66), leaving blank
 * vertical room in a lazy list.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.scaledDp

private val `lambda-2`: @Composable LazyItemScope.() -> Unit = {
  Box(modifier = Modifier.height(scaledDp(66)))
}

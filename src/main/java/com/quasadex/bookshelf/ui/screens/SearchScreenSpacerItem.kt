/*
 * Supplies a LazyItemScope item body holding a Spacer of height scaledDp(20), which adds a fixed
 * gap inside a lazy list.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.scaledDp

private val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
  Spacer(modifier = Modifier.height(scaledDp(20)))
}

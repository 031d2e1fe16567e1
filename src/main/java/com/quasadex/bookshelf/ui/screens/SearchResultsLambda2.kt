/*
 * Draws a circle in the default background colour, set in from the start edge by padding tied to
 * the height of the enclosing BoxWithConstraints.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.quasadex.bookshelf.ui.theme.AppTheme

// Square placeholder shifted from the start by a fraction of the available height
internal val SearchResultsLambda2: @Composable BoxWithConstraintsScope.() -> Unit = {
	Box(Modifier.fillMaxWidth().padding(start = maxHeight * 0.62f)) {
		// With maxWidth 360.dp and maxHeight 200.dp, the start padding is 124.dp, which leaves
		// 236.dp, so the circle is about 106.dp across.
		Box(Modifier.fillMaxWidth(0.45f).aspectRatio(1.0f).background(AppTheme.colors.defaultBackground, CircleShape).clip(CircleShape))
	}
}

/*
 * Draws a circle in the secondary background colour, lifted from the bottom by padding tied to the
 * height of the enclosing BoxWithConstraints.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.quasadex.bookshelf.ui.theme.AppTheme

// Square placeholder lifted above the bottom by a fraction of the available height
internal val SearchResultsLambda1: @Composable BoxWithConstraintsScope.() -> Unit = {
	Box(Modifier.padding(bottom = maxHeight * 0.2f)) {
		// For maxHeight 100.dp the bottom padding is 20.dp. The circle comes from the background
		// shape, since clip only affects what is drawn after it.
		Box(Modifier.aspectRatio(1.0f).background(AppTheme.colors.secondaryBackground, CircleShape).clip(CircleShape))
	}
}

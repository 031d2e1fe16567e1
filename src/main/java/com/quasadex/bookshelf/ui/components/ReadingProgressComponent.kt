/*
 * Draws a horizontal progress bar as two nested boxes: an outer track in the theme's track color,
 * clipped to rounded corners, and an inner fill in the fill color whose width is a share of the
 * track.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import com.quasadex.bookshelf.utils.getPsdp
import theme.AppTheme

/**
 * The caller's modifier sizes only the outer track, while the fill takes its width from progress
 * clamped into 0..1, so 0.5 fills half the track and 1.5 or -0.2 become full or empty.
 */
@Composable
fun ReadingProgressComponent(
	progress: Float,
	heightDp: Dp,
	modifier: Modifier = Modifier,
) {
	// The track keeps all four corners rounded with getPsdp(40) whatever the progress.
	val trackShape = RoundedCornerShape(getPsdp(40))
	// The end corners of the fill are only rounded once the progress is complete
	val filledShape = RoundedCornerShape(
		topStart = getPsdp(40),
		bottomEnd = getPsdp(
			if (progress == 100.toFloat()) {
				40
			} else {
				0
			}
		),
		bottomStart = getPsdp(40),
		topEnd = getPsdp(
			if (progress == 100.toFloat()) {
				40
			} else {
				0
			}
		)
	)

	/* Track */
	Box(
		modifier = modifier
			.height(heightDp)
			.clip(trackShape)
			.background(color = AppTheme.colors.progressTrack),
	) {
		/* Fill */
		Box(
			modifier = Modifier
				.height(heightDp)
				.fillMaxWidth(progress.coerceIn(0f, 1f))
				.clip(filledShape)
				.background(color = AppTheme.colors.progressFill),
		)
	}
}

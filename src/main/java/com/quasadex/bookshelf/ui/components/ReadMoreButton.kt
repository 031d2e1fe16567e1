package com.quasadex.bookshelf.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.shared.QuizSummaryStrings

/**
 * The quiz summary's "read more" button, which leaves the quiz for the library. It wraps its label
 * unless [fillWidth] is set; [isLarge] is the screen class the callers lay it out for.
 */
@Composable
fun ReadMoreButton(
    isLarge: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fillWidth: Boolean = false,
) {
    GreenButton(
        text = QuizSummaryStrings().readMoreBtn,
        onClick = onClick,
        modifier = modifier,
        wrapWidth = !fillWidth,
    )
}

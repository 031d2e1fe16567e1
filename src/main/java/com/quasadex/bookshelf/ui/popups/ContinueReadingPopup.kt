/*
 * Renders the body of a continue-reading prompt as a centered vertical stack: a tappable
 * illustration with a headline under it, then a full-width rounded "read again" bar. The
 * composable keeps no state of its own. Both taps are passed out only through the two callback
 * parameters, so the caller decides what happens. Texts come from the strings object, and every
 * size goes through Dimens.dp. A preview wraps it in BookshelfTheme with default-constructed state
 * and strings.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.BookshelfTheme
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.viewmodels.ContinueReadingViewModel
import com.quasadex.shared.ContinueReadingStrings

/**
 * The content depends only on strings and the theme, so a recomposition with new callbacks rewires
 * the taps. The caller's modifier is applied to the outer Column, which leaves the popup's size
 * and padding to the caller.
 */
@Composable
fun ContinueReadingPopup(
    uiState: ContinueReadingViewModel.UiState,
    strings: ContinueReadingStrings,
    onContinueReadingClick: () -> Unit,
    onReadAgainClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Spacer(
            modifier = Modifier
                .height(Dimens.dp(30))
        )


        // Width is 30% of the column, for example 90dp in a 300dp-wide popup. Only this image, and
        // not the headline below it, triggers onContinueReadingClick. It has a null content
        // description.
        Image(
            painter = painterResource(id = R.drawable.continue_reading),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(0.3f)
                .clickable { onContinueReadingClick() }
        )

        Text(
            text = strings.continuereading(),
            color = AppTheme.colors.primary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline
        )

        // Separates the headline from the read-again bar, where modifier order matters. The shaped
        // background is painted first. Clip then confines the clickable ripple to the same rounded
        // outline. defaultMinSize keeps the bar at least 46dp tall, and fillMaxWidth stretches it
        // so that the whole bar is the tap target.
        Spacer(
            modifier = Modifier
                .height(Dimens.dp(30))
        )

        // "Read again" button: icon followed by its label
        Row(
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .background(
                    color = AppTheme.extendedColors.surface,
                    shape = MaterialTheme.shapes.extraLarge
                )
                .clip(MaterialTheme.shapes.extraLarge)
                .defaultMinSize(
                    minWidth = Dimens.dp(0),
                    minHeight = Dimens.dp(46)
                )
                .fillMaxWidth()
                .clickable { onReadAgainClick() }
        ) {

            Image(
                painter = painterResource(id = R.drawable.refresh),
                contentDescription = null,
                modifier = Modifier
            )

            // With SpaceEvenly, the leftover row width is split into equal gaps around the icon,
            // this spacer and the label. The fixed 8dp therefore adds to an even gap between icon
            // and text.
            Spacer(
                modifier = Modifier
                    .width(Dimens.dp(8))
            )

            // The plain string is wrapped in an AnnotatedString with no spans, so it renders like
            // ordinary text. Its color and label typography come from AppTheme.
            Text(
                text = AnnotatedString(strings.thisstoryagain()),
                color = AppTheme.colors.primary,
                style = AppTheme.typography.label
            )

        }
    }
}

/**
 * Uses a default UiState, default strings and empty lambdas, so taps in the preview do nothing.
 */
@Preview
@Composable
fun ContinueReadingPopupPreview() {
    BookshelfTheme {
        ContinueReadingPopup(
            uiState = ContinueReadingViewModel.UiState(),
            strings = ContinueReadingStrings(),
            onContinueReadingClick = {},
            onReadAgainClick = {}
        )
    }
}

/*
 * Shows a centred popup telling the user that an accessory costs more than they can spend. It
 * stacks an image, the price, a title and a description. Values that vary, such as the image URL,
 * price and amount required, come from uiState. Fixed wording comes from strings, and the
 * description is a template that is filled in each time the popup is composed.
 */
package popups

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import coil.compose.AsyncImage
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.TokensWithLabel
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.AccessoryTooExpensiveStrings
import com.quasadex.shared.viewmodels.AccessoryTooExpensiveViewModel
import app.theme2.QuasadexTheme

@Composable
fun AccessoryTooExpensivePopup(
    uiState: AccessoryTooExpensiveViewModel.UiState,
    strings: AccessoryTooExpensiveStrings,
    modifier: Modifier = Modifier,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        // The loading cover drawable is used both while the image loads and if loading fails, so a
        // slot is always drawn. A null contentDescription leaves the image out of accessibility
        // announcements.
        AsyncImage(
            model = uiState.imageUrl,
            placeholder = painterResource(R.drawable.ic_loading_book_cover),
            error = painterResource(R.drawable.ic_loading_book_cover),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Fit,
        )

        Spacer(
            modifier = Modifier.height(
                getPsdp(6)
            )
        )

        TokensWithLabel(
            label = uiState.price
        )

        // This gap is wider than the 6-unit spacers around it, which sets the price block apart
        // from the text below.
        Spacer(
            modifier = Modifier.height(
                height = getPsdp(26)
            )
        )

        Text(
            text = strings.title,
            color = QuasadexTheme.colors.titleText,
            style = QuasadexTheme.typography.title,
            textAlign = TextAlign.Center
        )

        Spacer(
            modifier = Modifier.height(
                height = getPsdp(6)
            )
        )

        // Every "{bold}" becomes numberPips with its "{number}" set to amountRequired, and every
        // "{lineBreak}" becomes a newline. For example, "Need {bold}" with numberPips "{number}
        // pips" and amountRequired "5" gives "Need 5 pips".
        Text(
            text = strings.description
                .replace(
                    oldValue = "{bold}",
                    newValue = strings.numberPips.replace(
                        oldValue = "{number}",
                        newValue = uiState.amountRequired,
                    ),
                )
                .replace(
                    oldValue = "{lineBreak}",
                    newValue = "\n",
                ),
            color = QuasadexTheme.colors.bodyText,
            style = QuasadexTheme.typography.body,
            textAlign = TextAlign.Center
        )
    }
}

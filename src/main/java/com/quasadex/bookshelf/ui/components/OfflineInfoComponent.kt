/*
 * Shows a centred, full-width column built from a NotificationItem, with an optional title,
 * message, call-to-action button and alternate text link. Each block is drawn only when its field
 * is non-null, so any mix of fields gives a matching layout. Every text field is passed as a key
 * through stringForKey before display, and the spacing between blocks depends on which earlier
 * fields are present.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import com.quasadex.bookshelf.utils.psdp
import model.NotificationItem
import app.theme2.QuasadexTheme

/**
 * A null onTextClick still draws the alternate text link, but tapping it then does nothing.
 */
@Composable
fun OfflineInfoComponent(
    offlineMode: NotificationItem,
    stringForKey: (String) -> String,
    onCtaClick: () -> Unit,
    onTextClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.psdp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        offlineMode.title?.let { title ->
            Text(
                text = stringForKey.invoke(title),
                color = QuasadexTheme.colors.textPrimary,
                style = QuasadexTheme.typography.sTitle,
                textAlign = TextAlign.Center
            )
        }

        offlineMode.message?.let { message ->
            if (offlineMode.title != null) {
                Spacer(modifier = Modifier.height(10.psdp))
            }
            Text(
                text = stringForKey.invoke(message),
                color = QuasadexTheme.colors.textSecondary,
                style = QuasadexTheme.typography.body2,
                textAlign = TextAlign.Center
            )
        }

        // Unlike the message, the button always gets a 10 spacer, even when nothing is drawn above
        // it.
        offlineMode.ctaText?.let { cta ->
            Spacer(modifier = Modifier.height(10.psdp))
            OutlinedButton(
                label = stringForKey.invoke(cta),
                onClick = onCtaClick
            )
        }

        // The separator word goes through stringForKey as the literal key "or". It sits between
        // two 26 spacers, so the link ends up 52 below the button plus the separator's height.
        offlineMode.alternateText?.let { alt ->
            Spacer(modifier = Modifier.height(26.psdp))
            Text(
                text = stringForKey.invoke("or"),
                color = QuasadexTheme.colors.textPrimary,
                style = QuasadexTheme.typography.body2,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(26.psdp))
            // The click callback ignores the tapped character offset and only calls onTextClick
            // when it is non-null.
            ClickableText(
                text = AnnotatedString(stringForKey.invoke(alt)),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = QuasadexTheme.typography.button.copy(color = QuasadexTheme.colors.main),
                onClick = { onTextClick?.invoke() }
            )
        }
    }
}

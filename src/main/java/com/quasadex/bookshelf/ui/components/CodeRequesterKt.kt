/*
 * Shows a resend-code prompt whose text, colour and clickability follow data.state. GONE draws
 * nothing, CAN_REQUEST offers a resend link and COOLDOWN shows a countdown. The prefix line, a
 * spacer and the clickable line are stacked in a centred column. Taps reach onClick only while a
 * request is allowed.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.CodeRequesterStrings
import com.quasadex.shared.models.CodeRequesterState
import app.common.CodeRequesterData
import theme.AppTheme

@Composable
fun CodeRequester(
    data: CodeRequesterData,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val strings = CodeRequesterStrings()
    // In GONE the composable emits nothing at all, so the caller's layout gets no empty column.
    if (data.state != CodeRequesterState.GONE) {
        Column(
            modifier = modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Determine the prefix text based on state
            val prefixText: String = when (data.state) {
                // This branch and the GONE branches at the other two whens can't be reached
                // because of the outer check. They are still needed because each when is used as a
                // value and must cover every enum entry.
                CodeRequesterState.GONE -> ""

                CodeRequesterState.CAN_REQUEST ->
                    strings.not_received_code

                CodeRequesterState.COOLDOWN ->
                    strings.wait_before_resend
            }

            val prefixColor = when (data.state) {
                CodeRequesterState.GONE -> AppTheme.colors.textPrimary

                CodeRequesterState.CAN_REQUEST -> AppTheme.colors.textSecondary

                // The muted colour sets the waiting prompt apart from the active one.
                CodeRequesterState.COOLDOWN -> AppTheme.colors.textMuted
            }

            Text(
                prefixText,
                color = prefixColor,
                style = AppTheme.typography.bodyText
            )

            Spacer(
                modifier = Modifier.height(16.psdp)
            )

            // Determine the clickable text based on state
            val clickableText: String = when (data.state) {
                CodeRequesterState.GONE -> ""

                // The resend label is shown in upper case.
                CodeRequesterState.CAN_REQUEST ->
                    strings.resendBtn.uppercase()


                // The "%@" placeholder is replaced with the remaining seconds, so seconds = 42
                // puts "42" where the placeholder stood.
                CodeRequesterState.COOLDOWN ->
                    strings.try_again_seconds.replace("%@", data.seconds.toString())
            }

            // The text stays clickable in every visible state, but the handler ignores taps during
            // COOLDOWN, so the countdown can't start another request.
            ClickableText(
                text = AnnotatedString(clickableText),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = AppTheme.typography.linkText.copy(color = AppTheme.colors.textPrimary),
                onClick = {
                    if (data.state == CodeRequesterState.CAN_REQUEST) {
                        onClick()
                    }
                }
            )
        }
    }
}

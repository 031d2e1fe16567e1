/*
 * Shows a code-resend prompt whose content is driven entirely by the state in a CodeRequestStatus.
 * In the GONE state nothing is emitted; otherwise a centered column shows a prompt line, a scaled
 * gap and a tappable second line. The caller owns the state and the countdown: this composable
 * only reads state and secondsLeft, and it forwards taps to onClick while a request is allowed.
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
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.models.CodeRequesterState
import com.quasadex.shared.utils.CodeRequestStatus
import com.quasadex.shared.CodeRequesterText

@Composable
fun CodeRequester(
    data: CodeRequestStatus,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val text = CodeRequesterText()
    // Returning before the Column means the GONE state takes no layout space at all, rather than
    // showing blank text.
    if (data.state == CodeRequesterState.GONE) {
        return
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        val text1 = when (data.state) {
            CodeRequesterState.GONE -> ""
            CodeRequesterState.CAN_REQUEST -> text.didntSeeCode
            CodeRequesterState.COOLDOWN -> text.coolDown
        }

        val textColor1 = when (data.state) {
            CodeRequesterState.GONE -> AppTheme.colors.textSecondary()
            CodeRequesterState.CAN_REQUEST -> AppTheme.colors.notificationText()
            CodeRequesterState.COOLDOWN -> AppTheme.colors.bodyText()
        }

        Text(
            text = text1,
            style = AppTheme.typography.bodySmall(),
            color = textColor1,
        )

        Spacer(modifier = Modifier.height(Dimens.scaled(16)))

        val text2 = when (data.state) {
            CodeRequesterState.GONE -> ""
            CodeRequesterState.CAN_REQUEST -> text.creating.uppercase()
            // The %@ placeholder is replaced with the remaining seconds, so a format of "%@
            // seconds" with secondsLeft 5 gives "5 seconds".
            CodeRequesterState.COOLDOWN -> text.secondsFormat.replace("%@", "${data.secondsLeft}")
        }

        // The whole line is tappable and the tap offset is ignored; taps during COOLDOWN are
        // dropped, so onClick runs only in CAN_REQUEST.
        ClickableText(
            text = AnnotatedString(text2),
            style = AppTheme.typography.bodyMedium().copy(color = AppTheme.colors.textSecondary()),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            onClick = { offset ->
                if (data.state == CodeRequesterState.CAN_REQUEST)
                    onClick()
            }
        )
    }
}

@Preview(backgroundColor = 0xFF100F0F)
@Composable
fun CodeRequesterPreview() {
    CodeRequesterText(
        creating = "Resend",
        coolDown = "You can try again in…",
        didntSeeCode = "Didn`t receive the code?",
        secondsFormat = "%@ seconds"

    )
    Theme {
        // Renders the cooldown layout with 5 of 10 seconds left.
        CodeRequester(
            data = CodeRequestStatus(
                id = "1",
                state = CodeRequesterState.COOLDOWN,
                secondsLeft = 5,
                totalSeconds = 10

            ),
            onClick = { }
        )
    }
}

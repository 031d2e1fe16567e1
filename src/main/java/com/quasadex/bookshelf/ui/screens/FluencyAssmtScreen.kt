/*
 * Drives the reading step of the fluency assessment entirely from UiState, reporting back only
 * through callbacks. One scroll state is shared by the text column and two effects: the effects
 * report whether the text overflows and when the reader reaches its end. The countdown, the
 * warm-up completion panel, the footer and the size banner each appear only when the state asks
 * for them. The confirmation dialog takes its four texts from the popup type, and its buttons just
 * call their callbacks.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.Image
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import app.book.SpanParagraph
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.bookshelf.utils.pssp
import com.quasadex.shared.FluencyAssmtStrings
import com.quasadex.shared.viewmodels.FluencyAssmtViewModel.ConfirmationPopupType
import com.quasadex.shared.viewmodels.FluencyAssmtViewModel.FooterBtnType
import com.quasadex.shared.viewmodels.FluencyAssmtViewModel.FooterType
import com.quasadex.shared.viewmodels.FluencyAssmtViewModel.UiState
import kotlinx.coroutines.delay
import theme.AppTheme

/**
 * Holds the reading text size so that every paragraph uses the same value.
 */
object FluencyAssmtScreenDefaults {
    /**
     * Font size of the text read aloud: 28 design units.
     */
    val textFontSize: TextUnit
        /**
         * The getter is composable because pssp reads the tablet flag from resources: a phone gets
         * ceil(28*300/360) = 24 sp and a tablet ceil(28*300/720) = 12 sp.
         */
        @Composable get() = 28.pssp
}

/**
 * The fluency assessment: a countdown, then the text to read aloud while the footer records, the
 * warm-up's end panel and the stop confirmations.
 */
@Composable
fun fluencyAssmtScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: UiState,
    strings: FluencyAssmtStrings,
    onBack: () -> Unit,
    onCountdownFinished: () -> Unit,
    onTextReadToEnd: () -> Unit,
    onStop: () -> Unit,
    onStartAssessment: () -> Unit,
    onConfirm: () -> Unit,
    onDismissConfirmation: () -> Unit,
    onTextScrollable: (Boolean) -> Unit,
) {
    // maxValue stays 0 while the text fits without scrolling, and becomes positive once it
    // overflows.
    val scrollState = rememberScrollState()
    // The stop button waits until the text has been scrolled to its end, or fits without scrolling.
    LaunchedEffect(scrollState.maxValue) { onTextScrollable(scrollState.maxValue > 0) }
    // This effect is keyed on both the position and the range, so it reruns after each scroll and
    // after each relayout. The maxValue > 0 guard keeps text that fits from counting as read at
    // once, since 0 >= 0 would pass. The callback can run again whenever either key changes while
    // the view sits at the end.
    LaunchedEffect(scrollState.value, scrollState.maxValue) {
        if (scrollState.maxValue > 0 && scrollState.value >= scrollState.maxValue) onTextReadToEnd()
    }
    // The footer slot stays empty while state.footer is null; the amplitude goes to the footer's
    // level bar.
    AppColumnContainer(
        isInset = isLandscape,
        isLarge = isTablet,
        showBackButton = false,
        showCloseButton = true,
        onCloseClick = onBack,
        scrollable = false,
        bottomContent = { uiState.footer?.let { FluencyFooter(it, uiState.amplitudeValue, strings, onStop) } },
    ) {
        // Each "%d" in the banner is replaced by the seconds value; with 60, "up to %d seconds"
        // becomes "up to 60 seconds".
        if (uiState.maxRecordingDurationBannerVisible) {
            Text(
                text = strings.maxRecordingDurationBanner.replace("%d", uiState.maxRecordingDurationSec.toString()),
                style = AppTheme.typography.small,
                color = AppTheme.colors.textDark,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(bottom = 10.psdp),
            )
        }
        // weight(1f) gives this Box the height left over after the banner, so the text scrolls
        // inside it and the overlays below centre on top of it.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // When the state disables the text, it is dimmed to 30% and scrolling is turned off,
            // but it stays composed, so the scroll range is still measured.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(if (uiState.disableTextAndScrolling) 0.3f else 1f)
                    .verticalScroll(scrollState, enabled = !uiState.disableTextAndScrolling),
                verticalArrangement = Arrangement.spacedBy(12.psdp),
            ) {
                // One Text per paragraph, spaced 12 design units apart.
                uiState.text.forEach { FluencyParagraph(it) }
            }
            if (uiState.countdownVisible) {
                // Keying the countdown on isWarmup restarts it from 3 when the flag flips, even if
                // the countdown stays visible in between.
                Countdown(key = uiState.isWarmup, onFinished = onCountdownFinished, modifier = Modifier.align(Alignment.Center))
            }
            if (uiState.warmupCompleteVisible) {
                // The warm-up panel is centred over the text, which stays behind it.
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(10.psdp),
                ) {
                    Text(strings.warmpupCompleteTitle, style = AppTheme.typography.semiBold, color = AppTheme.colors.textDark)
                    Text(strings.warmpupCompleteSubtitle, style = AppTheme.typography.small, color = AppTheme.colors.text)
                    GreenButton(text = strings.warmpupCompleteBtn, onClick = onStartAssessment, wrapWidth = true)
                }
            }
        }
    }
    // The four strings are destructured below in this order: title, description, positive button,
    // negative button. Both lists must keep that order.
    val confirmation = when (uiState.confirmationPopupType) {
        ConfirmationPopupType.STOP_RECORDING -> listOf(strings.confirmStopRecordingTitle, strings.confirmStopRecordingDescription,
            strings.confirmStopRecordingPositiveBtn, strings.confirmStopRecordingNegativeBtn)
        ConfirmationPopupType.STOP_FILE_UPLOAD -> listOf(strings.confirmStopFileUploadTitle, strings.confirmStopFileUploadDescription,
            strings.confirmStopFileUploadPositiveBtn, strings.confirmStopFileUploadNegativeBtn)
        ConfirmationPopupType.NONE -> null
    }
    // A tap outside the dialog and the negative button both dismiss; only the positive button
    // calls onConfirm.
    confirmation?.let { (title, description, positive, negative) ->
        AlertDialog(
            onDismissRequest = onDismissConfirmation,
            title = { Text(title) },
            text = { Text(description) },
            confirmButton = { TextButton(onClick = onConfirm) { Text(positive) } },
            dismissButton = { TextButton(onClick = onDismissConfirmation) { Text(negative) } },
        )
    }
}

@Composable
private fun FluencyParagraph(paragraph: SpanParagraph) {
    // Builds one annotated string, so the styles of the spans can differ within a paragraph.
    Text(
        text = buildAnnotatedString {
            // A style flag that is off sets its field to null, which leaves the Text's default in
            // place. Small caps is rendered by upper-casing the span's text.
            paragraph.items.forEach { item ->
                withStyle(
                    SpanStyle(
                        fontWeight = if (item.style.bold) FontWeight.Bold else null,
                        fontStyle = if (item.style.italic) FontStyle.Italic else null,
                        textDecoration = if (item.style.underline) TextDecoration.Underline else null,
                    )
                ) { append(if (item.style.smallCaps) item.text.uppercase() else item.text) }
            }
        },
        fontSize = FluencyAssmtScreenDefaults.textFontSize,
        color = AppTheme.colors.textDark,
    )
}

/**
 * Counts 3, 2, 1 a second apart, then calls [onFinished]; a new [key] counts again.
 */
@Composable
private fun Countdown(key: Any, onFinished: () -> Unit, modifier: Modifier = Modifier) {
    // remember(key) resets the count to 3 whenever the key changes.
    var count by remember(key) { mutableIntStateOf(3) }
    // LaunchedEffect(key) cancels the running loop on a key change and starts a new one. If the
    // countdown leaves composition before reaching zero, the effect is cancelled and onFinished is
    // not called.
    LaunchedEffect(key) {
        // The count goes 3, 2, 1, 0 at one-second steps, so onFinished runs about three seconds
        // after the start; the number disappears once it reaches 0.
        while (count > 0) {
            delay(1000)
            count--
        }
        onFinished()
    }
    if (count > 0) {
        Text(count.toString(), fontSize = 96.pssp, color = AppTheme.colors.textDark, modifier = modifier)
    }
}

@Composable
private fun FluencyFooter(footer: com.quasadex.shared.viewmodels.FluencyAssmtViewModel.Footer, amplitude: Float,
                          strings: FluencyAssmtStrings, onStop: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.psdp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.psdp),
    ) {
        // A LOADING footer swaps in the loading texts and hides the level bar; any other type
        // shows the recording texts.
        val loading = footer.type == FooterType.LOADING
        Column(modifier = Modifier.weight(1f)) {
            Text(if (loading) strings.footerLoadingTitle else strings.footerRecordingTitle,
                style = AppTheme.typography.semiBold, color = AppTheme.colors.textDark)
            Text(if (loading) strings.footerLoadingDescription else strings.footerRecordingDescription,
                style = AppTheme.typography.small, color = AppTheme.colors.text)
            // Level example: an amplitude of -16384 gives 16384 / 32767 ≈ 0.5. abs counts negative
            // samples as loud as positive ones, and coerceIn caps the bar at full.
            if (!loading) {
                // The amplitude is a 16-bit sample level.
                LinearProgressIndicator(progress = { (Math.abs(amplitude) / Short.MAX_VALUE).coerceIn(0f, 1f) },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.psdp))
            }
        }
        // A LOADING button shows a spinner, UNKNOWN shows no button, and any other type shows the
        // stop icon.
        if (footer.buttonType == FooterBtnType.LOADING) {
            CircularProgressIndicator()
        } else if (footer.buttonType != FooterBtnType.UNKNOWN) {
            // Unclickable while the text is still to be scrolled to its end.
            IconButton(onClick = onStop, enabled = footer.buttonClickable) {
                // The icon fades to 40% while it is not clickable, so the disabled state is
                // visible.
                Image(painter = painterResource(R.drawable.fluency_stop), contentDescription = null,
                    modifier = Modifier.alpha(if (footer.buttonClickable) 1f else 0.4f))
            }
        }
    }
}

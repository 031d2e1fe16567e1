package popups

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.quasadex.shared.TermsAndConditionsPopupStrings
import kotlin.text.Regex
import app.theme2.QuasadexTheme

/**
 * Terms and conditions dialog
 *
 * @param strings Terms and conditions strings
 * @param onTermsClick Callback when the terms link is clicked
 * @param onPrivacyClick Callback when the privacy link is clicked
 * @param modifier UI [Modifier] to apply to this layout node
 */
@Composable
fun TermsAndConditionsPopup(
    strings: TermsAndConditionsPopupStrings,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        // First replace %@ with tags for terms and privacy.
        val replaceWithTags = strings.termsAndPrivacy
            .replaceFirst(
                oldValue = "%@",
                newValue = "{terms}"
            )
            .replaceFirst(
                oldValue = "%@",
                newValue = "{privacy}"
            )

        // Now do a regex and split on terms and privacy tags.
        val splitPattern = "(?=\\{terms\\}|\\{privacy\\})|(?<=\\{terms\\}|\\{privacy\\})"
        // Lookahead and lookbehind split around each tag without consuming it, so "{terms}" and
        // "{privacy}" come out as parts of their own and the text between them is kept. Example:
        // "A {terms} B" gives "A ", "{terms}", " B".
        val parts = Regex(
            pattern = splitPattern
        ).split(
            input = replaceWithTags,
        )

        // Construct an annotated string with terms and privacy annotations.
        // Build text to display.
        val text = buildAnnotatedString {
            // These tags must match the literals passed to handleTagClick below, or clicks on the
            // links will find no annotation.
            val termsTag = "TERMS_TAG"
            val privacyTag = "PRIVACY_TAG"
            // Parts are appended in order, so the link text lands exactly where each placeholder
            // sat. Empty parts from the split append nothing.
            parts.forEach { item ->
                when (item) {
                    "{terms}" -> {
                        // The annotation covers only the styled terms text; pop() closes it so the
                        // text that follows is not clickable.
                        pushStringAnnotation(
                            tag = termsTag,
                            annotation = "terms"
                        )
                        withStyle(
                            style = SpanStyle(
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append(strings.terms)
                        }
                        pop()
                    }

                    "{privacy}" -> {
                        // If the source string has fewer than two "%@", no "{privacy}" part exists
                        // and the privacy link is not shown.
                        pushStringAnnotation(
                            tag = privacyTag,
                            annotation = "privacy"
                        )
                        withStyle(
                            style = SpanStyle(
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append(strings.privacy)
                        }
                        pop()
                    }

                    else -> {
                        append(item)
                    }
                }
            }
        }

        // The offset passed to onClick is a character index into text, which is matched against
        // the annotation ranges.
        ClickableText(
            text = text,
            style = QuasadexTheme.typography.caption.copy(
                color = QuasadexTheme.colors.bodyText,
            ),
            onClick = { offset ->
                 handleTagClick(
                     text = text,
                     termsTag = "TERMS_TAG",
                     privacyTag = "PRIVACY_TAG",
                     onTermsClick = onTermsClick,
                     onPrivacyClick = onPrivacyClick,
                     offset = offset
                 )
            }
        )
    }
}

/**
 * Terms is checked before privacy, so at most one callback runs per click; a click outside both
 * ranges does nothing.
 */
private fun handleTagClick(
    text: AnnotatedString,
    termsTag: String,
    privacyTag: String,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    offset: Int
) {
    // Check if terms was clicked, if it is not then check privacy.
    val termsAnnotation = text.getStringAnnotations(
        tag = termsTag,
        start = offset,
        end = offset
    ).firstOrNull()

    // If non-null value then terms was clicked.
    if (termsAnnotation != null) {
        onTermsClick()
        return
    }

    // Reached only when the offset is not inside the terms annotation.
    val privacyAnnotation = text.getStringAnnotations(
        tag = privacyTag,
        start = offset,
        end = offset
    ).firstOrNull()

    if (privacyAnnotation != null) {
        onPrivacyClick()
        return
    }

    // Did not click terms or privacy, do nothing.
}

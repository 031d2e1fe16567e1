/*
 * Holds ready-made preview lambdas for several UI components in this package, one nested object
 * per component. Each lambda calls its component with fixed sample arguments and empty callbacks,
 * so a preview shows a static state and reacts to no input. No state is shared between the
 * lambdas, and none depends on another, so they can be composed in any order. The largest one
 * builds tag lists and book search items in memory to feed the related-books list.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.scaledDp
import model.BookSearchItem
import model.BookTag

/**
 * Properties inside these objects are initialised when their object is first used, so each read of
 * a preview property returns the same lambda instance rather than building a new one.
 */
internal object ComposableSingletons {


    object PasswordInputFieldKt {
        /**
         * Shows a password input field in its non-error state, with a label and supporting text.
         */
        val passwordInputFieldPreview: @Composable () -> Unit =
            @Composable {
                // The Column places the field at the top and centres it horizontally.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The input is a literal and no change callback is passed, so the preview
                    // always shows this same text. The empty placeholder lambda draws nothing.
                    PasswordInputField(
                        input = "Some input text 1",
                        label = "Email address or Username",
                        placeholder = {},
                        isError = false,
                        supportingText = "Supporting text",
                    )
                }
            }
    }

    /**
     * Holds two separate previews: a bare label text and the password field itself.
     */
    object PasswordTextFieldKt {
        val enterPasswordLabelPreview: @Composable () -> Unit =
            @Composable {
                Text(text = "Enter password")
            }
        val passwordTextFieldPreview: @Composable () -> Unit =
            @Composable {
                // No arguments are passed, so this preview depends wholly on the component's
                // default parameter values.
                PasswordTextField()
            }
    }

    object QuizSummaryButtonKt {
        val continueButtonPreview: @Composable () -> Unit =
            @Composable {
                // The Box is a fixed square sized with scaledDp(200) and centres its content.
                Box(modifier = Modifier.size(scaledDp(200)), contentAlignment = Alignment.Center) {
                    // With fillMaxWidth the button spreads to the Box's full width, so the preview
                    // shows it at the 200 size rather than at its own content width.
                    QuizSummaryButton(content = "Continue", onClick = { }, modifier = Modifier.fillMaxWidth())
                }
            }
    }

    object ReadingActivityBannerKt {
        val bannerPreview: @Composable () -> Unit =
            @Composable {
                // Both enable and enableAnimation are false, so the banner appears with both
                // switched off. The newline in the text splits the message over two lines, and the
                // empty onClick means pressing the start button does nothing.
                ReadingActivityBanner(
                    enable = false,
                    enableAnimation = false,
                    text = "A new Reading Activity\nis waiting for you!",
                    startButtonText = "Start now",
                    onClick = {},
                )
            }
    }


    object RelatedBooksKt {
        val relatedBooksPreview: @Composable () -> Unit =
            @Composable {
                // A square Box sized with scaledDp(300) frames the list, so the preview shows how
                // the list fits into a bounded area.
                Box(Modifier.size(scaledDp(300)), contentAlignment = Alignment.Center) {
                    // Four tags. Each later list repeats the first entries of this one with the
                    // same type, colours and displayAge values, and drops the last tag. The
                    // lengths run 4, 3, 2, 1, so each book shows a different number of tags.
                    val mockBookTags1 =
                        listOf(
                            BookTag(
                                id = "",
                                type = "0",
                                textColor = "#C20F3A",
                                backgroundColor = "#FFFFFF",
                                displayAge = 0,
                            ),
                            BookTag(
                                id = "",
                                type = "1",
                                textColor = "#FF6B00",
                                backgroundColor = "#FCC128",
                                displayAge = 10,
                            ),
                            BookTag(
                                id = "",
                                type = "2",
                                textColor = "#00875C",
                                backgroundColor = "#EBF5F2",
                                displayAge = 20,
                            ),
                            BookTag(
                                id = "",
                                type = "3",
                                textColor = "#C6E0FF",
                                backgroundColor = "#0064AC",
                                displayAge = 40,
                            ),
                        )
                    // The first three tags of mockBookTags1.
                    val mockBookTags2 =
                        listOf(
                            BookTag(
                                id = "",
                                type = "0",
                                textColor = "#C20F3A",
                                backgroundColor = "#FFFFFF",
                                displayAge = 0,
                            ),
                            BookTag(
                                id = "",
                                type = "1",
                                textColor = "#FF6B00",
                                backgroundColor = "#FCC128",
                                displayAge = 10,
                            ),
                            BookTag(
                                id = "",
                                type = "2",
                                textColor = "#00875C",
                                backgroundColor = "#EBF5F2",
                                displayAge = 20,
                            ),
                        )
                    // The first two tags of mockBookTags1.
                    val mockBookTags3 =
                        listOf(
                            BookTag(
                                id = "",
                                type = "0",
                                textColor = "#C20F3A",
                                backgroundColor = "#FFFFFF",
                                displayAge = 0,
                            ),
                            BookTag(
                                id = "",
                                type = "1",
                                textColor = "#FF6B00",
                                backgroundColor = "#FCC128",
                                displayAge = 10,
                            ),
                        )
                    // Only the first tag of mockBookTags1, giving the shortest tag row.
                    val mockBookTags4 =
                        listOf(
                            BookTag(
                                id = "",
                                type = "0",
                                textColor = "#C20F3A",
                                backgroundColor = "#FFFFFF",
                                displayAge = 0,
                            ),
                        )
                    // Books 1 and 2 set isNew, isLocked and isDownloaded explicitly, while books 3
                    // and 4 leave them out and take BookSearchItem's defaults. This way the
                    // preview shows both the explicit and the default flag states.
                    val mockRelatedBooks =
                        listOf(
                            BookSearchItem(
                                bookId = "1",
                                title = "Title 1",
                                bookTags = mockBookTags1,
                                coverUrl = "",
                                isNew = true,
                                isLocked = false,
                                isDownloaded = false,
                            ),
                            BookSearchItem(
                                bookId = "2",
                                title = "Title 2",
                                bookTags = mockBookTags2,
                                coverUrl = "",
                                isNew = false,
                                isLocked = false,
                                isDownloaded = false,
                            ),
                            BookSearchItem(
                                bookId = "3",
                                title = "Title 3",
                                bookTags = mockBookTags3,
                                coverUrl = "",
                            ),
                            BookSearchItem(
                                bookId = "4",
                                title = "Title 4",
                                bookTags = mockBookTags4,
                                coverUrl = "",
                            ),
                        )
                    // Four books are passed against an initialBookCount of 2, so two of them lie
                    // past that count. Covers use scaledDp(100), text and horizontal spacing each
                    // use scaledDp(24), and clicking a cover does nothing.
                    RelatedBooks(
                        relatedBooks = mockRelatedBooks,
                        initialBookCount = 2,
                        coverSize = scaledDp(100),
                        onBookCoverClicked = { },
                        textSpacing = scaledDp(24),
                        horizontalSpacing = scaledDp(24),
                    )
                }
            }
    }
}

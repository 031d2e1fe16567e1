package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

object ComposableSingletonsClearableInputField {
    /**
     * Shows one ClearableInputField with fixed text, label and supporting text. Its onValueChanged
     * does nothing, so typing never changes the text.
     */
    val lambda1: @Composable () -> Unit = {
        Column {
            ClearableInputField(
                false,
                inputValue = "Some input text 1",
                label = "Email address or Username",
                onValueChanged = {},
                supportingLabel = "Supporting text"
            )
        }
    }
}

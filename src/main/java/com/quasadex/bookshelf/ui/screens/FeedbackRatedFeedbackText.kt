package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Anfangszustand für den Feedback-Text in FeedbackRated
internal val FeedbackRatedFeedbackText: () -> MutableState<String> = { mutableStateOf("") }

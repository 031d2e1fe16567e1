/*
 * Exposes QuasadexTheme under further names: type aliases for its members and composable wrappers
 * for applying it. Each wrapper forwards darkTheme and content unchanged.
 */
package com.quasadex.bookshelf.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import app.theme2.QuasadexTheme

// The app theme (app.theme2.QuasadexTheme) under the names the screens of this package use.

typealias AppTheme = QuasadexTheme
typealias Theme = QuasadexTheme
typealias BookshelfTheme = QuasadexTheme

/**
 * darkTheme defaults to the system setting read at composition, so callers only pass it to force a
 * mode.
 */
@Composable
fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) =
    QuasadexTheme(darkTheme, content)

@Composable
fun Theme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) =
    QuasadexTheme(darkTheme, content)

@Composable
fun BookshelfTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) =
    QuasadexTheme(darkTheme, content)

@Composable
fun QuasadexNativeAppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) =
    QuasadexTheme(darkTheme, content)

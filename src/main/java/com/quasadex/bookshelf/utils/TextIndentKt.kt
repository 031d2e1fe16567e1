/*
 * Returns j_2.b.d() for underlined styles and null for all others.
 */
package com.quasadex.bookshelf.utils

import androidx.compose.ui.text.style.j_2
import app.book.FormattedTextStyle

fun toTextIndent(style: FormattedTextStyle): j_2? = if (style.isUnderline) j_2.b.d() else null

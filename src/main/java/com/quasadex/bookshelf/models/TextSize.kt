package com.quasadex.bookshelf.models

import com.quasadex.bookshelf.R

/**
 * The reading screen's text sizes: the icon of each size's button, plain and selected, and the
 * scale applied to the page text.
 */
enum class TextSize(val drawableResId: Int, val drawableResIdSelected: Int, val scale: Float) {
    SMALL(R.drawable.reader_text_size_small, R.drawable.reader_text_size_small_selected, 0.8f),
    NORMAL(R.drawable.reader_text_size_normal, R.drawable.reader_text_size_normal_selected, 1.0f),
    LARGE(R.drawable.reader_text_size_large, R.drawable.reader_text_size_large_selected, 1.2f)
}

/*
 * The three ways a book can be read: two self-reading modes and auto-read.
 */
package com.quasadex.shared.models

enum class ReadingMode {
    READ_MYSELF,
    READ_MYSELF_EPUB,
    AUTO_READ
}

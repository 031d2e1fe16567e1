/*
 * Enumerates five spacer sizes, declared from NONE up to LARGE.
 */
package com.quasadex.shared.dictionary.ui.models

enum class DictionarySpacerType {
    NONE,
    TINY,
    SMALL,
    MEDIUM,
    LARGE,
}

/*
 * Three tab icon kinds; UNKNOWN_ is declared first, at ordinal 0.
 */
package com.quasadex.shared.dictionary.ui.models

enum class DictionaryTabIconType {
    UNKNOWN_,
    DICTIONARY,
    THESAURUS
}

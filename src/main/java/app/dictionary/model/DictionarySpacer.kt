/*
 * Dictionary element marking a gap whose kind is a DictionarySpacerType.
 */
package app.dictionary.model

import com.quasadex.shared.dictionary.ui.models.DictionarySpacerType

data class DictionarySpacer(
    val type: DictionarySpacerType,
) : DictionaryElement()

/*
 * Tab element with an icon, label and items; unless one is passed, the id is a fresh random UUID,
 * so tabs with equal content still compare unequal.
 */
package app.dictionary.model

import com.quasadex.shared.dictionary.ui.models.DictionaryTabIconType
import java.util.UUID

data class DictionaryTabData(
    val id: String = UUID.randomUUID().toString(),
    val icon: DictionaryTabIconType,
    val label: String,
    val items: List<Any>,
) : DictionaryElement()

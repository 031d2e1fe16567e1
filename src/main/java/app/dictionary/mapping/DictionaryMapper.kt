/*
 * Turns dictionary query results into UI models: each word entry becomes a DictionaryData, an
 * entry without an onDictionaryWord part becomes DictionaryData.EMPTY, and a null audio URL
 * becomes an empty string. Each tab's items are flattened by buildTabContent into one ordered list
 * of DictionaryElement values, with a spacer added before every content element. Numbered lists,
 * bulleted lists and groups are handed to toNumberedList, toBulletList and toBlock. Those build
 * their leaf content with toListItemElements, drop its spacers and insert their own SMALL
 * separators. Theme colors pass through toMediaRef, and every function builds fresh lists without
 * shared state.
 */
package app.dictionary.mapping

import app.book.Color
import app.book.FormattedTextItem
import app.book.FormattedTextStyle
import app.dictionary.model.DictionaryAlternatives
import app.dictionary.model.DictionaryBlock
import app.dictionary.model.DictionaryBulletList
import app.dictionary.model.DictionaryColoredTitle
import app.dictionary.model.DictionaryData
import app.dictionary.model.DictionaryDefinitions
import app.dictionary.model.DictionaryElement
import app.dictionary.model.DictionaryGroup
import app.dictionary.model.DictionaryLabel
import app.dictionary.model.DictionaryNote
import app.dictionary.model.DictionaryNumberedList
import app.dictionary.model.DictionarySpacer
import app.dictionary.model.DictionaryTabData
import app.dictionary.model.DictionaryTagList
import app.graphql.adapter.DictionaryContentBulletedListFragment
import app.graphql.adapter.DictionaryContentGroupFragment
import app.graphql.adapter.DictionaryListFragment
import app.graphql.adapter.ColorThemePair
import app.graphql.adapter.DictionaryTabContentItemFlatFragment
import com.quasadex.shared.DictionaryDataQuery
import com.quasadex.shared.dictionary.ui.models.DictionarySpacerType
import com.quasadex.shared.dictionary.ui.models.DictionaryTabIconType
import com.quasadex.shared.type.DictionaryTabIcon

/**
 * Maps the dictionary query results into dictionary UI models.
 */
fun List<DictionaryDataQuery.DictionaryWord>.mapEntries(): List<DictionaryData> =
    map { entry ->
        entry.onDictionaryWord?.let { w ->
            DictionaryData(
                word = w.word,
                audioUrl = w.audioFileUrl ?: "",
                tabs = buildTabList(w.tabs),
            )
        } ?: DictionaryData.EMPTY
    }

// -------------------------------------------------------------------------
// Tabs
// -------------------------------------------------------------------------

private fun buildTabList(tabs: List<DictionaryDataQuery.Tab>): List<DictionaryTabData> =
    tabs.map { tab ->
        DictionaryTabData(
            icon  = buildTabIcon(tab.icon),
            label = tab.title,
            items = buildTabContent(tab.items),
        )
    }

/**
 * The when is an expression over the generated enum, so it must name every constant; the UNKNOWN__
 * fallback maps to UNKNOWN_, and a new constant in DictionaryTabIcon stops this from compiling
 * until it is mapped here.
 */
private fun buildTabIcon(icon: DictionaryTabIcon): DictionaryTabIconType = when (icon) {
    DictionaryTabIcon.DICTIONARY -> DictionaryTabIconType.DICTIONARY
    DictionaryTabIcon.THESAURUS  -> DictionaryTabIconType.THESAURUS
    DictionaryTabIcon.UNKNOWN__  -> DictionaryTabIconType.UNKNOWN_
}

private fun buildTabContent(items: List<DictionaryDataQuery.Item>): List<DictionaryElement> {
    val elements = mutableListOf<DictionaryElement>()

    for (item in items) {
        val frag = item.dictionaryTabContentItemFragment
        val flat = frag.dictionaryTabContentItemFlatFragment

        // Header
        flat.onDictionaryContentHeader?.let {
            val text = it.text
            // A null or empty header adds nothing, not even its LARGE spacer, so the next element
            // keeps its own spacer size.
            if (!text.isNullOrEmpty()) {
                elements.add(DictionarySpacer(DictionarySpacerType.LARGE))
                elements.add(DictionaryColoredTitle(
                    label       = text,
                    barColor    = it.barColor.colorThemePair.toMediaRef(),
                    textColor   = it.textColor.colorThemePair.toMediaRef(),
                    suffix      = it.suffix ?: "",
                ))
            }
        }

        // Subheader
        flat.onDictionaryContentSubheader?.let {
            elements.add(DictionarySpacer(DictionarySpacerType.TINY))
            // Unlike the header, a subheader is always added; a null text gives an empty label.
            elements.add(DictionaryLabel(it.text ?: ""))
        }

        // Formatted text
        flat.dictionaryContentFormattedTextFragment?.let {
            elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            // Style flags that are null become false, but a null color stays null, so the view has
            // to handle a missing color itself.
            elements.add(DictionaryDefinitions(formattedTextItems = it.textItems.map { ti ->
                val s = ti.styles
                FormattedTextItem(
                    text      = ti.text,
                    style     = FormattedTextStyle(
                        italic    = s.italic    ?: false,
                        bold      = s.bold      ?: false,
                        underline = s.underline ?: false,
                        smallCaps = s.smallCaps ?: false,
                        color     = s.color?.colorThemePair?.toMediaRef(),
                    ),
                )
            }))
        }

        // Numbered list
        frag.dictionaryContentNumberedListFragment?.let { numbered ->
            elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            elements.add(toNumberedList(numbered))
        }

        // Bulleted list
        frag.dictionaryContentBulletedListFragment?.let { bulleted ->
            elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            elements.add(toBulletList(bulleted))
        }

        // Group
        frag.dictionaryContentGroupFragment?.let { group ->
            elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            elements.add(toBlock(group))
        }

        // Tag list
        flat.onDictionaryContentTagList?.let {
            elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            elements.add(DictionaryTagList(
                label    = it.header ?: "",
                labelColor = it.headerColor.colorThemePair.toMediaRef(),
                items    = it.tags,
            ))
        }

        // Copyright
        flat.onDictionaryContentCopyright?.text?.let { text ->
            if (text.isNotEmpty()) {
                elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
                elements.add(DictionaryNote(text))
            }
        }

        // Section items
        frag.onDictionaryContentSection?.let { section ->
            section.items.filterNotNull().forEach { sectionItem ->
                sectionItem.dictionaryContentNumberedListFragment?.let {
                    elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
                    elements.add(toNumberedList(it))
                }
                sectionItem.dictionaryContentBulletedListFragment?.let {
                    elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
                    elements.add(toBulletList(it))
                }
                sectionItem.dictionaryContentGroupFragment?.let {
                    elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
                    elements.add(toBlock(it))
                }
                // Flat content of the section item, spacers kept
                elements.addAll(toListItemElements(sectionItem.dictionaryTabContentItemFlatFragment, withSpacers = true))
            }
        }
    }

    // The very first element gets a small spacer instead of a large one
    return elements.mapIndexed { index, element ->
        if (index == 0 && element is DictionarySpacer && element.type == DictionarySpacerType.LARGE)
            // Only a LARGE spacer at index 0 is swapped. For a tab whose first item is a header,
            // [LARGE, title] becomes [SMALL, title]. A tab starting with a MEDIUM spacer stays
            // unchanged, and an empty tab stays empty.
            DictionarySpacer(DictionarySpacerType.SMALL)
        else element
    }
}

/**
 * Copies the light and dark values unchanged into the app's Color.
 */
private fun ColorThemePair.toMediaRef(): Color = Color(light = light, dark = dark)

// -------------------------------------------------------------------------
// List item element helper
// -------------------------------------------------------------------------

private fun toListItemElements(
    frag: DictionaryTabContentItemFlatFragment,
    withSpacers: Boolean,
): List<DictionaryElement> {
    val result = mutableListOf<DictionaryElement>()

    frag.onDictionaryContentCopyright?.text?.let { text ->
        if (text.isNotEmpty()) {
            result.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            result.add(DictionaryNote(text))
        }
    }

    frag.onDictionaryContentHeader?.let {
        val text = it.text
        if (!text.isNullOrEmpty()) {
            result.add(DictionarySpacer(DictionarySpacerType.LARGE))
            result.add(DictionaryColoredTitle(
                label       = text,
                barColor    = it.barColor.colorThemePair.toMediaRef(),
                textColor   = it.textColor.colorThemePair.toMediaRef(),
                suffix      = it.suffix ?: "",
            ))
        }
    }

    frag.dictionaryContentFormattedTextFragment?.let {
        result.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
        result.add(DictionaryDefinitions(formattedTextItems = it.textItems.map { ti ->
            val s = ti.styles
            FormattedTextItem(
                text      = ti.text,
                style     = FormattedTextStyle(
                    italic    = s.italic    ?: false,
                    bold      = s.bold      ?: false,
                    underline = s.underline ?: false,
                    smallCaps = s.smallCaps ?: false,
                    color     = s.color?.colorThemePair?.toMediaRef(),
                ),
            )
        }))
    }

    frag.onDictionaryContentSubheader?.let {
        result.add(DictionarySpacer(DictionarySpacerType.TINY))
        result.add(DictionaryLabel(it.text ?: ""))
    }

    frag.onDictionaryContentTagList?.let {
        result.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
        result.add(DictionaryTagList(
            label    = it.header ?: "",
            labelColor = it.headerColor.colorThemePair.toMediaRef(),
            items    = it.tags,
        ))
    }

    // With withSpacers false, every DictionarySpacer is removed, including the ones added above.
    // For a fragment with a header and a tag list, [LARGE, title, MEDIUM, tags] becomes [title,
    // tags], leaving the callers to add their own separators.
    return if (withSpacers) result else result.filter { it !is DictionarySpacer }
}

// -------------------------------------------------------------------------
// Block (group)
// -------------------------------------------------------------------------

private fun toBlock(group: DictionaryContentGroupFragment): DictionaryBlock =
    DictionaryBlock(
        blockItems = group.items.flatMapIndexed { index, item ->
            buildList {
                // A SMALL spacer goes before every group item except the first, even one that
                // yields no elements. Three items with one element each give [A, SMALL, B, SMALL,
                // C].
                if (index > 0) add(DictionarySpacer(DictionarySpacerType.SMALL))
                addAll(toListItemElements(item.dictionaryTabContentItemFlatFragment, withSpacers = false))
            }
        }
    )

// -------------------------------------------------------------------------
// Numbered list
// -------------------------------------------------------------------------

private fun toNumberedList(fr: DictionaryListFragment): DictionaryNumberedList =
    DictionaryNumberedList(
        label         = fr.header ?: "",
        items         = fr.listItems.mapIndexed { index, li ->
            DictionaryAlternatives(
                alternativeItems = buildList {
                    // Each list item becomes one DictionaryAlternatives. A leading SMALL spacer is
                    // added only after the first item, and only when its items list is non-null
                    // and non-empty; that size also counts null wrappers. Given [[a], [b, c]], the
                    // second item becomes [SMALL, b, SMALL, c].
                    if (index > 0 && (li.items?.size ?: 0) > 0) add(DictionarySpacer(DictionarySpacerType.SMALL))
                    li.items?.forEachIndexed { itemIndex, itemWrapper ->
                        if (itemWrapper != null) {
                            // itemIndex counts null wrappers too, so if the first wrapper is null,
                            // the second one still gets a spacer before it.
                            if (itemIndex > 0) add(DictionarySpacer(DictionarySpacerType.SMALL))
                            addAll(toListItemElements(itemWrapper.dictionaryTabContentItemFlatFragment, withSpacers = false))
                        }
                    }
                }
            )
        }
    )

// -------------------------------------------------------------------------
// Bulleted list
// -------------------------------------------------------------------------

private fun toBulletList(fragment: DictionaryContentBulletedListFragment): DictionaryBulletList =
    DictionaryBulletList(
        label = fragment.header ?: "",
        items = fragment.listItems.mapIndexed { index, li ->
            DictionaryGroup(elements = buildList {
                // Follows the same spacing rules as toNumberedList, but each list item is wrapped
                // in a DictionaryGroup inside a DictionaryBulletList.
                if (index > 0 && (li.items?.size ?: 0) > 0) add(DictionarySpacer(DictionarySpacerType.SMALL))
                li.items?.forEachIndexed { itemIndex, itemWrapper ->
                    if (itemWrapper != null) {
                        // The position check counts skipped null wrappers too, so the first
                        // non-null wrapper can still be preceded by a SMALL spacer.
                        if (itemIndex > 0) add(DictionarySpacer(DictionarySpacerType.SMALL))
                        addAll(toListItemElements(itemWrapper.dictionaryTabContentItemFlatFragment, withSpacers = false))
                    }
                }
            })
        },
    )

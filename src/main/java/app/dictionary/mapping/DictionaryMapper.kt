package app.dictionary.mapping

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
import app.graphql.adapter.DictionaryTabContentItemFormattedTextFragment
import app.mapping2.toMediaRef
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
                entry = w.word,
                audioFile = w.audioFileUrl ?: "",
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
 * The when must stay exhaustive; a new server enum value turns into a compile error here until it
 * is mapped.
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
        flat.header?.let {
            val text = it.text
            // A header with null or empty text adds nothing at all, not even its spacer, so no
            // blank title bar appears.
            if (!text.isNullOrEmpty()) {
                elements.add(DictionarySpacer(DictionarySpacerType.LARGE))
                elements.add(DictionaryColoredTitle(
                    label       = text,
                    barColor    = it.barColor.mediaRef.toMediaRef(),
                    labelColor  = it.textColor.mediaRef.toMediaRef(),
                    labelSuffix = it.suffix ?: "",
                ))
            }
        }

        // Subheader
        flat.subheader?.let {
            // Unlike the header, a subheader with null text is still added, as an empty label with
            // its TINY spacer.
            elements.add(DictionarySpacer(DictionarySpacerType.TINY))
            elements.add(DictionaryLabel(it.text ?: ""))
        }

        // Formatted text
        flat.formattedText?.let {
            elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            // Missing style flags default to false and a missing colour to null, so unstyled runs
            // need no data from the server.
            elements.add(DictionaryDefinitions(formattedTextItems = it.textItems.map { ti ->
                val s = ti.styles
                FormattedTextItem(
                    text      = ti.text,
                    textStyle = FormattedTextStyle(
                        isItalic    = s.isItalic    ?: false,
                        isBold      = s.isBold      ?: false,
                        isUnderline = s.isUnderline ?: false,
                        isSmallCaps = s.isSmallCaps ?: false,
                        textColor   = s.color?.mediaRef?.toMediaRef(),
                    ),
                )
            }))
        }

        // Numbered list
        frag.numberedListFragment?.let { numbered ->
            elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            elements.add(toNumberedList(numbered))
        }

        // Bulleted list
        frag.bulletedListFragment?.let { bulleted ->
            elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            elements.add(toBulletList(bulleted))
        }

        // Group
        frag.groupFragment?.let { group ->
            elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            elements.add(toBlock(group))
        }

        // Tag list
        flat.tagList?.let {
            elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            elements.add(DictionaryTagList(
                label    = it.header ?: "",
                color    = it.headerColor.mediaRef.toMediaRef(),
                tagItems = it.tags,
            ))
        }

        // Copyright
        flat.copyright?.text?.let { text ->
            if (text.isNotEmpty()) {
                elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
                elements.add(DictionaryNote(text))
            }
        }

        // Section items
        frag.onDictionaryContentSection?.let { section ->
            section.items.forEach { sectionItem ->
                sectionItem.numberedListFragment?.let {
                    elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
                    elements.add(toNumberedList(it))
                }
                sectionItem.bulletedListFragment?.let {
                    elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
                    elements.add(toBulletList(it))
                }
                sectionItem.groupFragment?.let {
                    elements.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
                    elements.add(toBlock(it))
                }
                // Flat content of the section item, spacers kept
                elements.addAll(toListItemElements(sectionItem.formattedTextFragment, withSpacers = true))
            }
        }
    }

    // The very first element gets a small spacer instead of a large one
    return elements.mapIndexed { index, element ->
        if (index == 0 && element is DictionarySpacer && element.spacerType == DictionarySpacerType.LARGE)
            // Only index 0 is checked, so a LARGE spacer is swapped for SMALL only when a header
            // opens the tab; later headers keep their LARGE spacer, and a tab that starts with any
            // other element is left unchanged.
            DictionarySpacer(DictionarySpacerType.SMALL)
        else element
    }
}

// -------------------------------------------------------------------------
// List item element helper
// -------------------------------------------------------------------------

private fun toListItemElements(
    frag: DictionaryTabContentItemFormattedTextFragment,
    withSpacers: Boolean,
): List<DictionaryElement> {
    val result = mutableListOf<DictionaryElement>()

    frag.copyright?.text?.let { text ->
        if (text.isNotEmpty()) {
            result.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
            result.add(DictionaryNote(text))
        }
    }

    frag.header?.let {
        val text = it.text
        if (!text.isNullOrEmpty()) {
            result.add(DictionarySpacer(DictionarySpacerType.LARGE))
            result.add(DictionaryColoredTitle(
                label       = text,
                barColor    = it.barColor.mediaRef.toMediaRef(),
                labelColor  = it.textColor.mediaRef.toMediaRef(),
                labelSuffix = it.suffix ?: "",
            ))
        }
    }

    frag.formattedText?.let {
        result.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
        result.add(DictionaryDefinitions(formattedTextItems = it.textItems.map { ti ->
            val s = ti.styles
            FormattedTextItem(
                text      = ti.text,
                textStyle = FormattedTextStyle(
                    isItalic    = s.isItalic    ?: false,
                    isBold      = s.isBold      ?: false,
                    isUnderline = s.isUnderline ?: false,
                    isSmallCaps = s.isSmallCaps ?: false,
                    textColor   = s.color?.mediaRef?.toMediaRef(),
                ),
            )
        }))
    }

    // In this helper the subheader follows the formatted text, whereas at tab level it comes
    // before it.
    frag.subheader?.let {
        result.add(DictionarySpacer(DictionarySpacerType.TINY))
        result.add(DictionaryLabel(it.text ?: ""))
    }

    frag.tagList?.let {
        result.add(DictionarySpacer(DictionarySpacerType.MEDIUM))
        result.add(DictionaryTagList(
            label    = it.header ?: "",
            color    = it.headerColor.mediaRef.toMediaRef(),
            tagItems = it.tags,
        ))
    }

    // Callers that pass false lay out their own SMALL separators between items, so the per-element
    // spacers added above are dropped to avoid doubled gaps inside blocks and lists.
    return if (withSpacers) result else result.filter { it !is DictionarySpacer }
}

// -------------------------------------------------------------------------
// Block (group)
// -------------------------------------------------------------------------

private fun toBlock(group: DictionaryContentGroupFragment): DictionaryBlock =
    DictionaryBlock(
        blockItems = group.items.flatMapIndexed { index, item ->
            buildList {
                // The separator goes only between group entries, never before the first one, so a
                // block with n entries holds n - 1 SMALL spacers.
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
        numberedItems = fr.listItems.mapIndexed { index, li ->
            DictionaryAlternatives(
                alternativeItems = buildList {
                    // Skipped for the first list item and for items whose element list is null or
                    // empty, so an empty item adds no stray gap. Example: items of sizes 2, 0, 1
                    // get a leading spacer only on the third.
                    if (index > 0 && (li.items?.size ?: 0) > 0) add(DictionarySpacer(DictionarySpacerType.SMALL))
                    li.items?.forEachIndexed { itemIndex, itemWrapper ->
                        if (itemWrapper != null) {
                            // The check uses the raw index, so a null wrapper at index 0 still
                            // leaves a spacer before the element at index 1. Example: [null, a]
                            // yields SMALL followed by a's elements.
                            if (itemIndex > 0) add(DictionarySpacer(DictionarySpacerType.SMALL))
                            addAll(toListItemElements(itemWrapper.fragment, withSpacers = false))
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
        bulletItems = fragment.listItems.mapIndexed { index, li ->
            DictionaryGroup(elements = buildList {
                // Same rule as the numbered list: the first bullet and bullets with no items get
                // no leading spacer.
                if (index > 0 && (li.items?.size ?: 0) > 0) add(DictionarySpacer(DictionarySpacerType.SMALL))
                li.items?.forEachIndexed { itemIndex, itemWrapper ->
                    if (itemWrapper != null) {
                        // Null wrappers are skipped but still count toward itemIndex, so a null
                        // first wrapper leaves a leading SMALL spacer.
                        if (itemIndex > 0) add(DictionarySpacer(DictionarySpacerType.SMALL))
                        addAll(toListItemElements(itemWrapper.flatFragment, withSpacers = false))
                    }
                }
            })
        },
    )

/*
 * Converts a polymorphic dictionary tab content item to and from DictionaryTabContentItemFragment.
 * fromJson reads __typename first, then repeatedly rewinds the reader and lets a separate adapter
 * parse the same object. The flat-content adapter runs for every item; the section, numbered list,
 * bulleted list, group and formatted-text adapters run only when __typename names their type.
 * write emits __typename and then each present fragment's fields into one shared object, which the
 * caller opens and closes. The reader must support rewind.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes

object DictionaryTabContentItemFragmentAdapter : Adapter<DictionaryTabContentItemFragment> {
    /**
     * Only __typename is read in the first pass; the loop stops at the first selectName result
     * other than 0.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DictionaryTabContentItemFragment
    ) {
        write(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            DictionaryTabContentItemFragment {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without __typename no fragment can be chosen, so parsing stops here with an
        // IllegalStateException.
        checkNotNull(__typename) {
            "__typename was not found"
        }
        var onDictionaryContentSection: DictionaryTabContentItemFragment.OnDictionaryContentSection? =
            null
        // Each check compares __typename with a single type name. For "DictionaryContentSection",
        // ItemsAdapter2 parses the items into the section wrapper.
        if (possibleTypes("DictionaryContentSection").evaluate(
                customScalarAdapters.falseVariables,
                __typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            onDictionaryContentSection =
                ItemsAdapter2.fromJson(reader, customScalarAdapters)
        }

        // This rewind is unconditional for two reasons: the flat fragment is non-null and must be
        // read for every typename, and the section adapter may already have moved the reader.
        reader.rewind()
        val dictionaryTabContentItemFlatFragment = DictionaryContentAdapter.fromJson(reader, customScalarAdapters)

        var numberedListFragment: DictionaryListFragment? = null
        // Example: with __typename "DictionaryContentGroup", the section check fails and the flat
        // fragment is read. Only groupFragment is then parsed, and the numbered, bulleted and
        // formatted-text fields stay null.
        if (possibleTypes("DictionaryContentNumberedList").evaluate(
                customScalarAdapters.falseVariables,
                __typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            // NumberedListFragmentAdapter yields the DictionaryListFragment type that is stored as
            // the numbered list fragment.
            numberedListFragment = NumberedListFragmentAdapter.fromJson(reader,  customScalarAdapters,)
        }
        var bulletedListFragment: DictionaryContentBulletedListFragment? = null
        if (possibleTypes("DictionaryContentBulletedList").evaluate(
                customScalarAdapters.falseVariables,
                __typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            // SectionAdapter is what produces the bulleted list fragment here.
            bulletedListFragment = SectionAdapter.fromJson(reader, customScalarAdapters,)
        }
        var groupFragment: DictionaryContentGroupFragment? = null
        if (possibleTypes("DictionaryContentGroup").evaluate(
                customScalarAdapters.falseVariables,
                __typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            groupFragment = DictionaryContentGroupAdapter.fromJson(reader, customScalarAdapters,
            )
        }
        var formattedTextFragment: DictionaryContentFormattedTextFragment? = null
        if (possibleTypes("DictionaryContentFormattedText").evaluate(
                customScalarAdapters.falseVariables,
                __typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            formattedTextFragment = TextItemsAdapter.fromJson(reader, customScalarAdapters,
            )
        }
        return DictionaryTabContentItemFragment(
            __typename = __typename,
            onDictionaryContentSection = onDictionaryContentSection,
            dictionaryTabContentItemFlatFragment = dictionaryTabContentItemFlatFragment,
            dictionaryContentNumberedListFragment = numberedListFragment,
            dictionaryContentBulletedListFragment = bulletedListFragment,
            dictionaryContentGroupFragment = groupFragment,
            dictionaryContentFormattedTextFragment = formattedTextFragment

        )
    }

    /**
     * No beginObject or endObject is called, so the fields go into an object the caller has
     * opened; toJson writes through this method.
     */
    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
              value: DictionaryTabContentItemFragment) {
        writer.name("__typename")
        StringAdapter.toJson(writer,
            customScalarAdapters, value.__typename)
        if (value.onDictionaryContentSection != null) {
            ItemsAdapter2.toJson(writer,
                customScalarAdapters,
                value.onDictionaryContentSection
            )
        }
        // The flat fragment is written unconditionally, matching its non-null field; the other
        // fragments are written only when present.
        DictionaryContentAdapter.toJson(writer, customScalarAdapters,  value.dictionaryTabContentItemFlatFragment)
        if (value.dictionaryContentNumberedListFragment != null) {
            NumberedListFragmentAdapter.toJson(writer, customScalarAdapters,  value.dictionaryContentNumberedListFragment)
        }
        if (value.dictionaryContentBulletedListFragment != null) {
            SectionAdapter.toJson(writer, customScalarAdapters,  value.dictionaryContentBulletedListFragment)
        }
        if (value.dictionaryContentGroupFragment != null) {
            DictionaryContentGroupAdapter.toJson(writer, customScalarAdapters,  value.dictionaryContentGroupFragment)
        }
        if (value.dictionaryContentFormattedTextFragment != null) {
            TextItemsAdapter.toJson(writer, customScalarAdapters,  value.dictionaryContentFormattedTextFragment)
        }
    }
}

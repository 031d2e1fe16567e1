package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes

/**
 * One content item can be any of several dictionary types, and each type-conditioned fragment is
 * filled only when __typename matches it.
 */
object DictionaryContentAdapter2 : Adapter<DictionaryTabContentItemFragment2.DictionaryTabContentItem> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): DictionaryTabContentItemFragment2.DictionaryTabContentItem {
        var _typename: String? = null
        var dictionaryTabContentItemFragment: DictionaryContentFormattedTextFragment? = null
        var numberedListFragment: DictionaryListFragment? = null
        var bulletedListFragment: DictionaryContentBulletedListFragment? = null
        var groupFragment: DictionaryContentGroupFragment? = null
        var dictionaryTabContentItemFlatFragment: DictionaryTabContentItemFragment2.OnDictionaryContentFormattedText? =
            null

        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Fails before any fragment is read, so no partial item is built.
        val __typename = _typename ?: throw IllegalStateException("__typename was not found")

        // The formatted-text fragment has no type condition here and is always parsed from the
        // start of the object, whatever __typename is.
        reader.rewind()
        var item: DictionaryContentFormattedTextFragment? = null
        item = DictionaryContentAdapter.fromJson(reader, customScalarAdapters)
        // This assignment is what makes the later non-null assertion hold.
        dictionaryTabContentItemFragment = item

        // The checks are independent, not else-if; each match rewinds the reader first, so several
        // fragments can read the same object one after another.
        if (matches(reader, customScalarAdapters, listOf("DictionaryContentNumberedList"), __typename)) {
            numberedListFragment = NumberedListFragmentAdapter.fromJson(reader, customScalarAdapters)
        }

        if (matches(reader, customScalarAdapters, listOf("DictionaryContentBulletedList"), __typename)) {
            bulletedListFragment = SectionAdapter.fromJson(reader, customScalarAdapters)
        }

        if (matches(reader, customScalarAdapters, listOf("DictionaryContentGroup"), __typename)) {
            groupFragment = DictionaryContentGroupAdapter.fromJson(reader, customScalarAdapters)
        }

        // A DictionaryContentFormattedText item is thus read twice: once into
        // formattedTextFragment and again into the flat fragment.
        if (matches(reader, customScalarAdapters, listOf("DictionaryContentFormattedText"), __typename)) {
            dictionaryTabContentItemFlatFragment = TextItemsAdapter.fromJson(reader, customScalarAdapters)
        }


        return DictionaryTabContentItemFragment2.DictionaryTabContentItem(
            __typename = __typename,
            formattedTextFragment = dictionaryTabContentItemFragment!!,
            numberedListFragment = numberedListFragment,
            bulletedListFragment = bulletedListFragment,
            groupFragment = groupFragment,
            dictionaryTabContentItemFlatFragment = dictionaryTabContentItemFlatFragment
        )
    }

    private fun matches(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
        typeConditions: List<String>,
        typename: String
    ): Boolean {
        val definitionsMatch = possibleTypes(*typeConditions.toTypedArray()).evaluate(
            customScalarAdapters.falseVariables,
            typename,
            customScalarAdapters.deferredFragmentIdentifiers,
            null
        )
        // a matching fragment is read again from the start of the object
        if (definitionsMatch) {
            reader.rewind()
        }
        return definitionsMatch
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DictionaryTabContentItemFragment2.DictionaryTabContentItem,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // Always written, like in fromJson; the fragments that follow add their fields to the same
        // object.
        DictionaryContentAdapter.toJson(writer, customScalarAdapters, value.formattedTextFragment)

        if (value.numberedListFragment != null) {
            NumberedListFragmentAdapter.toJson(writer, customScalarAdapters, value.numberedListFragment)
        }

        if (value.bulletedListFragment != null) {
            SectionAdapter.toJson(writer, customScalarAdapters, value.bulletedListFragment)
        }

        if (value.groupFragment != null) {
            DictionaryContentGroupAdapter.toJson(writer, customScalarAdapters, value.groupFragment)
        }

        if (value.dictionaryTabContentItemFlatFragment != null) {
            TextItemsAdapter.toJson(writer, customScalarAdapters, value.dictionaryTabContentItemFlatFragment)
        }
    }
}

private val RESPONSE_KEYS: List<String> = listOf("__typename")

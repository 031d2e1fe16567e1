/*
 * Parses and writes one dictionary tab content item, whose JSON object may satisfy several
 * fragments at once depending on its __typename. fromJson reads __typename first and always parses
 * the flat fragment through DictionaryContentAdapter. For each of four concrete type names, it
 * parses the matching fragment only when the name fits, and each parse starts from the object's
 * beginning because reader.rewind() runs before it. The reader must support rewinding, which the
 * buffered obj(true) wrapper in ItemsAdapter2 provides. toJson writes __typename and then lets
 * each present fragment's adapter append its fields to the same object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes

object DictionaryContentAdapter2 : Adapter<DictionaryTabContentItemFragment.Item> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): DictionaryTabContentItemFragment.Item {
        var _typename: String? = null
        // Local names do not line up with the fields they fill: dictionaryTabContentItemFragment
        // holds the flat fragment and dictionaryTabContentItemFlatFragment holds the
        // formatted-text fragment, as the return call shows.
        var dictionaryTabContentItemFragment: DictionaryTabContentItemFlatFragment? = null
        var numberedListFragment: DictionaryListFragment? = null
        var bulletedListFragment: DictionaryContentBulletedListFragment? = null
        var groupFragment: DictionaryContentGroupFragment? = null
        var dictionaryTabContentItemFlatFragment: DictionaryContentFormattedTextFragment? =
            null

        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing __typename throws here, before any fragment is parsed, since every type check
        // below needs it.
        val __typename = _typename ?: throw IllegalStateException("__typename was not found")

        reader.rewind()
        var item: DictionaryTabContentItemFlatFragment? = null
        item = DictionaryContentAdapter.fromJson(reader, customScalarAdapters)
        dictionaryTabContentItemFragment = item

        // For example, a __typename of "DictionaryContentGroup" passes only the third check, so
        // the item carries the flat and group fragments and the other three stay null.
        if (matches(reader, customScalarAdapters, listOf("DictionaryContentNumberedList"), __typename)) {
            numberedListFragment = NumberedListFragmentAdapter.fromJson(reader, customScalarAdapters)
        }

        if (matches(reader, customScalarAdapters, listOf("DictionaryContentBulletedList"), __typename)) {
            bulletedListFragment = SectionAdapter.fromJson(reader, customScalarAdapters)
        }

        if (matches(reader, customScalarAdapters, listOf("DictionaryContentGroup"), __typename)) {
            groupFragment = DictionaryContentGroupAdapter.fromJson(reader, customScalarAdapters)
        }

        if (matches(reader, customScalarAdapters, listOf("DictionaryContentFormattedText"), __typename)) {
            dictionaryTabContentItemFlatFragment = TextItemsAdapter.fromJson(reader, customScalarAdapters)
        }


        return DictionaryTabContentItemFragment.Item(
            __typename = __typename,
            dictionaryTabContentItemFlatFragment = dictionaryTabContentItemFragment!!,
            dictionaryContentNumberedListFragment = numberedListFragment,
            dictionaryContentBulletedListFragment = bulletedListFragment,
            dictionaryContentGroupFragment = groupFragment,
            dictionaryContentFormattedTextFragment = dictionaryTabContentItemFlatFragment
        )
    }

    private fun matches(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
        typeConditions: List<String>,
        typename: String
    ): Boolean {
        // possibleTypes builds a condition that holds when typename is one of typeConditions; the
        // false variables and deferred fragment identifiers come from customScalarAdapters, and
        // the path argument is null.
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
        value: DictionaryTabContentItemFragment.Item,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // The flat fragment is written unconditionally, matching fromJson, which always reads it.
        DictionaryContentAdapter.toJson(writer, customScalarAdapters, value.dictionaryTabContentItemFlatFragment)

        if (value.dictionaryContentNumberedListFragment != null) {
            NumberedListFragmentAdapter.toJson(writer, customScalarAdapters, value.dictionaryContentNumberedListFragment)
        }

        if (value.dictionaryContentBulletedListFragment != null) {
            SectionAdapter.toJson(writer, customScalarAdapters, value.dictionaryContentBulletedListFragment)
        }

        if (value.dictionaryContentGroupFragment != null) {
            DictionaryContentGroupAdapter.toJson(writer, customScalarAdapters, value.dictionaryContentGroupFragment)
        }

        if (value.dictionaryContentFormattedTextFragment != null) {
            TextItemsAdapter.toJson(writer, customScalarAdapters, value.dictionaryContentFormattedTextFragment)
        }
    }
}

private val RESPONSE_KEYS: List<String> = listOf("__typename")

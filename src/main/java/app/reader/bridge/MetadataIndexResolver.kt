package app.reader.bridge

import com.telnetro.core.publication.base.b_2
import app.publication.document.PublicationMetadata2

/**
 * Resolves the indexes provided in the metadata structure into the concrete items of the `all` list
 * (identifiers, languages, titles).
 */
internal object MetadataIndexResolver {
    /**
     * Resolves the identifier indexes. The [data] is expected to have an `identifierIndexes` property
     */
    internal fun resolveIdentifiers(data: PublicationMetadata2): ArrayList<b_2> {
        // Order and duplicates follow identifierIndexes; an empty index list gives an empty
        // result.
        val identifiers: ArrayList<b_2> = arrayListOf()
        // Each index must be inside all, or an IndexOutOfBoundsException is thrown.
        data.identifierIndexes.forEach { index ->
            identifiers.add(
                data.all[index]
            )
        }

        return identifiers
    }

    /**
     * Resolves the language indexes. The [data] is expected to have an `languageIndexes` property
     */
    internal fun resolveLanguages(data: PublicationMetadata2): ArrayList<b_2> {
        val languages: ArrayList<b_2> = arrayListOf()
        // Same rules as identifiers: index order kept, duplicates kept, out-of-range indexes
        // throw.
        data.languageIndexes.forEach { index ->
            languages.add(
                data.all[index]
            )
        }

        return languages
    }

    /**
     * Resolves the title indexes. The [data] is expected to have an `titleIndexes` property
     */
    internal fun resolveTitles(data: PublicationMetadata2): ArrayList<b_2> {
        val titles: ArrayList<b_2> = arrayListOf()
        // Same rules as identifiers, applied to titleIndexes.
        data.titleIndexes.forEach { index ->
            titles.add(
                data.all[index]
            )
        }

        return titles
    }
}

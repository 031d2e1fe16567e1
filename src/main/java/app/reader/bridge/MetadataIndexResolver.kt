package app.reader.bridge

import com.telnetro.core.publication.base.PublicationMetadataItem
import app.publication.document.PublicationMetadata2

/**
 * Resolves the indexes provided in the metadata structure into the concrete items of the `all` list
 * (identifiers, languages, titles).
 */
internal object MetadataIndexResolver {
    /**
     * Resolves the identifier indexes. The [data] is expected to have an `identifierIndexes` property
     */
    internal fun resolveIdentifiers(data: PublicationMetadata2): ArrayList<PublicationMetadataItem> {
        // Order and duplicates follow identifierIndexes; an empty index list gives an empty
        // result.
        val identifiers: ArrayList<PublicationMetadataItem> = arrayListOf()
        // Each index must be inside all, or an IndexOutOfBoundsException is thrown.
        data.identifierIndexes.forEach { index ->
            identifiers.add(
                data.all[index.toInt()]
            )
        }

        return identifiers
    }

    /**
     * Resolves the language indexes. The [data] is expected to have an `languageIndexes` property
     */
    internal fun resolveLanguages(data: PublicationMetadata2): ArrayList<PublicationMetadataItem> {
        val languages: ArrayList<PublicationMetadataItem> = arrayListOf()
        // Same rules as identifiers: index order kept, duplicates kept, out-of-range indexes
        // throw.
        data.languageIndexes.forEach { index ->
            languages.add(
                data.all[index.toInt()]
            )
        }

        return languages
    }

    /**
     * Resolves the title indexes. The [data] is expected to have an `titleIndexes` property
     */
    internal fun resolveTitles(data: PublicationMetadata2): ArrayList<PublicationMetadataItem> {
        val titles: ArrayList<PublicationMetadataItem> = arrayListOf()
        // Same rules as identifiers, applied to titleIndexes.
        data.titleIndexes.forEach { index ->
            titles.add(
                data.all[index.toInt()]
            )
        }

        return titles
    }
}

/*
 * Wraps a publication's navigation collections and answers id lookups from a map built once when
 * the object is created. The companion converter rebuilds any ReaderPublicationNavigation into
 * this type and stamps the given hash signature on every collection and item it makes. Collections
 * and their first-level items are copied field by field. The children of those items go to the
 * item factory instead. Lookups never rebuild the map, so the collections it was built from are
 * the only ones it reflects.
 */
package app.audio.publication

import com.telnetro.readingsystem.base.ReaderPublicationNavigation
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.base.buildNavigationItemsMap
import app.navigation2.ReaderNavigationCollection
import app.navigation2.ReaderNavigationItem

class PublicationNavigation(
    override val navigationCollections: List<ReaderNavigationCollection>,
    val publicationHashSignature: String,
) : ReaderPublicationNavigation {

    /**
     * Runs after the constructor properties are assigned, so the builder already sees
     * navigationCollections when it is handed this.
     */
    val navigationItemsMap: Map<Int, ReaderPublicationNavigationItem> = buildNavigationItemsMap(this)

    /**
     * Plain map lookup, so an id that is absent from every collection yields null rather than an
     * error.
     */
    override fun getNavigationItemById(id: Int): ReaderPublicationNavigationItem? {
        return navigationItemsMap[id]
    }

    companion object NavigationConverter {
        fun fromPublicationNavigation(
            publicationNavigationData: ReaderPublicationNavigation,
            publicationHashSignature: String,
        ): PublicationNavigation {

            // Ids, parent ids, hrefs, locators and text are copied unchanged. Only the hash
            // signature comes from the argument, so it overrides whatever signature the source
            // carried.
            val adaptedNavigationCollections =
                publicationNavigationData.navigationCollections.map { navigationCollection ->
                    ReaderNavigationCollection(
                        children = navigationCollection.children.map { navigationItem ->
                            ReaderNavigationItem(
                                children = navigationItem.children.map { nestedNavigationItem ->
                                    ReaderNavigationItem.NavigationItemFactory.create(
                                        navigationItem = nestedNavigationItem,
                                        publicationHashSignature = publicationHashSignature,
                                    )
                                },
                                href = navigationItem.href,
                                publicationHashSignature = publicationHashSignature,
                                id = navigationItem.id,
                                textContent = navigationItem.textContent,
                                locator = navigationItem.locator,
                                isTargetingReaderDocumentInSpine = navigationItem.isTargetingReaderDocumentInSpine,
                                parentId = navigationItem.parentId,
                            )
                        },
                        index = navigationCollection.index,
                        publicationHashSignature = publicationHashSignature,
                        title = navigationCollection.title,
                        type = navigationCollection.type,
                    )
                }


            return PublicationNavigation(
                navigationCollections = adaptedNavigationCollections,
                publicationHashSignature = publicationHashSignature,
            )
        }
    }
}

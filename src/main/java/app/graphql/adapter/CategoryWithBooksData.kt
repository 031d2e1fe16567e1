/*
 * Immutable data for a fragment giving a category's info and its library items as an edges list,
 * each edge wrapping one node with its __typename and item fields.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class CategoryWithBooksData(
        val __typename: String,
        val libraryItems: LibraryItems,
        val categoryInfo: CategoryInfo
) : Fragment.Data {

    data class Edge(
            val node: Node
    )

    data class LibraryItems(
            val edges: List<Edge>
    )

    data class Node(
            val __typename: String,
            val genericLibraryItem: GenericLibraryItem
    )




}

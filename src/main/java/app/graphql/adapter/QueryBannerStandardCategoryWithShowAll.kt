package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

/**
 * Fragment data whose category carries both its __typename and the CategoryWithBooksData fields read
 * from the same JSON object.
 */
data class QueryBannerStandardCategoryWithShowAll(
        val category: Category
) : Fragment.Data {
    data class Category(
            val __typename: String,
            val categoryWithBooksData: CategoryWithBooksData
    )
}

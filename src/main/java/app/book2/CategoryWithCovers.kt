/*
 * Pairs one category's data with a list of items of any type T.
 */
package app.book2

import app.book.CategoryData

data class CategoryWithCovers<T>(
    val categoryData: CategoryData,
    val items: List<T>
)

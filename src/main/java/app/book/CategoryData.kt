/*
 * Describes a book category, with a companion that builds and recognizes one locally made
 * category.
 */
package app.book

import app.banners.BannerImage

data class CategoryData(
    val id: String,
    val name: String,
    val translationKey: String?,
    val icon: BannerImage?,
    val searchVisible: Boolean?
) {

    companion object {

        /**
         * The reserved id serves as both id and name, so isLocalCreateBooksId finds it by exact
         * string match.
         */
        const val MyCreateBooksId = "my_create_books_local_id"

        fun isLocalCreateBooksId(categoryId: String) = categoryId == MyCreateBooksId

        /**
         * The category has no icon and a null searchVisible, and its display text comes from the
         * my_create_books translation key.
         */
        fun createMyCreateBooksCategory(): CategoryData = CategoryData(
            id = MyCreateBooksId,
            name = MyCreateBooksId,
            translationKey = "my_create_books",
            icon = null,
            searchVisible = null
        )
    }
}

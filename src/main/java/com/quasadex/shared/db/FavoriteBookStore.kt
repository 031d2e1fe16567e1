/*
 * Converts Cover models to and from FavoriteBookEntity rows for one user, taking the shared
 * database on every call. Levels, features, type and cover stack are stored as JSON text, while
 * cover and coverSizes are written as empty strings. replaceCovers swaps the whole list in one
 * transaction, but addCover and updateCoverType work without one.
 */
package com.quasadex.shared.db

import com.quasadex.shared.models.BookFeature
import com.quasadex.shared.models.BookLevel
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.models.coverAt
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class FavoriteBookStore() {
    fun replaceCovers(covers: List<Cover>, userId: String) {
        // The delete and all inserts share one transaction, so an exception from any insert rolls
        // back the delete too.
        Database.getDatabase().favoriteBookQueries.transaction {
            Database.getDatabase().favoriteBookQueries.deleteByUserId(userId)

            covers.forEach { cover: Cover ->
                Database.getDatabase().favoriteBookQueries.insertFavoriteBook(
                    cover.permanentId,
                    userId,
                    cover.title,
                    Json.encodeToString(ListSerializer(BookLevel.serializer()), cover.levels),
                    "",
                    "",
                    cover.coverStack.coverAt(0).url,
                    cover.epubUrl,
                    Json.encodeToString(ListSerializer(BookFeature.serializer()), cover.features),
                    Json.encodeToString(CoverType.serializer(), cover.type),
                    Json.encodeToString(CoverStack.serializer(), cover.coverStack)
                )
            }
        }
    }

    /**
     * Removes the book's row of this type, first matching the JSON-encoded type and then the bare
     * enum name; the two deletes are not in one transaction.
     */
    fun updateCoverType(bookId: String, userId: String, coverType: CoverType) {
        Database.getDatabase().favoriteBookQueries.deleteByBookUserAndType(
            bookId,
            userId,
            Json.encodeToString(CoverType.serializer(), coverType)
        )
        // Rows migrated from version 7 hold the bare name, so the type is matched by name.
        Database.getDatabase().favoriteBookQueries.deleteByBookUserAndType(bookId, userId, coverType.name)
    }

    /**
     * executeAsList runs the query at once; each row becomes a Cover through toFavoriteBook.
     */
    fun getFavoriteBooks(userId: String): List<Cover> {
        return Database.getDatabase().favoriteBookQueries.selectByUserId(userId).executeAsList()
            .map { entity: FavoriteBookEntity ->
                entity.toFavoriteBook()
            }
    }

    /**
     * Uses the same column mapping as replaceCovers as a single upsert, replacing any row with the
     * same key.
     */
    fun addCover(cover: Cover, userId: String) {
        Database.getDatabase().favoriteBookQueries.insertFavoriteBook(
            cover.permanentId,
            userId,
            cover.title,
            Json.encodeToString(ListSerializer(BookLevel.serializer()), cover.levels),
            "",
            "",
            cover.coverStack.coverAt(0).url,
            cover.epubUrl,
            Json.encodeToString(ListSerializer(BookFeature.serializer()), cover.features),
            Json.encodeToString(CoverType.serializer(), cover.type),
            Json.encodeToString(CoverStack.serializer(), cover.coverStack)
        )
    }
}

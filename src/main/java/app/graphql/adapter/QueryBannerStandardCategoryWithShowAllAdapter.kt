/*
 * Reads and writes a QueryBannerStandardCategoryWithShowAll, whose only field is a required
 * "category" object. The category is handled by CategoryAdapter, which rewinds its reader in the
 * middle of fromJson. The buffered obj(true) wrapper is therefore needed on both the read and the
 * write path. toJson writes the name and the nested object into an object that the caller has
 * opened.
 */
package app.graphql.adapter

import app.graphql.adapter.QueryBannerStandardCategoryWithShowAll.Category
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object QueryBannerStandardCategoryWithShowAllAdapter : Adapter<QueryBannerStandardCategoryWithShowAll> {

    private val RESPONSE_NAMES = listOf("category")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerStandardCategoryWithShowAll {
        var category: Category? = null

        while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                // Buffering is what lets CategoryAdapter call rewind and read the category object
                // a second time.
                0 -> category = CategoryAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If "category" never appears, missingField throws.
        return QueryBannerStandardCategoryWithShowAll(
                category = category
                ?: missingField(reader, "category")
        )
    }

    /**
     * On this path, the obj wrapper supplies the nested object's start and end that
     * CategoryAdapter itself does not write.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerStandardCategoryWithShowAll) {
        writer.name("category")
        CategoryAdapter.obj(true).toJson(writer, customScalarAdapters, value.category)
    }

}

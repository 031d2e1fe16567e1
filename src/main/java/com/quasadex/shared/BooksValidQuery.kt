/*
 * Describes a GraphQL query that sends a list of permanent ids and reads back books that carry
 * only their permanentId. It follows the same Apollo pattern as the search query: the variables
 * are written by PermanentIdsInputAdapter, the response is parsed by BooksAdapter, and the text
 * and name come from the companion.
 */
package com.quasadex.shared

import app.graphql.adapters.BooksAdapter
import app.graphql.adapters.PermanentIdsInputAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

public data class BooksValidQuery(
  public val permanentIds: List<String>,
) : Query<BooksValidQuery.Data> {
  public override fun adapter(): Adapter<Data> = BooksAdapter.obj()

  public override fun document(): String = queryText

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean,
  ) {
    // Passes the query itself, so the adapter reads permanentIds from it.
    PermanentIdsInputAdapter.write(writer, this, customScalarAdapters, withDefaults)
  }

  public override fun id(): String = OPERATION_ID

  public override fun name(): String = OPERATION_NAME

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  public data class Data(
    public val books: List<Book>,
  ) : Query.Data

  public data class Book(
    public val permanentId: String,
  )

  public companion object {
    /**
     * The ids are sent inline as the permanentIds field of the books input object, and the list
     * and each entry must be non-null.
     */
    public val queryText: String = "query BooksValid(\$permanentIds: [String!]!) { books(input: { permanentIds: \$permanentIds } ) { permanentId } }"

    public val OPERATION_ID: String =
        "b542e6e67cf96731c7d6c8c39e73e4504cf9a6fa0ad3f82b3293764a41e85534"

    public val OPERATION_NAME: String = "BooksValid"
  }
}

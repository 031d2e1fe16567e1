package com.quasadex.shared

import app.graphql.adapters.BooksAdapter
import app.graphql.adapters.PermanentIdsInputAdapter

/**
 * Returns the books whose permanentId the server recognises; an empty list is still sent as a
 * non-null list variable.
 */
public data class BooksValidQuery(
  public val permanentIds: List<String>,
) : U2.G_2 {
  public override fun a(): U2.a_2<Data> = U2.b_2.d(BooksAdapter)

  public override fun b(): String = queryText

  override fun c(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    withDefaults: Boolean,
  ) {
    // Writes permanentIds as the single non-null list variable declared in queryText.
    PermanentIdsInputAdapter.write(writer, this, customScalarAdapters, withDefaults)
  }

  public override fun id(): String = OPERATION_ID

  public override fun name(): String = OPERATION_NAME

  public data class Data(
    public val books: List<Book>,
  ) : U2.C_2.a_2

  public data class Book(
    public val permanentId: String,
  )

  public companion object {
    public val queryText: String = "query BooksValid(\$permanentIds: [String!]!) { books(input: { permanentIds: \$permanentIds } ) { permanentId } }"

    /**
     * Paired with queryText; edit both together so the id keeps matching the text.
     */
    public val OPERATION_ID: String =
        "b542e6e67cf96731c7d6c8c39e73e4504cf9a6fa0ad3f82b3293764a41e85534"

    public val OPERATION_NAME: String = "BooksValid"
  }
}

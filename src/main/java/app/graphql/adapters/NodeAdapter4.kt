package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.MyAiBooksQuery

object NodeAdapter4 : U2.a_2<MyAiBooksQuery.Edge> {
  private val RESPONSE_NAMES = listOf(
    "node",
  )

  /**
   * node is required. A missing key goes to U2.f_2.a with "node".
   */
  override fun b(reader: JsonReader, customScalarAdapters: U2.p_2):
      MyAiBooksQuery.Edge {
    var node: MyAiBooksQuery.Node? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> node = U2.b_2.c(TypedFragmentAdapter, true).b(reader, customScalarAdapters)
        else -> break
      }
    }
    return MyAiBooksQuery.Edge(
      node = node ?: U2.f_2.a(reader, "node")
    )
  }

  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: MyAiBooksQuery.Edge,
  ) {
    // Uses the same TypedFragmentAdapter chain as reading.
    writer.P0("node")
    U2.b_2.c(TypedFragmentAdapter, true).a(writer, customScalarAdapters, value.node)
  }
}

package app.graphql.adapters

import app.adapters.CollectionRefAdapter
import com.quasadex.shared.AssignmentsForBookQuery

public object FilterInputAdapter2 {
  public fun write(
    writer: Y2.d_2,
    `value`: AssignmentsForBookQuery,
    customScalarAdapters: U2.p_2,
    withDefaultValues: Boolean,
  ) {
    // Writes the "input" variable. withDefaultValues is not used here, so the value is always
    // written under this key.
    writer.P0("input")
    U2.b_2.d(CollectionRefAdapter, false, 1, null).a(writer, customScalarAdapters, value.input)
  }
}

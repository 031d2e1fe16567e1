package app.graphql.adapters

import app.adapters.DeviceInfoInputAdapter
import com.quasadex.shared.CheckForceUpdateQuery

object SearchInputAdapter {
  public fun write(
    writer: Y2.d_2,
    `value`: CheckForceUpdateQuery,
    customScalarAdapters: U2.p_2,
    withDefaultValues: Boolean,
  ) {
    // Writes the "input" variable. withDefaultValues is not used, so this key is always written.
    writer.P0("input")
    U2.b_2.d(DeviceInfoInputAdapter, false, 1, null).a(writer, customScalarAdapters, value.input)
  }
}

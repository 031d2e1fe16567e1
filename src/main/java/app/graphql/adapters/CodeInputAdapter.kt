package app.graphql.adapters

import com.quasadex.shared.ZalvarixSignInMutation

object CodeInputAdapter {
  public fun write(
    writer: Y2.d_2,
    `value`: ZalvarixSignInMutation,
    customScalarAdapters: U2.p_2,
    withDefaultValues: Boolean,
  ) {
    // Writes "code" as a plain string. withDefaultValues has no effect here.
    writer.P0("code")
    U2.b_2.a.a(writer, customScalarAdapters, value.code)
  }
}

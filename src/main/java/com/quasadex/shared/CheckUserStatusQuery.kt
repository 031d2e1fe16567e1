package com.quasadex.shared

import app.graphql.adapters.CheckUserStatusAdapter
import app.graphql.adapters.FilterInputAdapter
import app.account.request.CheckUserStatusData

data class CheckUserStatusQuery(
  val `input`: CheckUserStatusData,
) : U2.G_2<CheckUserStatusQuery.Data> {
  override fun id(): String = OPERATION_ID

  // operation document
  override fun b(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  // writes the operation variables
  override fun c(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    withDefaultValues: Boolean,
  ) {
    // Variables are written by a shared adapter, which must emit the name input to match the
    // document.
    FilterInputAdapter.writeInput(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  // response adapter
  override fun a(): U2.a_2<Data> =
      U2.b_2.d(CheckUserStatusAdapter)

  data class Data(
    val `checkUserStatus`: CheckUserStatus,
  ) : U2.C_2.a_2

  data class CheckUserStatus(
    val `status`: String,
  )

  companion object {
    fun document(): String = OPERATION_DOCUMENT

    const val OPERATION_NAME: String = "CheckUserStatus"

    /**
     * The variable is non-null, so input must always be supplied.
     */
    const val OPERATION_DOCUMENT: String =
        "query $OPERATION_NAME(\$input: CheckUserStatusData!) { checkUserStatus(checkUserStatusData: \$input) { status } }"

    /**
     * Must be regenerated whenever OPERATION_DOCUMENT changes, or the id and the text sent will no
     * longer match.
     */
    const val OPERATION_ID: String =
        "28a337310972bada8621f6ecf5b8bea01dc1fcbdc8f20295a22e6256647f8693"
  }
}

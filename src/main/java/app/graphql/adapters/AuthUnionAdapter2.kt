/*
 * Reads and writes the SsoLogin result of LoginWithSocialMutation as a union keyed by __typename,
 * with one common fragment and three type-specific ones. fromJson finds __typename first. Then,
 * for each fragment whose type condition matches, it rewinds and reads the same object again with
 * that fragment's adapter. SsoLoginAdapter supplies a rewindable reader by wrapping this adapter
 * with obj(true). toJson writes __typename and then the fields of every non-null fragment into the
 * caller's open object.
 */
package app.graphql.adapters

import app.graphql.adapter.AccountAdapter2
import app.graphql.adapter.StudentDataFragmentAdapter
import app.graphql.adapter.UserCommonFragmentAdapter
import app.graphql.adapter.TeacherDataFragmentAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.LoginWithSocialMutation.SsoLogin

object AuthUnionAdapter2 : Adapter<SsoLogin> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SsoLogin {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Without __typename no fragment can be chosen, so parsing stops with IllegalStateException.
    check(typename != null) {
      "__typename was not found"
    }

    // Example: for ConsumerAuthData this check and the ConsumerAuthData check below both pass, so
    // the object is read twice, setting userCommonFragment and consumerDataFragment while the
    // teacher and student fragments stay null.
    val userCommonFragment = if (
      possibleTypes("BasicAuthData","ConsumerAuthData","StudentAuthData","TeacherAuthData").evaluate(
        customScalarAdapters.falseVariables,
        typename,
        customScalarAdapters.deferredFragmentIdentifiers,null
      )
    ) {
      reader.rewind()
      UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)
    } else {
      null
    }

    // The three type-specific conditions name different types, so at most one of them reads the
    // object, and no typename causes more than two rewinds.
    val consumerDataFragment = if (
      possibleTypes("ConsumerAuthData").evaluate(
        customScalarAdapters.falseVariables,
        typename,
        customScalarAdapters.deferredFragmentIdentifiers,
        null
      )
    ) {
      reader.rewind()
      AccountAdapter2.fromJson(reader, customScalarAdapters)
    } else {
      null
    }

    val teacherDataFragment = if (
      possibleTypes("TeacherAuthData").evaluate(
        customScalarAdapters.falseVariables,
        typename,
        customScalarAdapters.deferredFragmentIdentifiers,
        null
      )
    ) {
      reader.rewind()
      TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)
    } else {
      null
    }

    // StudentAuthData fields are read by StudentDataFragmentAdapter.
    val studentDataFragment = if (
      possibleTypes("StudentAuthData").evaluate(
        customScalarAdapters.falseVariables,
        typename,
        customScalarAdapters.deferredFragmentIdentifiers,null
      )
    ) {
      reader.rewind()
      StudentDataFragmentAdapter.fromJson(reader, customScalarAdapters)
    } else {
      null
    }

    return SsoLogin(
      __typename = typename,
      userCommonFragment=userCommonFragment,
      consumerDataFragment=consumerDataFragment,
      teacherDataFragment=teacherDataFragment,
      studentDataFragment=studentDataFragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SsoLogin,
  ) {
    // Fragment fields are written straight after __typename with no keys of their own, so they
    // merge into the same flat object that fromJson rereads for each fragment.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    value.userCommonFragment?.let { UserCommonFragmentAdapter.toJson(writer, customScalarAdapters, it) }
    value.consumerDataFragment?.let { AccountAdapter2.toJson(writer, customScalarAdapters, it) }
    value.teacherDataFragment?.let { TeacherDataFragmentAdapter.toJson(writer, customScalarAdapters, it) }
    value.studentDataFragment?.let { StudentDataFragmentAdapter.toJson(writer, customScalarAdapters, it) }
  }
}

/*
 * Writes a RegisterTeacher as GraphQL input fields: the email and password strings, then the
 * nested common object. fromJson always throws because this type is only sent.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.account.request.RegisterTeacher

object EmailLoginInputAdapter : Adapter<RegisterTeacher> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterTeacher {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterTeacher) {
    writer.name("email")
    StringAdapter.toJson(writer, customScalarAdapters, value.email)
    writer.name("password")
    StringAdapter.toJson(writer, customScalarAdapters, value.password)
    writer.name("common")
    // obj() wraps UserProfileInputAdapter with the object braces that input adapters leave to
    // their caller, so common is written as a nested JSON object.
    UserProfileInputAdapter.obj().toJson(writer, customScalarAdapters, value.common)
  }
}

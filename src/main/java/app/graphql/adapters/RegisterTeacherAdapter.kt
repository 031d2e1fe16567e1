/*
 * Converts the data of the teacher registration mutation, which holds a single required
 * registerTeacher object, between JSON and Kotlin. fromJson decodes that object through
 * AuthDataAdapter3 and throws if the key is absent. writeValue writes it back through the same
 * adapter chain.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RegisterTeacherMutation

object RegisterTeacherAdapter : Adapter<RegisterTeacherMutation.Data> {
      private val RESPONSE_NAMES = listOf<String>(
        "registerTeacher",
    )

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RegisterTeacherMutation.Data
    ) { writeValue(writer, customScalarAdapters, value) }

      override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): RegisterTeacherMutation.Data {
          var registerTeacher: RegisterTeacherMutation.RegisterTeacher? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // obj(true) buffers the object so AuthDataAdapter3 can rewind over it.
                  0 -> registerTeacher = AuthDataAdapter3.obj(true).fromJson(reader,
                      customScalarAdapters)
                  else -> break
              }
          }

          // An absent key ends up here, and missingField throws an error naming "registerTeacher".
          checkNotNull(registerTeacher) {
            missingField(
                reader,
                "registerTeacher"
            )
        }
          return RegisterTeacherMutation.Data(registerTeacher)
      }

      fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RegisterTeacherMutation.Data
    ) {
        // Only the name/value pair is written; the surrounding object belongs to the caller.
        writer.name("registerTeacher")
        AuthDataAdapter3.obj(true).toJson(writer, customScalarAdapters,
            value.registerTeacher)
         }
 }

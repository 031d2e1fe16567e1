/*
 * Describes the TeacherCollections GraphQL query, which takes no variables and asks for the user's
 * data. It selects role on BasicAuthData and collections on TeacherAuthData. The named adapter
 * parses the reply's data object into Data and its nested UserData. Which of UserData's two
 * type-specific fields is filled depends on the returned __typename.
 */
package com.quasadex.shared

import app.graphql.adapters.UserDataAdapter2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class TeacherCollectionsQuery : Query<TeacherCollectionsQuery.Data> {
  override fun id(): String = OPERATION_ID

  // operation document
  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  // this operation has no variables to write
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
  }

  // response adapter
  override fun adapter(): Adapter<Data> = UserDataAdapter2.obj()

  /**
   * With no properties to compare, equality falls back to the class: any two instances are equal
   * and share one hash code.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class == this::class

  override fun hashCode(): Int = this::class.hashCode()

  data class Data(
    val `userData`: UserData,
  ) : Query.Data

  data class UserData(
    val `__typename`: String,
    val onBasicAuthData: OnBasicAuthData?,
    val onTeacherAuthData: OnTeacherAuthData?,
  )

  data class OnBasicAuthData(
    val `role`: String?,
  )

  data class OnTeacherAuthData(
    val `collections`: List<Collection>,
  )

  data class Collection(
    val `institutionId`: String,
    val `id`: String,
    val `label`: String?,
  )

  companion object {
    fun document(): String = OPERATION_DOCUMENT

    const val OPERATION_NAME: String = "TeacherCollections"

    const val OPERATION_DOCUMENT: String =
        "query $OPERATION_NAME { userData { __typename ... on BasicAuthData { role } ... on TeacherAuthData { collections { institutionId id: value label } } } }"

    const val OPERATION_ID: String =
        "cf60e13a094115393dd5077133ce22e78b0295a7cf3055a97d9d2670e6f97302"
  }
}

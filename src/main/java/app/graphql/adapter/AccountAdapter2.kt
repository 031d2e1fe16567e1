/*
 * Converts between the JSON object of a consumer account and ConsumerDataFragment, field by field.
 * fromJson gathers each field into a nullable local, rejects the object if a required field never
 * appeared, then builds the fragment. toJson emits each name and hands its value to the matching
 * scalar or nested adapter. Child entries go through ChildAdapter and the subscription through
 * SubscriptionAdapter3, each wrapped so that their braces, array brackets or null are handled
 * outside them.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Adapter for ConsumerDataFragment. fromJson accepts fields in any order, and toJson writes them back in
 * FIELD_NAMES order.
 */
object AccountAdapter2 : Adapter<ConsumerDataFragment> {
  /**
   * The index of each name here is its case number in fromJson's when, so reordering or inserting
   * a name means renumbering those cases.
   */
  private val FIELD_NAMES = listOf("children", "doNotTrack", "specialOffer", "subscription", "email", "username", "__typename")


  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ConsumerDataFragment {
    var children: List<ConsumerDataFragment.Child>? = null
    var doNotTrack: Boolean? = null
    var specialOffer: Boolean? = null
    var subscription: ConsumerDataFragment.Subscription? = null
    var email: String? = null
    var username: String? = null
    var typename: String? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // obj() puts each element's braces around ChildAdapter and list() reads the surrounding
        // array, so the JSON must be an array of objects.
        0 -> children = ChildAdapter.obj().list().fromJson(reader, customScalarAdapters)
        1 -> doNotTrack = BooleanAdapter.fromJson(reader, customScalarAdapters)
        2 -> specialOffer = BooleanAdapter.fromJson(reader, customScalarAdapters)
        // nullable() lets a JSON null yield a null subscription; only a non-null value is read as
        // an object by SubscriptionAdapter3.
        3 -> subscription = SubscriptionAdapter3.obj().nullable().fromJson(reader, customScalarAdapters)
        4 -> email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> username = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        6 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // missingField never returns normally (its type is Nothing), so these checks stop at the first
    // absent required field, children first. Afterwards the compiler treats these four locals as
    // non-null for the constructor.
    if (children == null) { missingField(reader, "children") }
    if (doNotTrack == null) { missingField(reader, "doNotTrack") }
    if (specialOffer == null) { missingField(reader, "specialOffer") }
    if (typename == null) { missingField(reader, "__typename") }
    return ConsumerDataFragment(
      children,
      doNotTrack,
      specialOffer,
      subscription,
      email,
      username,
      typename
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ConsumerDataFragment) {
    writer.name("children")
    ChildAdapter.obj().list().toJson(writer, customScalarAdapters, value.children)
    writer.name("doNotTrack")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.doNotTrack)
    writer.name("specialOffer")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.specialOffer)
    writer.name("subscription")
    SubscriptionAdapter3.obj().nullable().toJson(writer, customScalarAdapters, value.subscription)
    writer.name("email")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.email)
    writer.name("username")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.username)
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
  }
}

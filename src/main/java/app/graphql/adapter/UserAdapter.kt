/*
 * Converts the parent user object, NewParentData, to and from JSON field by field. fromJson stores
 * each recognised name in a nullable local and checks the six required fields after the loop.
 * subscription and identifier may stay null. toJson writes all eight names in RESPONSE_NAMES
 * order, using the same per-field adapters as reading.
 */
package app.graphql.adapter

import app.adapters.RoleTypeAdapter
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
import com.quasadex.shared.type.RoleType

object UserAdapter : Adapter<NewParentData> {
  /**
   * The when branches use indexes into this list as returned by selectName. Reordering the list
   * means renumbering those branches to match.
   */
  private val RESPONSE_NAMES = listOf("id", "role", "children", "doNotTrack", "specialOffer", "subscription", "identifier", "__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NewParentData {
    var _id: String? = null
    var _role: RoleType? = null
    var _children: List<NewParentData.Child>? = null
    var _doNotTrack: Boolean? = null
    var _specialOffer: Boolean? = null
    var _subscription: NewParentData.Subscription? = null
    var _identifier: String? = null
    var __typename: String? = null
    outer@while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _role = RoleTypeAdapter.fromJson(reader, customScalarAdapters)
        // children is required and its list is not nullable. Each child object is parsed by
        // ChildAdapter2 without buffering.
        2 -> _children = ChildAdapter2.obj().list().fromJson(reader, customScalarAdapters)
        3 -> { _doNotTrack = BooleanAdapter.fromJson(reader, customScalarAdapters)
          continue@outer }
        4 -> _specialOffer = BooleanAdapter.fromJson(reader, customScalarAdapters)
        // subscription is the only object field that may be JSON null. Its absence is not checked
        // after the loop.
        5 -> _subscription = SubscriptionAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        6 -> _identifier = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        7 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@outer
      }
    }
    // Missing required fields fail here through missingField in the order id, role, children,
    // doNotTrack, specialOffer, __typename. Because it throws, only the first absent field is
    // reported.
    if (_id == null) {
      missingField(reader, "id")
    }
    if (_role == null) {
      missingField(reader, "role")
    }
    if (_children == null) {
      missingField(reader, "children")
    }
    if (_doNotTrack == null) {
      missingField(reader, "doNotTrack")
    }
    if (_specialOffer == null) {
      missingField(reader, "specialOffer")
    }
    if (__typename == null) {
      missingField(reader, "__typename")
    }
    return NewParentData(
      id = _id,
      role = _role,
      children = _children,
      doNotTrack = _doNotTrack,
      specialOffer = _specialOffer,
      subscription = _subscription,
      identifier = _identifier,
      __typename = __typename
    )
  }

  /**
   * Writes every field, including null subscription and identifier values, with no begin or end
   * object call. The enclosing object is opened and closed by the caller, such as the obj()
   * wrapper.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NewParentData) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("role")
    RoleTypeAdapter.toJson(writer, customScalarAdapters, value.role)
    writer.name("children")
    ChildAdapter2.obj().list().toJson(writer, customScalarAdapters, value.children)
    writer.name("doNotTrack")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.doNotTrack)
    writer.name("specialOffer")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.specialOffer)
    writer.name("subscription")
    SubscriptionAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.subscription)
    writer.name("identifier")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.identifier)
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
  }
}

/*
 * Maps the data object of HomeDataQuery, which has two required fields, homeScreen and user, each
 * parsed by its own object adapter. Fields are matched by name, so their order in the JSON does
 * not matter when reading; write always emits homeScreen first, then user.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.HomeDataQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object HomeScreenUserAdapter : Adapter<HomeDataQuery.Data> {
    private val RESPONSE_NAMES = listOf("homeScreen", "user")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HomeDataQuery.Data {
        var homeScreen: HomeDataQuery.HomeScreen? = null
        var user: HomeDataQuery.User? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> homeScreen = SectionsAdapter.obj().fromJson(reader, customScalarAdapters)
                // Only user is wrapped with obj(true), which buffers the object so an adapter
                // reading it can rewind; homeScreen is read straight from the stream.
                1 -> user = TeacherSummaryTypeAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fields are checked in turn, so homeScreen is reported first when both are absent.
        if (homeScreen == null) missingField(reader, "homeScreen")
        if (user == null) missingField(reader, "user")

        return HomeDataQuery.Data(
            homeScreen = homeScreen,
            user = user
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HomeDataQuery.Data) {
        write(writer, customScalarAdapters, value)
    }

    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HomeDataQuery.Data) {
        writer.name("homeScreen")
        SectionsAdapter.obj().toJson(writer, customScalarAdapters, value.homeScreen)

        writer.name("user")
        TeacherSummaryTypeAdapter.obj(true).toJson(writer, customScalarAdapters, value.user)
    }
}

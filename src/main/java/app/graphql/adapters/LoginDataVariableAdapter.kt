/*
 * Writes LoginMutation's loginData variable into the writer's open JSON object as the name
 * "loginData" followed by the object that LoginInputAdapter serializes from value.loginData.
 */
package app.graphql.adapters

import app.adapters.LoginInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.LoginMutation

object LoginDataVariableAdapter {
    fun writeLoginData(writer: JsonWriter, value: LoginMutation, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("loginData")
        LoginInputAdapter.obj().toJson(
            writer,
            customScalarAdapters,
            value.loginData
        )
    }
}

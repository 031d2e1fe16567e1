/*
 * Checks LoginMutation without a server. Variables are written through serializeVariables into a
 * JSON string built by hand. A teacher's login reply is parsed to see which user fragments it
 * fills.
 */
package com.quasadex.shared

import app.account.request.LoginData
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.buildJsonString
import com.apollographql.apollo.api.json.jsonReader
import com.apollographql.apollo.api.parseResponse
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LoginMutationTest {
    @Test
    fun variablesLeaveAbsentFieldsOut() {
        // Only identifier and password are given, so the expected JSON below holds exactly those
        // two keys inside loginData.
        val mutation = LoginMutation(LoginData(identifier = "ann@example.com", password = Optional.present("pw")))
        val json = buildJsonString {
            // serializeVariables writes fields into an object that is already open, so beginObject
            // and endObject wrap it to make valid JSON.
            beginObject()
            mutation.serializeVariables(this, CustomScalarAdapters.Empty, false)
            endObject()
        }
        assertEquals("""{"loginData":{"identifier":"ann@example.com","password":"pw"}}""", json)
    }

    @Test
    fun teacherResponseFillsCommonAndTeacherFragments() {
        val body = """{"data":{"login":{"__typename":"TeacherAuthData","id":"u1","token":"t0k","provider":"EMAIL",
            "role":"TEACHER","consentToMarketing":true,"email":"ann@example.com"}}}"""
        // The mutation is built here with only an identifier, because parsing the reply does not
        // depend on the variables.
        val response = LoginMutation(LoginData("ann@example.com")).parseResponse(Buffer().writeUtf8(body).jsonReader())
        val login = response.dataOrThrow().login
        assertEquals("TeacherAuthData", login.__typename)
        // A TeacherAuthData reply fills userCommonFragment and teacherDataFragment, while the
        // consumer and student fragments stay null.
        assertEquals("t0k", login.userCommonFragment!!.token)
        assertEquals("TEACHER", login.userCommonFragment!!.role)
        assertEquals("ann@example.com", login.teacherDataFragment!!.email)
        assertEquals(true, login.teacherDataFragment!!.consentToMarketing)
        assertNull(login.consumerDataFragment)
        assertNull(login.studentDataFragment)
    }
}

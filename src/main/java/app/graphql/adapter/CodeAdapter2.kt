package app.graphql.adapter

import app.graphql.adapter.SeriesQuery.Language
import com.apollographql.apollo.api.json.JsonReader

object CodeAdapter2: U2.a_2<Language> {
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): Language {
        var code: String? = null
        while(true){
            when(reader.i2(RESPONSE_NAMES)){
                // Code is read as a non-null string; a missing value ends in U2.f_2.a and not in
                // null.
                0 -> code = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }
        return Language(
            code = code ?: U2.f_2.a(reader, "code")
        )
    }

    /**
     * Writes the one field that b reads, so the output can be read back by b.
     */
    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: Language) {
        writer.P0("code")
        U2.b_2.a.a(writer, customScalarAdapters, value.code)
    }

    private val RESPONSE_NAMES = listOf("code")
}

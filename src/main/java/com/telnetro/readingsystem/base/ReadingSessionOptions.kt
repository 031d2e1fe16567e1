package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReadingSessionOptions(val publicationToken: String? = null, val userToken: String) {
  @Throws(IOException::class)
  fun serialize(generator: JsonGenerator) {
    // A null publicationToken is left out entirely rather than written as null.
    if (this.publicationToken != null) {
      generator.writeFieldName("publicationToken")
      generator.writeString(this.publicationToken)
    }
    generator.writeFieldName("userToken")
    generator.writeString(this.userToken)
  }

  companion object {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): ReadingSessionOptions {
      var publicationTokenNode: JsonNode? = node.get("publicationToken")

      // An explicit JSON null here becomes the text "null" through asText, not a Kotlin null.
      var publicationToken: String? = if (publicationTokenNode == null) null else publicationTokenNode!!.asText()
      var userTokenNode: JsonNode? = node.get("userToken")
      // userToken is required, and only its absence fails. A JSON null passes and is read as the
      // text "null".
      if (userTokenNode == null) {
        throw IOException("JsonParser: Property missing when parsing ReadingSessionOptions: 'userToken'")
      }
      var userToken: String = userTokenNode!!.asText()
      return ReadingSessionOptions(publicationToken = publicationToken, userToken = userToken)
    }
  }
}

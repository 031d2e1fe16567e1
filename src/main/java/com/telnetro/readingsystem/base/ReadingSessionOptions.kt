/*
 * Carries the tokens for a reading session and maps them to and from JSON fields. serialize writes
 * into an object that the caller has already opened, and parse reads an ObjectNode in which
 * userToken must be present.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReadingSessionOptions(val publicationToken: String? = null, val userToken: String) {
  @Throws(IOException::class)
  fun serialize(generator: JsonGenerator) {
    // A null publicationToken is left out of the output instead of being written as null, and
    // parse reads that absence back as null.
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

      // An explicit JSON null here is treated the same as an absent property.
      var publicationToken: String? = if (publicationTokenNode == null || publicationTokenNode!!.isNull) null else publicationTokenNode!!.asText()
      var userTokenNode: JsonNode? = node.get("userToken")
      // userToken is required, so both its absence and an explicit JSON null fail.
      if (userTokenNode == null || userTokenNode!!.isNull) {
        throw IOException("JsonParser: Property missing when parsing ReadingSessionOptions: 'userToken'")
      }
      // asText returns the text form of a value that is not a string, so the number 42 gives "42".
      var userToken: String = userTokenNode!!.asText()
      return ReadingSessionOptions(publicationToken = publicationToken, userToken = userToken)
    }
  }
}

/*
 * Carries a publication id and a reader document index as two JSON integer fields. serialize
 * writes them in that order into an object the caller has opened, and parse reads them back,
 * throwing IOException when either is absent.
 */
package com.telnetro.nativebridge.message.view

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReaderPublicationDocumentIndexes (
  val publicationId: Int,
  val readerDocumentIndex: Int
) {
  fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("publicationId")
    generator.writeNumber(publicationId)
    generator.writeFieldName("readerDocumentIndex")
    generator.writeNumber(readerDocumentIndex)
  }

  companion object {
    fun parse(node: ObjectNode): ReaderPublicationDocumentIndexes {
      // asInt turns numeric text such as "12" into 12 and gives 0 for values it cannot convert, so
      // only absence is rejected.
      val _publicationId = (node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationDocumentIndexes: 'publicationId'")).asInt()
      val _readerDocumentIndex = (node.get("readerDocumentIndex") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationDocumentIndexes: 'readerDocumentIndex'")).asInt()

      return ReaderPublicationDocumentIndexes(
        publicationId = _publicationId,
        readerDocumentIndex = _readerDocumentIndex
      )
    }
  }
}

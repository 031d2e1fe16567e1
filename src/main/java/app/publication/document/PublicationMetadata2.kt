package app.publication.document

import com.telnetro.core.publication.base.PublicationMetadataItem
import com.telnetro.core.publication.base.PublicationMetadataType
import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException

/**
 * Metadata list plus index lists that point into all for identifiers, languages and titles.
 */
abstract class PublicationMetadata2(
  /**
   * List of metadata items that this publication provides.
   */
  all: ArrayList<PublicationMetadataItem>,
  /**
   * Index of the metadata items that contain publication identifiers.
   */
  identifierIndexes: ArrayList<Number>,
  /**
   * Index of metadata items that should be used as a language of the publication.
   */
  languageIndexes: ArrayList<Number>,
  /**
   * Index of metadata items that should be used as title of the publication.
   */
  titleIndexes: ArrayList<Number>,
  /**
   * Type of metadata that this model contains.
   */
  type: PublicationMetadataType,
) {
  val all: List<PublicationMetadataItem> = all
  val identifierIndexes: List<Number> = identifierIndexes
  val languageIndexes: List<Number> = languageIndexes
  val titleIndexes: List<Number> = titleIndexes
  val type: PublicationMetadataType = type

  @Throws(IOException::class)
  open fun writeTo(generator: JsonGenerator) {
    generator.writeFieldName("all")
    generator.writeStartArray()
    for (item in all) {
      generator.writeStartObject()
      item.serialize(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()
    generator.writeFieldName("identifierIndexes")
    generator.writeStartArray()
    // Indexes are written with toInt, so fractional or larger values are truncated.
    for (item in identifierIndexes) {
      generator.writeNumber(item.toInt())
    }
    generator.writeEndArray()
    generator.writeFieldName("languageIndexes")
    generator.writeStartArray()
    for (item in languageIndexes) {
      generator.writeNumber(item.toInt())
    }
    generator.writeEndArray()
    generator.writeFieldName("titleIndexes")
    generator.writeStartArray()
    for (item in titleIndexes) {
      generator.writeNumber(item.toInt())
    }
    generator.writeEndArray()
    // type is written last, after the three index arrays.
    generator.writeFieldName("type")
    type.serialize(generator)
  }
}

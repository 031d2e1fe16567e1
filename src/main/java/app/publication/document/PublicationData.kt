/*
 * Models a publication's layout, reading preferences, spine and metadata as a sealed hierarchy
 * with PDF and EPUB subclasses, and converts it to and from Jackson JSON. The base writeTo emits
 * the shared fields into an object the caller has already opened. Each subclass calls it first,
 * then appends its own fields. EpubParser reads the EPUB keys back from an ObjectNode and requires
 * each one to be present. The type field is fixed by each subclass constructor and is never taken
 * from input.
 */
package app.publication.document

import com.telnetro.core.publication.base.ContentDocumentData
import com.telnetro.core.publication.base.ContentDocumentFlowMode
import com.telnetro.core.publication.base.ContentDocumentLayout
import com.telnetro.core.publication.base.PageProgressionDirection
import com.telnetro.core.publication.base.PublicationMetadataItem
import com.telnetro.core.publication.base.PublicationOrientation
import com.telnetro.core.publication.base.SyntheticSpreadBehavior
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import app.publication.epub.EpubPublicationMetadataData
import app.publication.pdf.PdfPublicationMetadataData
import publication.ContentDocumentType
import java.io.IOException

/**
 * The constructor parameters are plain parameters copied into the read-only properties below; each
 * shown subclass passes a fixed type instead of taking one from callers.
 */
sealed class PublicationData(
  defaultLayout: ContentDocumentLayout,
  hashSignature: String,
  pageProgressionDirection: PageProgressionDirection,
  preferredFlowMode: ContentDocumentFlowMode,
  preferredOrientation: PublicationOrientation,
  preferredSpreadBehavior: SyntheticSpreadBehavior,
  spine: ArrayList<ContentDocumentData>,

  type: ContentDocumentType,
) {
  val defaultLayout: ContentDocumentLayout = defaultLayout

  val hashSignature: String = hashSignature

  val pageProgressionDirection: PageProgressionDirection = pageProgressionDirection

  val preferredFlowMode: ContentDocumentFlowMode = preferredFlowMode

  val preferredOrientation: PublicationOrientation = preferredOrientation

  val preferredSpreadBehavior: SyntheticSpreadBehavior = preferredSpreadBehavior
  /**
   * Declared as List while the constructor takes an ArrayList, so readers get a read-only type
   * over the same list object.
   */
  val spine: List<ContentDocumentData> = spine
  val type: ContentDocumentType = type

  /**
   * Writes fields only, not the enclosing braces: the caller must call writeStartObject before and
   * close the object after, and subclasses append after this call. IOException from the generator
   * propagates.
   */
  @Throws(IOException::class)
  open fun writeTo(generator: JsonGenerator) {
    generator.writeFieldName("defaultLayout")
    defaultLayout.serialize(generator)
    generator.writeFieldName("hashSignature")
    generator.writeString(hashSignature)
    generator.writeFieldName("pageProgressionDirection")
    pageProgressionDirection.serialize(generator)
    generator.writeFieldName("preferredFlowMode")
    preferredFlowMode.serialize(generator)
    generator.writeFieldName("preferredOrientation")
    preferredOrientation.serialize(generator)
    // The JSON key differs from the property name, and EpubParser reads this same key, so both
    // must change together.
    generator.writeFieldName("preferredSyntheticSpreadBehavior")
    preferredSpreadBehavior.serialize(generator)
    generator.writeFieldName("spine")
    generator.writeStartArray()
    for (spineItem in spine) {
      // Braces are written here around each item's serialize call, matching the parser's rule that
      // each spine element is an object; an empty spine gives [].
      generator.writeStartObject()
      spineItem.serialize(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()
    generator.writeFieldName("type")
    // Written as the enum's value string; EpubParser never reads it back and relies on the
    // subclass constructor to set EPUB.
    generator.writeString(type.value)
  }

  /**
   * PDF variant: the shared fields plus PDF metadata, with type always ContentDocumentType.PDF.
   */
  class PdfContentDocumentData(
    defaultLayout: ContentDocumentLayout,
    hashSignature: String,
    pageProgressionDirection: PageProgressionDirection,
    preferredFlowMode: ContentDocumentFlowMode,
    preferredOrientation: PublicationOrientation,
    preferredSpreadBehavior: SyntheticSpreadBehavior,
    spine: ArrayList<ContentDocumentData>,
    /**
     * The PDF publication metadata.
     */
    val metadata: PdfPublicationMetadataData,
  ) : PublicationData(
    defaultLayout,
    hashSignature,
    pageProgressionDirection,
    preferredFlowMode,
    preferredOrientation,
    preferredSpreadBehavior,
    spine,
    ContentDocumentType.PDF
  ) {

    @Throws(IOException::class)
    override fun writeTo(generator: JsonGenerator) {
      // Base fields come first, then metadata as a nested object; metadata.writeTo is handed an
      // open object to fill, the same contract this method has.
      super.writeTo(generator)
      generator.writeFieldName("metadata")
      generator.writeStartObject()
      metadata.writeTo(generator)
      generator.writeEndObject()
    }
  }

  class EpubContentDocumentData(
    defaultLayout: ContentDocumentLayout,
    hashSignature: String,
    pageProgressionDirection: PageProgressionDirection,
    preferredFlowMode: ContentDocumentFlowMode,
    preferredOrientation: PublicationOrientation,
    preferredSpreadBehavior: SyntheticSpreadBehavior,
    spine: ArrayList<ContentDocumentData>,
    /**
     * The URL for the cover image.
     */
    val coverImageUrl: String?,
    /**
     * The EPUB publication metadata.
     */
    val metadata: EpubPublicationMetadataData,
  ) : PublicationData(
    defaultLayout,
    hashSignature,
    pageProgressionDirection,
    preferredFlowMode,
    preferredOrientation,
    preferredSpreadBehavior,
    spine,
    ContentDocumentType.EPUB
  ) {

    @Throws(IOException::class)
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      // A null URL is written as an explicit JSON null rather than left out, because EpubParser
      // requires the coverImageUrl key and maps a JSON null back to null.
      if (coverImageUrl != null) {
        generator.writeFieldName("coverImageUrl")
        generator.writeString(coverImageUrl)
      } else {
        generator.writeNullField("coverImageUrl")
      }
      generator.writeFieldName("metadata")
      generator.writeStartObject()
      metadata.writeTo(generator)
      generator.writeEndObject()
    }

    /**
     * Holds only a companion parser. fromJson builds an EpubContentDocumentData and throws
     * IOException naming the first property that is missing or of the wrong kind.
     */
    abstract class EpubParser {
      companion object {
        fun fromJson(node: ObjectNode): EpubContentDocumentData {
          // ObjectNode.get returns Kotlin null only when the key is absent. An explicit JSON null
          // comes back as a NullNode, passes this check and is left to the deserialize call.
          val defaultLayoutNode = node.get("defaultLayout") ?: throw IOException(
            "JsonParser: Property missing when parsing Epub: 'defaultLayout'"
          )
          val defaultLayout = ContentDocumentLayout.deserialize(defaultLayoutNode)
          val hashSignatureNode = node.get("hashSignature") ?: throw IOException(
            "JsonParser: Property missing when parsing Epub: 'hashSignature'"
          )
          // asText does not fail on non-text nodes, so an explicit null here becomes the text
          // "null" rather than an error.
          val hashSignature = hashSignatureNode.asText()
          val pageProgressionDirectionNode = node.get("pageProgressionDirection") ?: throw IOException(
            "JsonParser: Property missing when parsing Epub: 'pageProgressionDirection'"
          )
          val pageProgressionDirection = PageProgressionDirection.deserialize(pageProgressionDirectionNode)
          val preferredFlowModeNode = node.get("preferredFlowMode") ?: throw IOException(
            "JsonParser: Property missing when parsing Epub: 'preferredFlowMode'"
          )
          val preferredFlowMode = ContentDocumentFlowMode.deserialize(preferredFlowModeNode)
          val preferredOrientationNode = node.get("preferredOrientation") ?: throw IOException(
            "JsonParser: Property missing when parsing Epub: 'preferredOrientation'"
          )
          val preferredOrientation = PublicationOrientation.deserialize(preferredOrientationNode)
          val preferredSpreadBehaviorNode = node.get("preferredSyntheticSpreadBehavior") ?: throw IOException(
            "JsonParser: Property missing when parsing Epub: 'preferredSyntheticSpreadBehavior'"
          )
          val preferredSpreadBehavior = SyntheticSpreadBehavior.deserialize(preferredSpreadBehaviorNode)
          val spineNode = node.get("spine") ?: throw IOException(
            "JsonParser: Property missing when parsing Epub: 'spine'"
          )
          // Iterating a JsonNode yields array elements, or an object's values, and each must
          // itself be an object or parsing stops with IOException. For a non-container node size()
          // is 0 and no items are read.
          val spine = ArrayList<ContentDocumentData>(spineNode.size())
          for (item in spineNode) {
            if (item !is ObjectNode) {
              throw IOException("JsonParser: Expected an object when parsing ContentDocumentData. Actual: " + item)
            }
            spine.add(ContentDocumentData.parse(item))
          }
          // The key is required even though its value may be null: "coverImageUrl": null gives
          // null, while a missing key throws.
          val coverImageUrlNode = node.get("coverImageUrl") ?: throw IOException(
            "JsonParser: Property missing when parsing Epub: 'coverImageUrl'"
          )
          val coverImageUrl = if (coverImageUrlNode.isNull) {
            null
          } else {
            coverImageUrlNode.asText()
          }
          val metadataNode = node.get("metadata") ?: throw IOException(
            "JsonParser: Property missing when parsing Epub: 'metadata'"
          )
          // The nested metadata is parsed inline here field by field; only the five keys below are
          // read, and any other key in it is ignored.
          if (metadataNode !is ObjectNode) {
            throw IOException("JsonParser: Expected an object when parsing EpubPublicationMetadataData. Actual: " + metadataNode)
          }
          val allNode = metadataNode.get("all") ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'all'"
          )
          val all = ArrayList<PublicationMetadataItem>(allNode.size())
          for (item in allNode) {
            if (item !is ObjectNode) {
              throw IOException("JsonParser: Expected an object when parsing PublicationMetadataItem. Actual: " + item)
            }
            all.add(PublicationMetadataItem.parse(item))
          }
          val identifierIndexesNode = metadataNode.get("identifierIndexes") ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'identifierIndexes'"
          )
          val identifierIndexes = ArrayList<Number>(identifierIndexesNode.size())
          for (item in identifierIndexesNode) {
            // asInt converts numeric text and returns 0 for values it cannot convert, so [3, "5",
            // "x"] becomes 3, 5, 0 without an error. The language and title lists below behave the
            // same.
            identifierIndexes.add(item.asInt())
          }
          val languageIndexesNode = metadataNode.get("languageIndexes") ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'languageIndexes'"
          )
          val languageIndexes = ArrayList<Number>(languageIndexesNode.size())
          for (item in languageIndexesNode) {
            languageIndexes.add(item.asInt())
          }
          val titleIndexesNode = metadataNode.get("titleIndexes") ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'titleIndexes'"
          )
          val titleIndexes = ArrayList<Number>(titleIndexesNode.size())
          for (item in titleIndexesNode) {
            titleIndexes.add(item.asInt())
          }
          val uniqueIdentifierNode = metadataNode.get("uniqueIdentifier") ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'uniqueIdentifier'"
          )
          // Unlike the index lists, this may be JSON null; any non-null value must be an object.
          val uniqueIdentifier = if (uniqueIdentifierNode.isNull) {
            null
          } else {
            if (uniqueIdentifierNode !is ObjectNode) {
              throw IOException("JsonParser: Expected an object when parsing PublicationMetadataItem. Actual: " + uniqueIdentifierNode)
            }
            PublicationMetadataItem.parse(uniqueIdentifierNode)
          }
          val metadata = EpubPublicationMetadataData(
            all = all,
            identifierIndexes = identifierIndexes,
            languageIndexes = languageIndexes,
            titleIndexes = titleIndexes,
            uniqueIdentifier = uniqueIdentifier
          )
          // spine is passed as the ArrayList built above, and no type argument is given, because
          // this constructor always sets EPUB.
          return EpubContentDocumentData(
            defaultLayout = defaultLayout,
            hashSignature = hashSignature,
            pageProgressionDirection = pageProgressionDirection,
            preferredFlowMode = preferredFlowMode,
            preferredOrientation = preferredOrientation,
            preferredSpreadBehavior = preferredSpreadBehavior,
            spine = spine,
            coverImageUrl = coverImageUrl,
            metadata = metadata
          )
        }
      }
    }
  }
}

/*
 * Converts one navigation entry and its nested child entries to and from JSON through Jackson.
 * serialize writes the entry's fields into an object the caller has already opened, and recurses
 * into each child inside an object of its own. parse rebuilds the entry from an ObjectNode and
 * recurses the same way. Every key is written on output, with nullable ones written as JSON null.
 * parse demands every key, so a missing key fails with IOException, while an explicit null yields
 * null for href, locator and parentId.
 */
package com.telnetro.readingsystem.base

import locator.SimpleLocatorData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import app.manifest.ActualValueMessage

data class WebClientReaderPublicationNavigationItemData(
    val children: List<WebClientReaderPublicationNavigationItemData>,
    val href: String?,
    val id: Int,
    val isTargetingReaderDocumentInSpine: Boolean,
    val locator: SimpleLocatorData?,
    val parentId: Int?,
    val textContent: String,
) {
    /**
     * Writes fields only, with no surrounding braces, so the caller must call writeStartObject
     * before this and writeEndObject after it; the child loop does exactly this for each nested
     * entry. Recursion depth equals the depth of the tree.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("children")
        generator.writeStartArray()
        for (data in this.children) {
            run {
                generator.writeStartObject()
                data.serialize(generator)
                generator.writeEndObject()
            }
        }
        generator.writeEndArray()
        // A null href is written as an explicit JSON null rather than left out, because parse
        // rejects an absent key.
        if (this.href != null) {
            generator.writeFieldName("href")
            generator.writeString(this.href)
        } else {
            generator.writeNullField("href")
        }
        generator.writeFieldName("id")
        generator.writeNumber(this.id)
        generator.writeFieldName("isTargetingReaderDocumentInSpine")
        generator.writeBoolean(this.isTargetingReaderDocumentInSpine)
        // The locator is nested as a JSON object of its own; a null locator becomes JSON null,
        // which parse turns back into null.
        if (this.locator != null) {
            generator.writeFieldName("locator")
            generator.writeStartObject()
            this.locator.serializeFields(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("locator")
        }
        if (this.parentId != null) {
            generator.writeFieldName("parentId")
            generator.writeNumber(this.parentId)
        } else {
            generator.writeNullField("parentId")
        }
        generator.writeFieldName("textContent")
        generator.writeString(this.textContent)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): WebClientReaderPublicationNavigationItemData {
            // node.get returns null only for an absent key, so a key holding JSON null passes this
            // check. Iterating a JsonNode walks its elements, so an empty array gives an empty
            // list, and so does a non-container value such as null. Any element that is not an
            // object aborts the whole parse.
            val childrenNode = node.get("children") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemData: 'children'")
            val children = childrenNode.map { childrenItem ->
                if (childrenItem is ObjectNode) {
                    WebClientReaderPublicationNavigationItemData.parse(childrenItem)
                } else {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WebClientReaderPublicationNavigationItemData. Actual: ", childrenItem))
                }
            }
            val hrefNode = node.get("href") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemData: 'href'")
            // isNull separates an explicit null from a value; asText turns a number or boolean
            // into its text form rather than failing.
            val href = if (hrefNode.isNull) null else hrefNode.asText()
            val idNode = node.get("id") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemData: 'id'")
            // asInt coerces instead of checking the type: text such as "7" gives 7, and
            // non-numeric text gives 0.
            val id = idNode.asInt()
            val isTargetingReaderDocumentInSpineNode = node.get("isTargetingReaderDocumentInSpine") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemData: 'isTargetingReaderDocumentInSpine'")
            // asBoolean also coerces, so text other than "true" reads as false instead of raising
            // an error.
            val isTargetingReaderDocumentInSpine = isTargetingReaderDocumentInSpineNode.asBoolean()
            val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemData: 'locator'")
            val locator = if (locatorNode.isNull) {
                null
            } else if (locatorNode is ObjectNode) {
                SimpleLocatorData.parse(locatorNode)
            } else {
                throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ", locatorNode))
            }
            val parentIdNode = node.get("parentId") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemData: 'parentId'")
            val parentId = if (parentIdNode.isNull) null else parentIdNode.asInt()
            val textContentNode = node.get("textContent") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemData: 'textContent'")
            val textContent = textContentNode.asText()
            return WebClientReaderPublicationNavigationItemData(children = children, href = href, id = id, isTargetingReaderDocumentInSpine = isTargetingReaderDocumentInSpine, locator = locator, parentId = parentId, textContent = textContent)
        }
    }
}

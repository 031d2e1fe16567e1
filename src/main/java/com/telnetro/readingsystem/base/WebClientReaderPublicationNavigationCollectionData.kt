/*
 * Describes one navigation collection (its item children, index, optional title and type) and
 * converts it to and from Jackson JSON. Children are delegated to
 * WebClientReaderPublicationNavigationItemData and the type to NavigationCollectionType, so a
 * collection's JSON nests its items as an array of objects.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class WebClientReaderPublicationNavigationCollectionData (
    // Get list of children for the current collection
    val children: List<WebClientReaderPublicationNavigationItemData>,
    // Index of this collection
    val index: Int,
    // Get a label/title to be able to identify this collection to a user
    val title: String?,
    val type: NavigationCollectionType
) {

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("children")
        generator.writeStartArray()
        for (value in this.children) {
            generator.writeStartObject()
            value.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()

        generator.writeFieldName("index")
        generator.writeNumber(this.index)

        // A null title is written as an explicit null so the key is always present, which parse
        // requires.
        if (this.title != null) {
            generator.writeFieldName("title")
            generator.writeString(this.title)
        } else {
            generator.writeNullField("title")
        }

        // type.serialize must write exactly one value here, since a field name has just been
        // written.
        generator.writeFieldName("type")
        type.serialize(generator)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): WebClientReaderPublicationNavigationCollectionData {
            val childrenNode = node.get("children") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationCollectionData: 'children'")
            val childrenList : MutableList<WebClientReaderPublicationNavigationItemData> = mutableListOf()
            for (value in childrenNode) {
                if (value is ObjectNode) {
                    childrenList.add(WebClientReaderPublicationNavigationItemData.parse(value))
                } else {
                    throw IOException("JsonParser: Expected an object when parsing WebClientReaderPublicationNavigationItemData. Actual: " + value)
                }
            }

            val indexNode = node.get("index") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationCollectionData: 'index'")
            val index: Int
            // asInt does not fail on odd input: a text value "3" gives 3, a number 2.7 gives 2,
            // and non-numeric text gives 0.
            index = indexNode.asInt()

            val titleNode = node.get("title") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationCollectionData: 'title'")
            // asText turns a non-text value into its textual form, so a numeric title 5 becomes
            // "5"; only a JSON null gives null.
            val title: String?
            title = if (titleNode.isNull) null else titleNode.asText()

            val typeNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationCollectionData: 'type'")
            // The raw node is passed on without an object check, so the accepted shape of type is
            // up to NavigationCollectionType.parse.
            val type = NavigationCollectionType.parse(typeNode)

            return WebClientReaderPublicationNavigationCollectionData(childrenList, index, title, type)
        }
    }
}

/*
 * Describes a reference to a text object inside an EPUB media overlay, located by a path of
 * container indexes, a node index, an object index and a selector, and passes the fixed type
 * EPUB_MEDIA_OVERLAY_TEXT to its base class. serialize adds these four fields after the base class
 * output, inside an object the caller opens and closes. parse rebuilds them from an object node
 * and throws IOException naming the first missing key.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.telnetro.readingsystem.base.SyncMediaObjectRef
import com.telnetro.readingsystem.base.SyncMediaObjectRefType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class EpubSyncMediaTextRef(

    val moContainerPath: List<Int>,

    val moNodeIndex: Int,

    val objectIndex: Int,

    val selector: String
) : SyncMediaObjectRef(SyncMediaObjectRefType.EPUB_MEDIA_OVERLAY_TEXT) {

    override fun serialize(generator: JsonGenerator) {
        // Runs first so that the base class output comes before the fields written here.
        super.serialize(generator)
        generator.writeFieldName("moContainerPath")
        generator.writeStartArray()
        moContainerPath.forEach {
            generator.writeNumber(it)
        }
        generator.writeEndArray()

        generator.writeFieldName("moNodeIndex")
        generator.writeNumber(moNodeIndex)

        generator.writeFieldName("objectIndex")
        generator.writeNumber(objectIndex)

        generator.writeFieldName("selector")
        generator.writeString(selector)
    }

    companion object {
        fun parse(node: ObjectNode): EpubSyncMediaTextRef {
            // The type is not read from the node, because the constructor always supplies it. For
            // {"moContainerPath":[0,2],"moNodeIndex":3,"objectIndex":1,"selector":"#t1"}, the path
            // becomes [0, 2] and the indexes become 3 and 1.
            return EpubSyncMediaTextRef(
                moContainerPath = node.get("moContainerPath")?.map { it.asInt() }
                    ?: throw IOException(
                        "JsonParser: Property missing when parsing " + EpubSyncMediaTextRef::class.simpleName + ": 'moContainerPath'"
                    ),
                moNodeIndex = node.get("moNodeIndex")?.asInt()
                    ?: throw IOException(
                        "JsonParser: Property missing when parsing " + EpubSyncMediaTextRef::class.simpleName + ": 'moNodeIndex'"
                    ),
                objectIndex = node.get("objectIndex")?.asInt()
                    ?: throw IOException(
                        "JsonParser: Property missing when parsing " + EpubSyncMediaTextRef::class.simpleName + ": 'objectIndex'"
                    ),
                selector = node.get("selector")?.asText()
                    ?: throw IOException(
                        "JsonParser: Property missing when parsing " + EpubSyncMediaTextRef::class.simpleName + ": 'selector'"
                    ),
            )
        }
    }
}

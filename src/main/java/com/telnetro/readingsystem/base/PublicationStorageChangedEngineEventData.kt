/*
 * Carries one change to a publication storage entry (key, new and old values, storage area and
 * reader location) and converts it to and from JSON with Jackson. serialize lets the superclass
 * write first and then writes each of its own fields as a name/value pair. parse rebuilds an
 * instance from an ObjectNode. The four nullable fields are written even when unset, as explicit
 * JSON null, which matches parse requiring all four properties to be present even when their value
 * is null.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The constructor passes objectType and type straight to EngineEventData. objectType defaults to
 * the publication storage changed value, and parse uses the same value when the JSON lacks that
 * property.
 */
class PublicationStorageChangedEngineEventData (
    /**
      * The type of object.
      */
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.PUBLICATION_STORAGE_CHANGED_ENGINE_EVENT,
    /**
      * The type of engine event data object.
      */
    type: EngineEventDataType,
    /**
      * Publication storage key that changed.
      */
    val key: String?,
    /**
      * New value set for the publication storage key.
      */
    val newValue: String?,
    /**
      * Value stored previously for the publication storage key.
      */
    val oldValue: String?,
    /**
      * Index (zero-based) in the spine for reader's document associated with the location for the event.
      */
    val readerDocumentIndexInSpine: Int?,
    /**
      * Default location in the reader publication associated with the location for the event.
      */
    val readerPublicationDefaultLocatorUrl: String,
    /**
      * Area in the publication storage to which the event refers.
      */
    val storageAreaType: ReaderPublicationStorageAreaType
)
: EngineEventData(objectType, type) {
    /**
     * Emits only name/value pairs with no start or end object, so the caller must already have
     * opened a JSON object and must close it afterwards. Fields come out in declaration order
     * after whatever the superclass writes.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        // A null key is written as "key": null rather than left out, because parse throws
        // IOException when the key property is absent. The same holds for newValue, oldValue and
        // readerDocumentIndexInSpine below.
        if (key != null) {
            generator.writeFieldName("key")
            generator.writeString(key)
        } else {
            generator.writeNullField("key")
        }
        if (newValue != null) {
            generator.writeFieldName("newValue")
            generator.writeString(newValue)
        } else {
            generator.writeNullField("newValue")
        }
        if (oldValue != null) {
            generator.writeFieldName("oldValue")
            generator.writeString(oldValue)
        } else {
            generator.writeNullField("oldValue")
        }
        if (readerDocumentIndexInSpine != null) {
            generator.writeFieldName("readerDocumentIndexInSpine")
            generator.writeNumber(readerDocumentIndexInSpine)
        } else {
            generator.writeNullField("readerDocumentIndexInSpine")
        }
        generator.writeFieldName("readerPublicationDefaultLocatorUrl")
        generator.writeString(readerPublicationDefaultLocatorUrl)
        generator.writeFieldName("storageAreaType")
        // The storage area writes its own value right after the field name, so it must produce
        // exactly one JSON value to keep the object well formed.
        storageAreaType.serialize(generator)
    }
    
    companion object {
        fun parse(node: ObjectNode): PublicationStorageChangedEngineEventData {
            // A missing objectType falls back to the default enum value instead of failing, unlike
            // every other property parsed here.
            val objectType = node.get("objectType").let {
                if (it === null) {
                    EngineEventDataObjectType.PUBLICATION_STORAGE_CHANGED_ENGINE_EVENT
                } else {
                    EngineEventDataObjectType.parse(it)
                }
            }
            val type = node.get("type").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStorageChangedEngineEventData: 'type'")
                }
                EngineEventDataType.parse(it)
            }
            // A property that is present but null gives a Kotlin null, while a missing property
            // throws. For example, {"key": null} yields key = null, but leaving key out aborts the
            // parse.
            val key = node.get("key").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStorageChangedEngineEventData: 'key'")
                }
                if (it.isNull()) {
                    null
                } else {
                    it.asText()
                }
            }
            val newValue = node.get("newValue").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStorageChangedEngineEventData: 'newValue'")
                }
                if (it.isNull()) {
                    null
                } else {
                    it.asText()
                }
            }
            val oldValue = node.get("oldValue").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStorageChangedEngineEventData: 'oldValue'")
                }
                if (it.isNull()) {
                    null
                } else {
                    it.asText()
                }
            }
            // asInt follows Jackson's conversion rules: the number 3 or the text "3" gives 3, and
            // non-numeric text gives 0 rather than an error.
            val readerDocumentIndexInSpine = node.get("readerDocumentIndexInSpine").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStorageChangedEngineEventData: 'readerDocumentIndexInSpine'")
                }
                if (it.isNull()) {
                    null
                } else {
                    it.asInt()
                }
            }
            // Unlike the four fields above, this one has no null branch. asText is taken directly
            // because the property is non-nullable.
            val readerPublicationDefaultLocatorUrl = node.get("readerPublicationDefaultLocatorUrl").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStorageChangedEngineEventData: 'readerPublicationDefaultLocatorUrl'")
                }
                it.asText()
            }
            val storageAreaType = node.get("storageAreaType").let {
                if (it === null) {
                    throw IOException("JsonParser: Property missing when parsing PublicationStorageChangedEngineEventData: 'storageAreaType'")
                }
                ReaderPublicationStorageAreaType.parse(it)
            }
            return PublicationStorageChangedEngineEventData(
                objectType = objectType,
                type = type,
                key = key,
                newValue = newValue,
                oldValue = oldValue,
                readerDocumentIndexInSpine = readerDocumentIndexInSpine,
                readerPublicationDefaultLocatorUrl = readerPublicationDefaultLocatorUrl,
                storageAreaType = storageAreaType
            )
        }
    }
}

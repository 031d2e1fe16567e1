package app.manifest

import app.publication.error.ExtraPropertyPolicy
import app.publication.error.IriReference
import app.publication.error.JsonLdType
import com.telnetro.core.publication.wp.WpEntityData
import com.telnetro.core.publication.wp.WpLocalizableString
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import manifest.WpManifestDataInternal

/**
 * Each instance keeps the property path, current schema id and error list in fields, so one
 * instance must not run two parse calls at the same time.
 */
internal class JsonLdManifestParser(private val schemaStore: SchemaRegistry) {

    /**
     * As we loop through a value and properties are normalizing property paths
     * will be added and removed so that they can be used in for instance errors
     * to point back to the correct property in the source data.
     */
    private var propertyPath: MutableList<String> = mutableListOf()

    /**
     * The schema id changes when normalizing the items of an array whose item
     * schema has an id. It is used in errors to make them easier to trace back
     * to the correct schema definition.
     */
    private var currentSchemaId: String = ""

    /**
     * Currently generated errors while parsing
     */
    private var errors: MutableList<JsonLdProcessorError> = mutableListOf()

    /**
     * Runs in two stages. The input is first normalized against the manifest schema, collecting
     * errors without throwing. The result is then mapped onto WpManifestData, which can throw
     * IOException.
     */
    public fun parse(jsonLd: Any?): JsonLdProcessorResult {
        // The manifest schema is the root. Every nested schema is reached through its properties,
        // items or $ref lookups in the same store.
        val rootSchema: JsonLdSchema = schemaStore.getSchema(IriReference.MANIFEST)

        // A root schema without an id leaves errors at the top level with an empty schema id.
        currentSchemaId = rootSchema.id?.iri ?: ""

        // The path and errors are reset on every call so that results from an earlier parse never
        // leak into this one.
        propertyPath = mutableListOf()
        errors = mutableListOf()

        // Normalization never throws for type, unknown or required problems. It records an error
        // instead, and drops or nulls the offending value.
        val normalizedJsonLd: Any? = normalizeValue(jsonLd, rootSchema)

        // Unknown fields are tolerated here because normalization has already handled them.
        val mapper: ObjectMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

        // valueToTree turns the normalized Maps and Lists into a JsonNode tree, so the fields
        // below can be read by name.
        val jsonNode: JsonNode? = mapper.valueToTree(normalizedJsonLd)

        // If the root is not an object, for example because normalization nulled it after a failed
        // required check, data is null and only the collected errors are returned. When it is an
        // object, a missing conformsTo, links or resources throws IOException instead of being
        // recorded as an error.
        val data: WpManifestDataInternal? = jsonNode.let {
            when (it) {
                is ObjectNode -> it
                else -> null
            }

        }?.let { objectNode ->
            WpManifestDataInternal(
                abridged = objectNode["abridged"]?.asBoolean(),
                
                accessMode = objectNode["accessMode"]?.let { node ->
                    node.map { it.asText() }
                },
                
                accessModeSufficient = objectNode["accessModeSufficient"]?.let { node ->
                    node.map { it.asText() }
                },
                
                accessibilityFeature = objectNode["accessibilityFeature"]?.let { node ->
                    node.map { it.asText() }
                },
                
                accessibilityHazard = objectNode["accessibilityHazard"]?.let { node ->
                    node.map { it.asText() }
                },
                
                accessibilitySummary = objectNode["accessibilitySummary"]?.let { node ->
                    when (node) {
                        is ObjectNode -> WpLocalizableString.deserialize(node)
                        else -> throw IOException("""JsonParser: Expected an object when parsing WpLocalizableString. Actual: $node""")
                    }
                },
                
                artist = objectNode["artist"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                author = objectNode["author"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                colorist = objectNode["colorist"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                conformsTo = objectNode["conformsTo"]?.let { node ->
                    node.map { it.asText() }
                } ?: throw IOException("""JsonParser: Property missing when parsing WpManifestDataInternal: 'conformsTo'"""),
                
                contributor = objectNode["contributor"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                creator = objectNode["creator"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                dateModified = objectNode["dateModified"]?.let { it.asText() },
                
                datePublished = objectNode["datePublished"]?.let { node ->
                    node.asText()
                },
                
                direction = objectNode["direction"]?.let { it.asText() },
                
                duration = objectNode["duration"]?.let { it.asText() },
                
                editor = objectNode["editor"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                extraProperties = objectNode["extraProperties"]?.let { node: JsonNode ->
                    (ObjectMapper().convertValue(node, object : TypeReference<Map<String, Any?>>() {}) as Map<String, Any?>?) ?: throw IOException("""JsonParser: Expected a map when parsing extraProperties.""")
                },
                
                id = objectNode["id"]?.let { node: JsonNode -> node.asText() },
                
                illustrator = objectNode["illustrator"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                inLanguage = objectNode["inLanguage"]?.let { node ->
                    node.map { it.asText() }
                }?.toMutableList(),
                
                inker = objectNode["inker"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                letterer = objectNode["letterer"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                links = objectNode["links"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpLinkedResourceDataInternal.LinkedResourceDataParser.parse(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpLinkedResourceDataInternal. Actual: $it")
                        }
                    }
                }?.toMutableList() ?: throw IOException("""JsonParser: Property missing when parsing WpManifestDataInternal: 'links'"""),
                
                name = objectNode["name"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpLocalizableString.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpLocalizableString. Actual: $it")
                        }
                    }
                }?.toMutableList(),
                
                penciler = objectNode["penciler"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                publisher = objectNode["publisher"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                readBy = objectNode["readBy"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                readingOrder = objectNode["readingOrder"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpLinkedResourceDataInternal.LinkedResourceDataParser.parse(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpLinkedResourceDataInternal. Actual: $it")
                        }
                    }
                }?.toMutableList(),
                
                readingProgression = objectNode["readingProgression"]?.let { node: JsonNode -> node.asText() },
                
                resources = objectNode["resources"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpLinkedResourceDataInternal.LinkedResourceDataParser.parse(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpLinkedResourceDataInternal. Actual: $it")
                        }
                    }
                } ?: throw IOException("""JsonParser: Property missing when parsing WpManifestDataInternal: 'resources'"""),
                
                translator = objectNode["translator"]?.let { node ->
                    node.map { it ->
                        when (it) {
                            is ObjectNode -> WpEntityData.deserialize(it)
                            else -> throw IOException("JsonParser: Expected an object when parsing WpEntityData. Actual: $it")
                        }
                    }
                },
                
                `type` = objectNode["type"]?.let { node ->
                    node.map { it.asText() }
                }?.toMutableList(),
                
                uniqueResources = objectNode["uniqueResources"]?.let { node ->
                    node.map { it.asText() }
                },
                
                url = objectNode["url"]?.let { node ->
                    node.map { it.asText() }
                },
                
            )
        }

        // Data and errors can both be present, because a manifest with recoverable errors still
        // produces data.
        return JsonLdProcessorResult(value = data, errors = errors)
    }

    /**
     * Normalize the JSON-LD value based on the schema by first coercing its
     * type, recording an error if that fails, then handling unknown, default
     * and required properties of objects and recursively normalizing object
     * properties and array items.
     */
    private fun normalizeValue(
        data: Any?,
        schema: JsonLdSchema
    ): Any? {
        // A local copy is used because the type coercion below may replace the value with a
        // converted or wrapped form.
        var value = data

        // Normalize by setting based on its type to a known type, in case if we
        // fail to normalize we also provide an validation error.
        if (schema.defaultType != null) {
            // When a schema declares a type, a null value always counts as a type error. The null
            // is then passed through, and the caller removes the property.
            if (value == null) {
                // Make sure we return the null value
                value = null;

                errors.add(JsonLdProcessorError(
                    propertyPath.toList(),
                    currentSchemaId,
                    schema.defaultType.toString(),
                    "type",
                    value
                ));

            } else {
                // This flag is set by the type branches and handled in one place below, so that
                // every type failure records the same kind of error.
                var failedTypeCheck: Boolean = false;

                when(schema.defaultType) {
                    JsonLdType.STRING -> {
                        // Strings pass through unchanged. Only Double and Int are converted to
                        // strings.
                        if (value !is String) {
                            // If the value isn't a string already we will try
                            // and convert it to a string type
                            when (value) {
                                is Double -> {
                                    // A number that isn't NaN is converted to
                                    // its string form.
                                    if (value.isNaN()) {
                                        // NaN has no meaningful string form, so it is rejected
                                        // rather than becoming the text "NaN".
                                        failedTypeCheck = true;
                                    } else {
                                        value = value.toString();
                                    }
                                }

                                is Int -> {
                                    // For example, 3 becomes "3". A Double 2.0 becomes "2.0" in
                                    // the branch above.
                                    value = value.toString();
                                }

                                else -> {
                                    failedTypeCheck = true;
                                }
                            }
                        }
                    }

                    JsonLdType.BOOLEAN -> {
                        // Booleans are never coerced. For example, the string "true" fails the
                        // check.
                        if (value !is Boolean) {
                            failedTypeCheck = true;
                        }
                    }

                    JsonLdType.OBJECT -> {
                        // Any Map counts as an object. The keys are treated as Strings later
                        // without being checked.
                        if (value !is Map<*,*>) {
                            if (schema.valueProperty != null) {
                                // It might be the case that the value is not a
                                // object value, when that is the case if a type
                                // coercion property is set it will assume that
                                // the property is set instead and try to use that
                                // as actual property.
                                value = mapOf(schema.valueProperty to value)
                            } else {
                                failedTypeCheck = true;
                            }
                        }
                    }

                    JsonLdType.ARRAY -> {
                        if (value !is List<*>) {
                            // Array never fails. A single value is wrapped, so "x" becomes ["x"].
                            value = listOf(value);
                        }
                    }

                    // StringArray never records an error. Input that is not a list becomes an
                    // empty list.
                    JsonLdType.ITEMLIST -> {
                        val valueList = value as? List<*>;

                        if (valueList == null) {
                            value = emptyList<String>()
                        } else {
                            // Values
                            val values: MutableList<String> = mutableListOf()

                            // Loop through and filter out all ItemList types and
                            // register its values in values if not already there.
                            for (item in valueList) {
                                // Only ItemList objects contribute. Plain strings directly in the
                                // list are dropped.
                                if (item !is Map<*, *>) {
                                    continue;
                                }

                                // A missing itemListElement, or one that is not a list, makes the
                                // item contribute nothing.
                                val itemList = item["itemListElement"] as? List<Any?>;

                                if (item["type"] == "ItemList" && itemList != null) {
                                    for (i in itemList) {
                                        if (i !is String) {
                                            continue;
                                        }

                                        // Duplicates are dropped and first-seen order is kept. For
                                        // example, two ItemLists holding ["a","b"] and ["b","c"]
                                        // give ["a","b","c"].
                                        if (!values.contains(i)) {
                                            values.add(i)
                                        }
                                    }
                                }
                            }

                            value = values
                        }
                    }
                }

                // The error records the value as it was after any coercion attempt. The value is
                // then nulled so that the caller removes the property.
                if (failedTypeCheck) {
                    errors.add(JsonLdProcessorError(
                        propertyPath.toList(),
                        currentSchemaId,
                        schema.defaultType.toString(),
                        "type",
                        value
                    ));

                    // Make sure we return the null value
                    value = null;
                }
            }
        }

        // This also covers maps produced by type coercion, so a coerced value gets the same
        // unknown, default and required handling.
        if (value is Map<*, *>) {
            val sourceValue = value as Map<String, Any?>

            // We need to clone the value here
            value = sourceValue.toMutableMap()

            // Apply defaults and recursively normalize the objects
            // values.
            var valueObj: MutableMap<String, Any?> = value as MutableMap<String, Any?>;

            // Extra extraProperties mapping
            val extraProperties: MutableMap<String, String> = mutableMapOf()

            // A null properties map means every key other than @context is unknown.
            val objectProperties: Map<String, JsonLdSchema>? = schema.properties

            val mapper = ObjectMapper()

            // Properties that aren't defined in this schema are set to null
            // and handled according to the schema's extra properties rule:
            //    - strict:  An unknownProperty error is recorded.
            //    - whitelist:  Will put the property into an extraProperties 
            //                  property
            //    - keep: Will put the property into an extraProperties
            //            property and record an unknownProperty error.
            for (key: String in valueObj.keys.toList()) {
               // The JSON-LD context is never treated as an unknown property.
               if (key == "@context") {
                  // @context is kept as-is. It is never moved into extraProperties and never
                  // reported as unknown.
                  continue
               }

               // If there is no object property definition
               // then we have an unknown property.
               if (objectProperties == null || objectProperties[key] == null) {
                  // The key stays in the map with a null value, so later steps see it as present
                  // but unset.
                  valueObj[key] = null

                  when (schema.extraPropertyPolicy) {
                      ExtraPropertyPolicy.REMOVE_AND_WARN -> {
                          errors.add(JsonLdProcessorError(
                              propertyPath.toList(),
                              currentSchemaId,
                              key,
                              "unknownProperty",
                              sourceValue[key]
                          ));
                      }

                      ExtraPropertyPolicy.KEEP -> {
                         // Remove the property to put it into the extraProperties
                         // value of the object which has all extra properties that
                         // wasn't defined and included inside its own object with
                         // extra properties inside.
                         val valueToWhiteList = sourceValue[key];

                         // Values are stored as JSON text. For example, 5 becomes "5", and "a"
                         // becomes "\"a\"" with the quotes included.
                         extraProperties[key] = mapper.writeValueAsString(valueToWhiteList);
                      }

                      ExtraPropertyPolicy.KEEP_AND_WARN -> {
                         // While we will whitelist it we will also generate a 
                         // unknownProperty error.
                         val valueToWhiteList = sourceValue[key];

                         extraProperties[key] = mapper.writeValueAsString(valueToWhiteList);

                         // Add unknown property error
                         errors.add(JsonLdProcessorError(
                             propertyPath.toList(),
                             currentSchemaId,
                             key,
                             "unknownProperty",
                             sourceValue[key]
                         ));
                      }
                  }
               }
            }

            // Add extra properties value to object
            valueObj["extraProperties"] = extraProperties

            // Loop through and normalize all properties
            if (objectProperties != null) {
                // Another copy is taken so that changes to the properties below work on a map
                // separate from the one built above.
                valueObj = valueObj.toMutableMap();

                // We will now recursively parse all properties that are set 
                // inside the object and apply the correct defaults accordingly.
                for ((property: String, rawPropertySchema: JsonLdSchema) in objectProperties.toList()) {
                    var propertySchema: JsonLdSchema = rawPropertySchema;

                    // A $ref replaces the inline schema entirely. The referenced schema's type,
                    // default and properties are used instead.
                    if (rawPropertySchema.schemaRef != null) {
                        // If we detected a $ref object then we will try and find
                        // the schema for it and use it as our new schema accordingly.
                        propertySchema = this.schemaStore.getSchema(rawPropertySchema.schemaRef);
                    }

                    // A default fills in only when the property is absent or null. The default
                    // then goes through normalization like a supplied value.
                    if (propertySchema.defaultValue != null && (valueObj[property] == null)) {
                        // If no value is set then we are asigned to fallback
                        // to the default value, if that is currently null, we
                        // set it.
                        valueObj[property] = propertySchema.defaultValue;
                    }

                    // Properties that are absent are skipped. Present ones, including explicit
                    // nulls, are normalized and removed when they yield no value.
                    if (valueObj.containsKey(property)) {
                        // If the property is set, normalize it.
                        propertyPath.add(property)

                        // The path push and pop must stay paired around the recursion, so that
                        // errors raised inside point at this property.
                        val normalizedValue = this.normalizeValue(valueObj[property], propertySchema);

                        // The path is popped right after the call, so sibling properties start
                        // from the same path.
                        propertyPath.removeLast()

                        // A property that failed normalization is removed entirely rather than
                        // left as null. This removal affects the required check below.
                        if (normalizedValue == null) {
                            // If we have no value we will delete the property
                            // accordingly to ensure that its no longer set, this
                            // especially happens when then property we tried to
                            // normalize had a error which led to it not having a
                            // value.
                            valueObj.remove(property);
                        } else {
                            // Set the value in the object
                            valueObj[property] = normalizedValue;
                        }
                    }
                }
            }

            // The normalized object becomes the value.
            value = valueObj;

            // Required checks run after normalization, so a property removed for a type error
            // counts as missing.
            if (schema.requiredProperties != null) {
                // Make sure that all required properties exist otherwise
                // generate a validation error.
               if (valueObj != null) {
                  // Only the first missing property is reported. The whole object then becomes
                  // null, and its parent removes it in turn.
                  for (property: String in schema.requiredProperties) {
                     if (!valueObj.containsKey(property)) {
                         errors.add(JsonLdProcessorError(
                             propertyPath.toList(),
                             currentSchemaId,
                             property,
                             "required",
                             ""
                         ));

                        value = null;
                        break;
                     }
                  }
               } else {
                  value = null;
               }
            }
        } else if (value is List<*>) {
            // If the value is a list of JSON-LD nodes we will loop through all
            // of them and normalize them accordingly.
            value = value.toMutableList()

            // Without an items schema, the list is copied but its items are left unnormalized, and
            // any null entries stay.
            if (schema.items != null) {
                // Recursively normalize each item with the items schema.
                var itemsSchema: JsonLdSchema = schema.items;

                if (itemsSchema.schemaRef != null) {
                    // If we detected a $ref object then we will try and find
                    // the schema for it and use it as our new schema accordingly.
                    itemsSchema = schemaStore.getSchema(itemsSchema.schemaRef);
                }

                // Items that normalize to null are dropped. The indices used in error paths refer
                // to source positions, not positions in the output.
                val normalizedValues: MutableList<Any> = mutableListOf()

                // Backup the current schema id.
                val previousSchemaId: String = currentSchemaId;

                // Update the schema id according to the new schema id.
                if (itemsSchema.id != null) {
                    // The items schema id applies to errors inside the items. Without an id, the
                    // id from the enclosing schema is kept.
                    currentSchemaId = itemsSchema.id.iri;
                }

                for ((i: Int, item: Any?) in value.withIndex()) {
                    // The item index becomes a path segment. For example, an error in the second
                    // author gets a path ending in "author", "1".
                    propertyPath.add(i.toString())

                    val normalizedValue: Any? = this.normalizeValue(item, itemsSchema);

                    propertyPath.removeLast()

                    if (normalizedValue != null) {
                        normalizedValues.add(normalizedValue);
                    }
                }

                // The schema id is restored only on this path, which is the only place it changes.
                value = normalizedValues

                // Restore schema id.
                currentSchemaId = previousSchemaId;
            }
        }

        return value;
    }
}

/*
 * Holds the reader view's settings and converts them to and from Jackson JSON. serialize writes
 * each property as a named field into an object the caller has already opened. The companion parse
 * reads an ObjectNode, using the constructor's default for each missing key, and hands nested
 * objects and enums to their own parse methods. Nested option objects get their braces from this
 * class, so their serialize calls are wrapped in start and end object calls. The two nullable
 * properties are written as explicit JSON null and read back as null, so they survive a round
 * trip.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Each default here is repeated as a literal in parse for a missing key (for example 200 for
 * refreshDelayMs, 500 for rendererTransitionTimeoutMs), so changing one means changing both.
 */
data class ReaderViewOptions (
    val contentDisplayAreaOptions: ContentDisplayAreaOptions = ContentDisplayAreaOptions.CalculatedFromPublication(),
    val defaultPageProgressionDirection: ReaderViewPageProgressionDirection = ReaderViewPageProgressionDirection.LTR,
    val defaultStartPageSpreadSlot: ReaderViewOptionsDefaultStartPageSpreadSlot = ReaderViewOptionsDefaultStartPageSpreadSlot.AUTO,
    val emitPointerMoveEventsOnHover: Boolean = false,
    val forcePageProgressionDirection: ReaderViewPageProgressionDirection? = null,
    val gestureOptions: ReaderViewGestureOptions = ReaderViewGestureOptions(),
    val pageContainerOptions: PageContainerOptions = PageContainerOptions(),
    val pageProgressionTimelineOptions: PageProgressionTimelineOptions = PageProgressionTimelineOptions(),
    val publicationStyleOptions: PublicationStyleOptions = PublicationStyleOptions(),
    val refreshDelayMs: Int = 200,
    val rendererTransitionAnimationDurationMs: Int? = null,
    val rendererTransitionTimeoutMs: Int = 500,
    val transformManagerOptions: ReaderViewTransformManagerOptions = ReaderViewTransformManagerOptions(),

) {

    /**
     * Writes only field names and values, never this object's own braces, so the caller must call
     * writeStartObject before and writeEndObject after. Fields go out in a fixed order, but parse
     * looks each one up by key, so the order is not needed for reading back.
     */
    @Throws(IOException::class)
    fun serialize (generator: JsonGenerator) {
        run {
            generator.writeFieldName("contentDisplayAreaOptions")

            // The braces for the nested object are written here around its serialize call,
            // matching how this class's own serialize leaves its braces to the caller; dropping
            // them would emit bare fields in the wrong object.
            generator.writeStartObject()
            contentDisplayAreaOptions.serialize(generator)
            generator.writeEndObject()

                }

        run {
            generator.writeFieldName("defaultPageProgressionDirection")

                // The enum writes itself as a single value right after the field name, with no
                // wrapping object.
                defaultPageProgressionDirection.serialize(generator)
                }

        run {
            generator.writeFieldName("defaultStartPageSpreadSlot")

                defaultStartPageSpreadSlot.serialize(generator)
                }

        run {
            generator.writeFieldName("emitPointerMoveEventsOnHover")

                generator.writeBoolean(emitPointerMoveEventsOnHover)
                }

        // A null value is written as an explicit JSON null field rather than omitted, and parse
        // maps that null back to null, so a round trip keeps it unset.
        run {
        forcePageProgressionDirection?.let {
            generator.writeFieldName("forcePageProgressionDirection")
            it.serialize(generator)
        } ?: run {
            
            generator.writeNullField("forcePageProgressionDirection")
        }
                }

        run {
            generator.writeFieldName("gestureOptions")

            generator.writeStartObject()
            gestureOptions.serialize(generator)
            generator.writeEndObject()

                }

        run {
            generator.writeFieldName("pageContainerOptions")

            generator.writeStartObject()
            pageContainerOptions.serialize(generator)
            generator.writeEndObject()

                }

        run {
            generator.writeFieldName("pageProgressionTimelineOptions")

            generator.writeStartObject()
            pageProgressionTimelineOptions.serialize(generator)
            generator.writeEndObject()

                }

        run {
            generator.writeFieldName("publicationStyleOptions")

            generator.writeStartObject()
            publicationStyleOptions.serialize(generator)
            generator.writeEndObject()

                }

        // Plain Int scalars are written directly as JSON numbers with no range check; a negative
        // value would be written as it is.
        run {
            generator.writeFieldName("refreshDelayMs")

                generator.writeNumber(refreshDelayMs)
                }

        run {
        // Same null handling as forcePageProgressionDirection: a value of 300 is written as
        // "rendererTransitionAnimationDurationMs": 300, and null as
        // "rendererTransitionAnimationDurationMs": null.
        rendererTransitionAnimationDurationMs?.let {
            generator.writeFieldName("rendererTransitionAnimationDurationMs")
            generator.writeNumber(it)
        } ?: run {
            
            generator.writeNullField("rendererTransitionAnimationDurationMs")
        }
                }

        run {
            generator.writeFieldName("rendererTransitionTimeoutMs")

                generator.writeNumber(rendererTransitionTimeoutMs)
                }

        run {
            generator.writeFieldName("transformManagerOptions")

            generator.writeStartObject()
            transformManagerOptions.serialize(generator)
            generator.writeEndObject()

                }

        
    }

    companion object {
        @Throws(IOException::class)
        fun parse (node: ObjectNode): ReaderViewOptions {
            val contentDisplayAreaOptionsNode = node.get("contentDisplayAreaOptions")
            val contentDisplayAreaOptions: ContentDisplayAreaOptions = run {
                // The absent-key default is the CalculatedFromPublication subtype, which is the
                // one the "CALCULATED_FROM_PUBLICATION_CONTENT" type string also selects.
                if (contentDisplayAreaOptionsNode == null) {
                    ContentDisplayAreaOptions.CalculatedFromPublication()
                } else {
                    val objectNode = if (contentDisplayAreaOptionsNode is ObjectNode) {
                        contentDisplayAreaOptionsNode
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ContentDisplayAreaOptions. Actual: $contentDisplayAreaOptionsNode")
                    }

                    // The "type" field inside the nested object chooses the subtype: for example
                    // {"type":"FILL"} goes to Fill.parse, which receives the whole object
                    // including that type field.
                    val subtype = objectNode.get("type").asText()
                    when (subtype) {
                        "CALCULATED_FROM_PUBLICATION_CONTENT" -> ContentDisplayAreaOptions.CalculatedFromPublication.parse(objectNode)
                        "FILL" -> ContentDisplayAreaOptions.Fill.parse(objectNode)
                        "ASPECT_RATIO" -> ContentDisplayAreaOptions.AspectRatio.parse(objectNode)
                        else -> throw IOException("JsonParser: Unknown subtype value when parsing ContentDisplayAreaOptions: '$subtype'")
                    }

                }
            }

            val defaultPageProgressionDirectionNode = node.get("defaultPageProgressionDirection")
            val defaultPageProgressionDirection: ReaderViewPageProgressionDirection = run {
                if (defaultPageProgressionDirectionNode == null) {
                    ReaderViewPageProgressionDirection.LTR
                } else {
                    // The raw node is passed to the enum's parse without a shape check; that parse
                    // reads its text.
                    ReaderViewPageProgressionDirection.parse(defaultPageProgressionDirectionNode)
                }
            }

            val defaultStartPageSpreadSlotNode = node.get("defaultStartPageSpreadSlot")
            val defaultStartPageSpreadSlot: ReaderViewOptionsDefaultStartPageSpreadSlot = run {
                if (defaultStartPageSpreadSlotNode == null) {
                    ReaderViewOptionsDefaultStartPageSpreadSlot.AUTO
                } else {
                    ReaderViewOptionsDefaultStartPageSpreadSlot.parse(defaultStartPageSpreadSlotNode)
                }
            }

            val emitPointerMoveEventsOnHoverNode = node.get("emitPointerMoveEventsOnHover")
            val emitPointerMoveEventsOnHover: Boolean = run {
                if (emitPointerMoveEventsOnHoverNode == null) {
                    false
                } else {
                    // Jackson's asBoolean coerces rather than rejects: the string "true" and a
                    // nonzero number give true, and an explicit null or any other text gives
                    // false.
                    emitPointerMoveEventsOnHoverNode.asBoolean()
                }

            }

            val forcePageProgressionDirectionNode = node.get("forcePageProgressionDirection")
            val forcePageProgressionDirection: ReaderViewPageProgressionDirection? = run {
                // Unlike the non-nullable properties, an explicit JSON null is accepted here and
                // gives null, which is exactly what serialize writes when the property is unset.
                if (forcePageProgressionDirectionNode == null || forcePageProgressionDirectionNode.isNull) {
                    null
                } else {
                    ReaderViewPageProgressionDirection.parse(forcePageProgressionDirectionNode)
                }
            }

            val gestureOptionsNode = node.get("gestureOptions")
            val gestureOptions: ReaderViewGestureOptions = run {
                if (gestureOptionsNode == null) {
                    ReaderViewGestureOptions()
                } else {
                    // A present but non-object value, including an explicit JSON null, is an error
                    // rather than a reason to use the default; the message includes the offending
                    // node.
                    val objectNode = if (gestureOptionsNode is ObjectNode) {
                        gestureOptionsNode
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ReaderViewGestureOptions. Actual: $gestureOptionsNode")
                    }

                    ReaderViewGestureOptions.parse(objectNode)
                }
            }

            val pageContainerOptionsNode = node.get("pageContainerOptions")
            val pageContainerOptions: PageContainerOptions = run {
                if (pageContainerOptionsNode == null) {
                    PageContainerOptions()
                } else {
                    val objectNode = if (pageContainerOptionsNode is ObjectNode) {
                        pageContainerOptionsNode
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing PageContainerOptions. Actual: $pageContainerOptionsNode")
                    }

                    PageContainerOptions.parse(objectNode)
                }
            }

            val pageProgressionTimelineOptionsNode = node.get("pageProgressionTimelineOptions")
            val pageProgressionTimelineOptions: PageProgressionTimelineOptions = run {
                if (pageProgressionTimelineOptionsNode == null) {
                    PageProgressionTimelineOptions()
                } else {
                    val objectNode = if (pageProgressionTimelineOptionsNode is ObjectNode) {
                        pageProgressionTimelineOptionsNode
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelineOptions. Actual: $pageProgressionTimelineOptionsNode")
                    }

                    PageProgressionTimelineOptions.parse(objectNode)
                }
            }

            val publicationStyleOptionsNode = node.get("publicationStyleOptions")
            val publicationStyleOptions: PublicationStyleOptions = run {
                if (publicationStyleOptionsNode == null) {
                    PublicationStyleOptions()
                } else {
                    val objectNode = if (publicationStyleOptionsNode is ObjectNode) {
                        publicationStyleOptionsNode
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing PublicationStyleOptions. Actual: $publicationStyleOptionsNode")
                    }

                    PublicationStyleOptions.parse(objectNode)
                }
            }

            val refreshDelayMsNode = node.get("refreshDelayMs")
            val refreshDelayMs: Int = run {
                if (refreshDelayMsNode == null) {
                    200
                } else {
                    // asInt coerces rather than validates: 250.9 gives 250, the string "250" gives
                    // 250, and text such as "abc" or an explicit null gives 0 instead of the
                    // default 200.
                    refreshDelayMsNode.asInt()
                }

            }

            val rendererTransitionAnimationDurationMsNode = node.get("rendererTransitionAnimationDurationMs")
            val rendererTransitionAnimationDurationMs: Int? = run {
                // Absent and explicit null both give null here, so null means the duration is not
                // set.
                if (rendererTransitionAnimationDurationMsNode == null || rendererTransitionAnimationDurationMsNode.isNull) {
                    null
                } else {
                    // Same coercion as refreshDelayMs, so a present but unreadable value becomes 0
                    // rather than null.
                    rendererTransitionAnimationDurationMsNode.asInt()
                }
            }

            val rendererTransitionTimeoutMsNode = node.get("rendererTransitionTimeoutMs")
            val rendererTransitionTimeoutMs: Int = run {
                if (rendererTransitionTimeoutMsNode == null) {
                    500
                } else {
                    // An explicit null gives 0, not the default 500, because only a missing key
                    // selects the default.
                    rendererTransitionTimeoutMsNode.asInt()
                }

            }

            val transformManagerOptionsNode = node.get("transformManagerOptions")
            val transformManagerOptions: ReaderViewTransformManagerOptions = run {
                if (transformManagerOptionsNode == null) {
                    ReaderViewTransformManagerOptions()
                } else {
                    val objectNode = if (transformManagerOptionsNode is ObjectNode) {
                        transformManagerOptionsNode
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ReaderViewTransformManagerOptions. Actual: $transformManagerOptionsNode")
                    }

                    ReaderViewTransformManagerOptions.parse(objectNode)
                }
            }

            // Named arguments make the order of these assignments irrelevant to the constructor's
            // parameter order.
            return ReaderViewOptions(
                contentDisplayAreaOptions =  contentDisplayAreaOptions,
                defaultPageProgressionDirection =  defaultPageProgressionDirection,
                defaultStartPageSpreadSlot =  defaultStartPageSpreadSlot,
                emitPointerMoveEventsOnHover =  emitPointerMoveEventsOnHover,
                forcePageProgressionDirection =  forcePageProgressionDirection,
                gestureOptions =  gestureOptions,
                pageContainerOptions =  pageContainerOptions,
                pageProgressionTimelineOptions =  pageProgressionTimelineOptions,
                publicationStyleOptions =  publicationStyleOptions,
                refreshDelayMs =  refreshDelayMs,
                rendererTransitionAnimationDurationMs =  rendererTransitionAnimationDurationMs,
                rendererTransitionTimeoutMs =  rendererTransitionTimeoutMs,
                transformManagerOptions =  transformManagerOptions
            )
        }
    }
}

/*
 * Groups the pan-zoom and swipe-navigation gesture settings and converts them to and from JSON.
 * serialize writes both as named nested objects inside an object the caller has already opened,
 * and leaves the body of each to that option's own serializer. parse reads the same two keys back,
 * so both methods must keep the same key names. Because each part has a default, an input with
 * either key absent still parses.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReaderViewGestureOptions(
    val panZoom: ReaderViewPanZoomGestureOptions = ReaderViewPanZoomGestureOptions(),
    val swipeNavigation: ReaderViewSwipeNavigationGestureOptions = ReaderViewSwipeNavigationGestureOptions()
) {

    fun serialize(generator: JsonGenerator) {
        // The option serializers write only fields, so the braces around each nested object are
        // written here.
        generator.writeFieldName("panZoom")
        generator.writeStartObject()
        this.panZoom.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("swipeNavigation")
        generator.writeStartObject()
        this.swipeNavigation.serialize(generator)
        generator.writeEndObject()
    }

    companion object {

        fun parse(node: ObjectNode): ReaderViewGestureOptions {
            val panZoom = run {
                val __valueNode = node.get("panZoom")
                // An absent panZoom key gives default pan-zoom settings. A key that is present but
                // is not an object, such as a number or JSON null, throws IOException.
                if (__valueNode == null) ReaderViewPanZoomGestureOptions() else {
                    if (__valueNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing ReaderViewPanZoomGestureOptions. Actual: ${__valueNode}")
                    ReaderViewPanZoomGestureOptions.parse(__valueNode)
                }
            }
            val swipeNavigation = run {
                val __valueNode = node.get("swipeNavigation")
                // Uses the same rule as panZoom: an absent key gives defaults, and a non-object
                // value throws.
                if (__valueNode == null) ReaderViewSwipeNavigationGestureOptions() else {
                    if (__valueNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing ReaderViewSwipeNavigationGestureOptions. Actual: ${__valueNode}")
                    ReaderViewSwipeNavigationGestureOptions.parse(__valueNode)
                }
            }

            return ReaderViewGestureOptions(
                panZoom = panZoom,
                swipeNavigation = swipeNavigation
            )
        }
    }

}

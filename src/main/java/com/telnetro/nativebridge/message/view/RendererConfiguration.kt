/*
 * Models which page renderer to use as a closed set of variants, each fixing a RendererType tag
 * and optionally carrying typed options. Output goes through the base serialize, which writes type
 * and rendererId, after which each variant appends its options object when present. Input goes
 * through a variant's own parse, which reads rendererId and options but not the type field.
 * Matching the tag to the variant therefore rests with whoever chooses which parse to call.
 */
package com.telnetro.nativebridge.message.view

import com.telnetro.readingsystem.renderer.FlipBookRendererOptions
import com.telnetro.readingsystem.renderer.SingleDocumentScrollRendererOptions
import com.telnetro.readingsystem.renderer.SinglePageSwipeRendererOptions
import com.telnetro.readingsystem.renderer.SpreadSwipeRendererOptions
import com.telnetro.readingsystem.renderer.StackRendererOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The sealed modifier and private constructor confine subclasses to the five nested variants, so
 * each instance's type comes from its class, never from input.
 */
sealed class RendererConfiguration private constructor (
  val type: RendererType,
  val rendererId: Int
) {
  /**
   * Writes only fields into an already open object; overrides call this first, so type and
   * rendererId always precede options, e.g. FlipBook(3) yields "type":"FLIP_BOOK","rendererId":3
   * and no options field.
   */
  open fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("type")
    type.serialize(generator)
    generator.writeFieldName("rendererId")
    generator.writeNumber(rendererId)
  }

  class FlipBook(rendererId: Int, val options: FlipBookRendererOptions? = null) : RendererConfiguration(RendererType.FLIP_BOOK, rendererId) {
    override fun serialize(generator: JsonGenerator) {
      super.serialize(generator)
      // Null options are left out entirely rather than written as JSON null, which keeps the
      // output acceptable to parse below.
      if (options != null) {
        generator.writeFieldName("options")
        generator.writeStartObject()
        options.serialize(generator)
        generator.writeEndObject()
      }
    }

    companion object {
      /**
       * Requires rendererId; a present but non-numeric value still passes and becomes 0 through
       * asInt.
       */
      fun parse(node: ObjectNode): FlipBook {
        val _rendererId = (node.get("rendererId") ?: throw IOException("JsonParser: Property missing when parsing FlipBook: 'rendererId'")).asInt()
        val _options: FlipBookRendererOptions?
        val ___options = node.get("options")

        // Only a missing field maps to null options; an explicit JSON null is a NullNode rather
        // than Kotlin null, so it fails the ObjectNode check and throws.
        if (___options == null) {
          _options = null
        } else if (___options is ObjectNode) {
          _options = FlipBookRendererOptions.parse(___options)
        } else {
          throw IOException("JsonParser: Expected an object when parsing FlipBookRendererOptions. Actual: $___options")
        }

        // The result carries the FLIP_BOOK tag whatever the node's type field said.
        return FlipBook(_rendererId, _options)
      }
    }
  }

  /**
   * Same layout as FlipBook with SINGLE_DOCUMENT_SCROLL as the tag and scroll options as payload;
   * serialize and parse keep the identical field order and null rules.
   */
  class SingleDocumentScroll(rendererId: Int, val options: SingleDocumentScrollRendererOptions? = null) : RendererConfiguration(RendererType.SINGLE_DOCUMENT_SCROLL, rendererId) {
    override fun serialize(generator: JsonGenerator) {
      super.serialize(generator)
      if (options != null) {
        generator.writeFieldName("options")
        generator.writeStartObject()
        options.serialize(generator)
        generator.writeEndObject()
      }
    }

    companion object {
      fun parse(node: ObjectNode): SingleDocumentScroll {
        val _rendererId = (node.get("rendererId") ?: throw IOException("JsonParser: Property missing when parsing SingleDocumentScroll: 'rendererId'")).asInt()
        val _options: SingleDocumentScrollRendererOptions?
        val ___options = node.get("options")

        if (___options == null) {
          _options = null
        } else if (___options is ObjectNode) {
          _options = SingleDocumentScrollRendererOptions.parse(___options)
        } else {
          throw IOException("JsonParser: Expected an object when parsing SingleDocumentScrollRendererOptions. Actual: $___options")
        }

        return SingleDocumentScroll(_rendererId, _options)
      }
    }
  }

  /**
   * Same layout as FlipBook, tagged SINGLE_PAGE_SWIPE; an options value that is an array or scalar
   * raises IOException in parse.
   */
  class SinglePageSwipe(rendererId: Int, val options: SinglePageSwipeRendererOptions? = null) : RendererConfiguration(RendererType.SINGLE_PAGE_SWIPE, rendererId) {
    override fun serialize(generator: JsonGenerator) {
      super.serialize(generator)
      if (options != null) {
        generator.writeFieldName("options")
        generator.writeStartObject()
        options.serialize(generator)
        generator.writeEndObject()
      }
    }

    companion object {
      fun parse(node: ObjectNode): SinglePageSwipe {
        val _rendererId = (node.get("rendererId") ?: throw IOException("JsonParser: Property missing when parsing SinglePageSwipe: 'rendererId'")).asInt()
        val _options: SinglePageSwipeRendererOptions?
        val ___options = node.get("options")

        if (___options == null) {
          _options = null
        } else if (___options is ObjectNode) {
          _options = SinglePageSwipeRendererOptions.parse(___options)
        } else {
          throw IOException("JsonParser: Expected an object when parsing SinglePageSwipeRendererOptions. Actual: $___options")
        }

        return SinglePageSwipe(_rendererId, _options)
      }
    }
  }

  /**
   * Same layout as FlipBook, tagged SPREAD_SWIPE; options are written as a nested object only when
   * non-null.
   */
  class SpreadSwipe(rendererId: Int, val options: SpreadSwipeRendererOptions? = null) : RendererConfiguration(RendererType.SPREAD_SWIPE, rendererId) {
    override fun serialize(generator: JsonGenerator) {
      super.serialize(generator)
      if (options != null) {
        generator.writeFieldName("options")
        generator.writeStartObject()
        options.serialize(generator)
        generator.writeEndObject()
      }
    }

    companion object {
      fun parse(node: ObjectNode): SpreadSwipe {
        val _rendererId = (node.get("rendererId") ?: throw IOException("JsonParser: Property missing when parsing SpreadSwipe: 'rendererId'")).asInt()
        val _options: SpreadSwipeRendererOptions?
        val ___options = node.get("options")

        if (___options == null) {
          _options = null
        } else if (___options is ObjectNode) {
          _options = SpreadSwipeRendererOptions.parse(___options)
        } else {
          throw IOException("JsonParser: Expected an object when parsing SpreadSwipeRendererOptions. Actual: $___options")
        }

        return SpreadSwipe(_rendererId, _options)
      }
    }
  }

  /**
   * Same layout as FlipBook, tagged STACK; its parse, like the others, ignores any type field in
   * the node.
   */
  class Stack(rendererId: Int, val options: StackRendererOptions? = null) : RendererConfiguration(RendererType.STACK, rendererId) {
    override fun serialize(generator: JsonGenerator) {
      super.serialize(generator)
      if (options != null) {
        generator.writeFieldName("options")
        generator.writeStartObject()
        options.serialize(generator)
        generator.writeEndObject()
      }
    }

    companion object {
      fun parse(node: ObjectNode): Stack {
        val _rendererId = (node.get("rendererId") ?: throw IOException("JsonParser: Property missing when parsing Stack: 'rendererId'")).asInt()
        val _options: StackRendererOptions?
        val ___options = node.get("options")

        if (___options == null) {
          _options = null
        } else if (___options is ObjectNode) {
          _options = StackRendererOptions.parse(___options)
        } else {
          throw IOException("JsonParser: Expected an object when parsing StackRendererOptions. Actual: $___options")
        }

        return Stack(_rendererId, _options)
      }
    }
  }
}

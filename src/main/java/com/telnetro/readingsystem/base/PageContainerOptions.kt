/*
 * Wraps the title-page options used when pages are calculated and moves them to and from JSON.
 * `serialize` writes the nested object into an object the caller has opened. `parse` tolerates a
 * missing key but not a value of the wrong type.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class PageContainerOptions(
  /**
   * Specifies how to handle the title page when calculating pages.
   */
  val titleOptions: TitlePageContainerOptions = TitlePageContainerOptions()
) {

  @Throws(IOException::class)
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("titleOptions")
    // `TitlePageContainerOptions.serialize` writes only inner fields, so the braces are added
    // here.
    generator.writeStartObject()
    this.titleOptions.serialize(generator)
    generator.writeEndObject()
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: ObjectNode): PageContainerOptions {
      val titleOptionsNode = node.get("titleOptions")
      val titleOptions =
        if (titleOptionsNode == null) TitlePageContainerOptions() else if (titleOptionsNode is ObjectNode) {
          TitlePageContainerOptions.parse(titleOptionsNode)
        } else {
          throw IOException("JsonParser: Expected an object when parsing TitlePageContainerOptions. Actual: ${titleOptionsNode}")
        }
      return PageContainerOptions(titleOptions)
    }
  }
}

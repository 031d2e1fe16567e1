/*
 * Pairs a break mode with a selector string and reads or writes that pair as JSON fields.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * A forced page break rule.
 * @param breakMode The forced break mode to apply.
 * @param selector Selector matching the elements the rule applies to.
 */
data class CustomForcedPageBreakOptionsRuleDef(
    val breakMode: ForcedBreakMode,
    val selector: String
) {
    
    /**
     * Writes only the two field pairs, without braces, so the caller opens and closes the
     * enclosing object.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("breakMode")
        breakMode.serialize(generator)
        generator.writeFieldName("selector")
        generator.writeString(selector)
    }
    
    companion object {
        
        /**
         * Both properties are required, and a missing one throws an IOException that names it.
         * selector is read with asText, so a numeric value such as 3 becomes the string "3".
         */
        fun parse(node: ObjectNode): CustomForcedPageBreakOptionsRuleDef {
            return CustomForcedPageBreakOptionsRuleDef(node.get("breakMode")?.let { node ->
                ForcedBreakMode.parse(node)
            } ?: throw IOException("JsonParser: Property missing when parsing CustomForcedPageBreakOptionsRuleDef: 'breakMode'"), node.get("selector")?.let { node ->
                node.asText()
            } ?: throw IOException("JsonParser: Property missing when parsing CustomForcedPageBreakOptionsRuleDef: 'selector'"))
        }
        
    }
    
}

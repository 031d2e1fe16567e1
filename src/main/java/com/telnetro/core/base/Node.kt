/*
 * Abstract base for tree nodes that writes the shared 'nodeType' field; subclasses call it first,
 * then add their own fields.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator

public abstract class Node(private val nodeType: NodeType) {
    public companion object {
    }

    internal open fun serializeFields(generator: JsonGenerator) {
        generator.writeFieldName("nodeType")
        nodeType.serialize(generator)
    }
}

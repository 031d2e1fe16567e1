package pdf

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for loading a PDF publication, kept as the JSON object the web client sends and written
 * back unchanged.
 */
class PdfPublicationOptions(val node: ObjectNode) {

    /** No options set: the engine's defaults apply. */
    constructor() : this(mapper.createObjectNode())

    /** Writes the fields only; the caller opens and closes the enclosing object. */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        val fields = node.fields()
        while (fields.hasNext()) {
            val (name, value) = fields.next()
            generator.writeFieldName(name)
            mapper.writeTree(generator, value)
        }
    }

    companion object {
        private val mapper = ObjectMapper()

        @Throws(IOException::class)
        fun parse(node: ObjectNode): PdfPublicationOptions = PdfPublicationOptions(node.deepCopy())
    }
}

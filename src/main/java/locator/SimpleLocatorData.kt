package locator

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * A locator into a publication as the web client writes it (href, type, locations, text). It is
 * kept as its JSON object and written back unchanged, so no field the engine sends is lost.
 */
class SimpleLocatorData(val node: ObjectNode) {

    val href: String?
        get() = node["href"]?.asText()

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

    @Throws(IOException::class)
    fun serializeFields(generator: JsonGenerator) = serialize(generator)

    override fun equals(other: Any?): Boolean = other is SimpleLocatorData && other.node == node

    override fun hashCode(): Int = node.hashCode()

    override fun toString(): String = node.toString()

    companion object {
        private val mapper = ObjectMapper()

        @Throws(IOException::class)
        fun parse(node: ObjectNode): SimpleLocatorData {
            if (node["href"] == null) {
                throw IOException("JsonParser: Property missing when parsing SimpleLocatorData: 'href'")
            }
            return SimpleLocatorData(node.deepCopy())
        }

        @Throws(IOException::class)
        fun from(node: ObjectNode): SimpleLocatorData = parse(node)
    }
}

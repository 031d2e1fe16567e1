package serialization

import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException

/**
 * Writes a number value, then the next field's name, and opens that field's object; the caller
 * writes the object's fields and closes it.
 */
object JsonFieldWriter {
    @JvmStatic
    @Throws(IOException::class)
    fun write(generator: JsonGenerator, value: Int, fieldName: String) {
        generator.writeNumber(value)
        generator.writeFieldName(fieldName)
        generator.writeStartObject()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeNumber(generator: JsonGenerator, value: Int, fieldName: String) = write(generator, value, fieldName)

    @JvmStatic
    @Throws(IOException::class)
    fun writeNumberAndStartObject(generator: JsonGenerator, value: Int, fieldName: String) = write(generator, value, fieldName)

    @JvmStatic
    @Throws(IOException::class)
    fun writeNumberThenFieldName(generator: JsonGenerator, value: Int, fieldName: String) = write(generator, value, fieldName)
}

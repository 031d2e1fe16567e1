package com.quasadex.bookshelf.utils.gson

import android.util.Log
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

/**
 * Float adapter that falls back to a default value when reading null, booleans, empty or invalid numbers
 */
open class FloatTypeAdapterBase(private val defaultValue: kotlin.Float) : TypeAdapter<Float?>() {
    @Throws(IOException::class)
    override fun write(out: JsonWriter, value:Float?){
        writeValue(out, value)
    }

    @Throws(IOException::class)
    override fun read(reader : JsonReader): Float? {
        return try {
            if (reader.peek() === JsonToken.NULL) {
                reader.nextNull()
                Log.e("TypeAdapter", "null is not a number")
                defaultValue
            } else if (reader.peek() === JsonToken.BOOLEAN) {
                // nextBoolean consumes the token, so the log call also advances the reader.
                Log.e("TypeAdapter", reader.nextBoolean().toString() + " is not a number")
                defaultValue
            } else if (reader.peek() === JsonToken.STRING) {
                val str = reader.nextString()
                if (str == null || str == "") {
                    Log.e("TypeAdapter", "$str is not a number")
                    defaultValue
                } else {
                    // A non-empty string that does not parse throws here and falls through to the
                    // catch, which returns the default.
                    str.toFloat()
                }
            } else {
                // Numbers are read as text and parsed. Other tokens, such as objects, are skipped
                // and yield the default.
                try {
                    reader.nextString().toFloat()
                } catch (e: Exception) {
                    reader.skipValue()
                    throw e
                }
            }
        } catch (e: Exception) {
            Log.e("TypeAdapter", "Not a number", e)
            defaultValue
        }
    }

    @Throws(IOException::class)
    open fun writeValue(writer: JsonWriter, value: Float?) {
        try {
            // Writes the value through writer.value as its toString form, with null replaced by the
            // default.
            writer.value((value ?: defaultValue).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Reads JSON values into Int through Gson's streaming reader and turns anything that is not a
 * usable integer into the default instead of failing the parse. read peeks at the token type and
 * consumes the value in each branch, so the reader moves on to the next value. Every exception
 * goes to one catch, which logs it and returns the default. Writing goes through the overridable
 * writeValue, which replaces null with the default.
 */
package com.quasadex.bookshelf.utils.gson

import android.util.Log
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

/**
 * Integer adapter that falls back to a default value when reading null, booleans, empty or invalid numbers
 */
open class IntegerTypeAdapterBase(private val defaultValue: Int) : TypeAdapter<Int?>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Int?){
        writeValue(out, value)
    }

    @Throws(IOException::class)
    override fun read(reader : JsonReader): Int? {
        return try {
            // A JSON null is consumed with nextNull before the default is returned.
            if (reader.peek() === JsonToken.NULL) {
                reader.nextNull()
                Log.e("TypeAdapter", "null is not a number")
                defaultValue
            } else if (reader.peek() === JsonToken.BOOLEAN) {
                Log.e("TypeAdapter", reader.nextBoolean().toString() + " is not a number")
                defaultValue
            } else if (reader.peek() === JsonToken.STRING) {
                val str = reader.nextString()
                // A quoted number such as "42" parses to 42, while "4.5" or "abc" throws
                // NumberFormatException and gets the default from the outer catch; the string has
                // already been consumed.
                if (str == null || str == "") {
                    Log.e("TypeAdapter", "$str is not a int number")
                    defaultValue
                } else {
                    str.toInt()
                }
            } else {
                // Numbers outside the Int range or with a fraction make nextInt throw, and so do
                // objects and arrays. skipValue moves past the value before rethrowing, so the
                // next field still reads correctly.
                try {
                    reader.nextInt()
                } catch (e: Exception) {
                    reader.skipValue()
                    throw e
                }
            }
        } catch (e: Exception) {
            // Any failure, including IOException from the reader, is logged and replaced by the
            // default instead of being thrown.
            Log.e("TypeAdapter", "Not a number", e)
            defaultValue
        }
    }

    @Throws(IOException::class)
    open fun writeValue(writer: JsonWriter, value: Int?) {
        try {
            // Exceptions from the writer are printed and not thrown further.
            writer.value(value ?: defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

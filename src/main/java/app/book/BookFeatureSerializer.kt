/*
 * Converts a BookFeature to and from a plain string, using the label as its serialized form.
 */
package app.book

import com.quasadex.shared.models.BookFeature
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BookFeatureSerializer : KSerializer<BookFeature> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("BookFeature", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: BookFeature) = encoder.encodeString(value.label)
    /**
     * Decoding returns the first entry whose label equals the text. An unmatched label becomes
     * BookFeature.UNKNOWN instead of failing, and if two entries share a label, the earlier one
     * wins.
     */
    override fun deserialize(decoder: Decoder): BookFeature = decoder.decodeString().let {
        BookFeature.entries.firstOrNull { type -> type.label == it } ?: BookFeature.UNKNOWN
    }
}

package app.archive

/** Decodes ZIP file names stored in code page 437 (names without the UTF-8 flag). */
@OptIn(ExperimentalUnsignedTypes::class)
object Cp437Decoder {
    private const val HIGH =
        "ÇüéâäàåçêëèïîìÄÅÉæÆôöòûùÿÖÜ¢£¥₧ƒáíóúñÑªº¿⌐¬½¼¡«»░▒▓│┤╡╢╖╕╣║╗╝╜╛┐└┴┬├─┼╞╟╚╔╩╦╠═╬╧╨╤╥╙╘╒╓╫╪┘┌█▄▌▐▀αßΓπΣσµτΦΘΩδ∞φε∩≡±≥≤⌠⌡÷≈°∙·√ⁿ²■\u00a0"

    fun decode(bytes: UByteArray): String = buildString {
        for (b in bytes) {
            val c = b.toInt()
            append(if (c < 128) c.toChar() else HIGH[c - 128])
        }
    }
}

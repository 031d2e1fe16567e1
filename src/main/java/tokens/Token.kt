/*
 * Wraps an ErrorTrackerHolder as a Token whose text comes from that holder. Equality and hashing
 * use only the text, so tokens wrapping different holders with equal text are equal. The string
 * constructor and fallback both go through ContentPositionTimeline2.instance().
 */
package tokens

class Token(val value: ErrorTrackerHolder) {

    constructor(text: String) : this(ContentPositionTimeline2.instance().create(text))

    val text: String
        get() = value.text()

    override fun toString(): String = text

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Token) return false
        if (this === other) return true
        return text == other.text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    companion object {
        fun fallback(): Token = ContentPositionTimeline2.instance().tokens()[0]
    }
}

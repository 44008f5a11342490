/*
 * Cuts text to a length limit. take returns the whole text when it is already shorter and throws
 * IllegalArgumentException for a negative max.
 */
package text

object TextLimits {
    // The text cut to at most max characters.
    fun limit(max: Int, text: String): String = text.take(max)
}

/*
 * Groups genre and image-style lists whose element types are unchecked (List<*>).
 */
package app.selravo.storyline

data class CyoaConfig(
    val genres: List<*>,
    val imageStyles: List<*>
)

/*
 * Looks up a path key, retrying once with a leading slash added or removed.
 */
package app.navigation

internal fun <T> Map<String, T>.lookupPath(path: String): T? {
  return get(path) ?: if (path.startsWith("/")) {
    get(path.drop(1))
  } else {
    get("/$path")
  }
}

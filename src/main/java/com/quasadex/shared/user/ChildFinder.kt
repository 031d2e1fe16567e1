/*
 * Returns the first child whose id equals the given id, or null if none does.
 */
package com.quasadex.shared.user

fun List<Child>.findChildById(id: String): Child? =
    firstOrNull { child -> child.id == id }

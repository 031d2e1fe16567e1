/*
 * Lists the two layout types, SUPERMODEL and CHUNKY, for an assigned book.
 */
package com.quasadex.shared.models.book

enum class AssignedBookLayoutType { SUPERMODEL, CHUNKY }

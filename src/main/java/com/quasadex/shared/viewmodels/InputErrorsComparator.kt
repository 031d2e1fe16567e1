/*
 * Orders BookLevel values ascending by their order field, using compareValues.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.models.BookLevel

class InputErrorsComparator:Comparator<BookLevel> {
    override fun compare(o: BookLevel, o1: BookLevel): Int {
        return compareValues(o.order, o1.order)
    }
}

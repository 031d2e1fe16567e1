/*
 * Reduces a Resource of ReadBookState to whether it holds a value, giving false for an empty
 * resource.
 */
package com.quasadex.bookshelf.quiz.summary

import com.quasadex.bookshelf.utils.Resource
import readbook.ReadBookState

object RelatedBookButtonVisible : (Resource<ReadBookState>) -> Boolean {
    override fun invoke(it: Resource<ReadBookState>): Boolean {
        return it.hasValue();
    }


}

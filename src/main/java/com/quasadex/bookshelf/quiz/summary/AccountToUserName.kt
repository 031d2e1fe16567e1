/*
 * Maps an account event to a Resource wrapping the display name of its user.
 */
package com.quasadex.bookshelf.quiz.summary

import account.AccountEvent
import com.quasadex.bookshelf.utils.Resource

class AccountToUserName : (AccountEvent) -> Resource<String> {
    override fun invoke(it: AccountEvent): Resource<String> {
        return Resource(it.user.displayName())
    }

}

/*
 * Accepts an account event and does nothing with it, as a no-op callback.
 */
package com.quasadex.bookshelf.quiz.summary

import account.AccountEvent

class AccountEventIgnorer : (AccountEvent) -> Unit {
    override fun invoke(accountEvent: AccountEvent) {

    }


}

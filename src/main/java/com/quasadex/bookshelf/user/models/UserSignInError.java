/*
 * Sign-in failures that the app tells apart, each tied to an Android string resource that holds
 * the message shown for it.
 */
package com.quasadex.bookshelf.user.models;

import androidx.annotation.StringRes;

import com.WisdomEdition.Quasadex.Bookshelf.R;

public enum UserSignInError {

    INCORRECT_PASSWORD(R.string.INCORRECT_PASSWORD),
    INVALID_LOGIN(R.string.invalid_login),
    UNSUPPORTED_CUSTOMER_LOGIN(R.string.unsupported_consumer_account_error),
    UNSUPPORTED_SCHOOL_LOGIN(R.string.unsupported_school_account_error),
    ;

    /**
     * This is a resource id, not text, so it must be resolved through a Context to get the
     * message.
     */
    @StringRes
    public final int messageResourceId;

    UserSignInError(@StringRes int messageResourceId) {
        this.messageResourceId = messageResourceId;
    }
}

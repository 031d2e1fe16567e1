/*
 * Three kinds of pending action: newsletter sign-up, what's new, deep-link redirect.
 */
package com.quasadex.bookshelf.pendingaction;

public enum PendingActionType {
    NEWSLETTER_SIGN_UP,
    WHATS_NEW,
    DEEP_LINK_REDIRECT
}

package com.quasadex.bookshelf.user.models;

import ia.c_2;

/**
 * Each constant keeps its own c_2 string, so reordering the constants leaves those strings
 * unchanged.
 */
public enum UserStatus {
    @c_2("no_exists")
    NOT_EXISTS,
    @c_2("subscription_active")
    SUBSCRIPTION_ACTIVE,
    @c_2("subscription_expired")
    SUBSCRIPTION_EXPIRED,
    @c_2("subscription_invalid")
    SUBSCRIPTION_INVALID,
    @c_2("unknown")
    UNKNOWN,
}

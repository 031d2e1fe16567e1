package com.quasadex.bookshelf.user.models;

import com.google.gson.annotations.SerializedName;

/**
 * Each constant keeps its own SerializedName string, so reordering the constants leaves those strings
 * unchanged.
 */
public enum UserStatus {
    @SerializedName("no_exists")
    NOT_EXISTS,
    @SerializedName("subscription_active")
    SUBSCRIPTION_ACTIVE,
    @SerializedName("subscription_expired")
    SUBSCRIPTION_EXPIRED,
    @SerializedName("subscription_invalid")
    SUBSCRIPTION_INVALID,
    @SerializedName("unknown")
    UNKNOWN,
}

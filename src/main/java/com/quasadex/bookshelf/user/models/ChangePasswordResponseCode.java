package com.quasadex.bookshelf.user.models;

import com.google.gson.annotations.SerializedName;

/**
 * Each constant keeps its own SerializedName string, so reordering the constants leaves those strings
 * unchanged.
 */
public enum ChangePasswordResponseCode {
    @SerializedName("0")
    OK,
    @SerializedName("1")
    VALIDATION_ERROR,
    @SerializedName("2")
    WRONG_PASSWORD,
    @SerializedName("3")
    DATABASE_ERROR,
    @SerializedName("-1")
    UNKNOWN_ERROR,
}

package com.quasadex.bookshelf.user.models;

import ia.c_2;

/**
 * Each constant keeps its own c_2 string, so reordering the constants leaves those strings
 * unchanged.
 */
public enum ChangePasswordResponseCode {
    @c_2("0")
    OK,
    @c_2("1")
    VALIDATION_ERROR,
    @c_2("2")
    WRONG_PASSWORD,
    @c_2("3")
    DATABASE_ERROR,
    @c_2("-1")
    UNKNOWN_ERROR,
}

/*
 * The kinds of hero media, each annotated with its serialized string name.
 */
package com.quasadex.bookshelf.configuration.models;

import annotations.SerializedName;

public enum HomeHeroType {

    @SerializedName("image")
    IMAGE,

    @SerializedName("video")
    VIDEO
}

/*
 * Holds one book cover's display state as an immutable value that can travel between Android
 * components as a Parcelable and be encoded with kotlinx.serialization.
 */
package com.quasadex.shared.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import app.book.BookFeatureSerializer

/**
 * Some defaults depend on earlier parameters: showLevels defaults to true only for BOOK_VARIANT,
 * and progressVisibility is INVISIBLE only when progress is exactly 0f (0.25f gives VISIBLE). Each
 * feature is serialized through BookFeatureSerializer.
 */
@Parcelize
@Serializable
data class Cover(
    val type: CoverType,
    val permanentId: String,
    val title: String,
    val epubUrl: String,
    val levels: List<BookLevel> = emptyList(),
    val showLevels: Boolean = (type == CoverType.BOOK_VARIANT),
    val coverStack: CoverStack,
    val features: List<@Serializable(with = BookFeatureSerializer::class) BookFeature>,
    val isFavorite: Boolean = false,
    val showFavorite: Boolean = false,
    val isFavoriteClickable: Boolean = false,
    val showDownloadProgress: Boolean = false,
    val downloadProgress: Int = 0,
    val showDeleteIcon: Boolean = false,
    val showBookTitleBelowCover: Boolean = true,
    val showNoWifiOverlay: Boolean = false,
    val progress: Float = 0F,
    val progressVisibility: Visibility = if (progress == 0f) Visibility.INVISIBLE else Visibility.VISIBLE,
) : Parcelable

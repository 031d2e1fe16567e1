/*
 * Enumerates the kinds of action a banner can carry. UNKNOWN__ is declared first, so its ordinal
 * is zero.
 */
package com.quasadex.shared.banners.models

enum class BannerActionType {
    UNKNOWN__,
    OPEN_CATEGORY,
    OPEN_BOOK,
    OPEN_SERIES,
    OPEN_URL,
    OPEN_EXTERNAL_URL,
    OPEN_FAVOURITES,
    OPEN_MY_CREATE_BOOKS,
    OPEN_ASSIGNED_BOOKS,
    OPEN_SEARCH,
    OPEN_AVATAR_EDITING;
}

/*
 * Holds string resource keys, not resolved text, for the story-creation flow: a confirmation
 * prompt with positive and negative choices, prompts for genre and image style, and one option key
 * per fiction genre. Each property has a fixed default, so an instance built with no arguments
 * carries the whole set, and any single key can be overridden by name.
 */
package com.quasadex.shared

/**
 * No values are resolved here, so the text is looked up wherever a key is used. Two instances with
 * the same keys compare equal.
 */
data class CyoaStorylineStrings(
    val createStoryConfirmationKey: String = "create_story_confirmation",
    val createStoryConfirmationPositiveKey: String = "create_story_confirmation_choice_positive",
    val createStoryConfirmationNegativeKey: String = "create_story_confirmation_choice_negative",
    val genreSelectionKey: String = "create_story_genre_selection",
    val imageStyleSelectionKey: String = "create_story_image_style_selection",
    val fictionAdventureKey: String = "book_creator_topic_form_genre_adventure_option",
    val fictionClassicTalesKey: String = "book_creator_topic_form_genre_classic_tales_option",
    val fictionFantasyKey: String = "book_creator_topic_form_genre_fantasy_option",
    val fictionHistoricalFictionKey: String = "book_creator_topic_form_genre_historical_fiction_option",
    val fictionHumourKey: String = "book_creator_topic_form_genre_humour_option",
    val fictionMysteryKey: String = "book_creator_topic_form_genre_mystery_option",
    val fictionRealisticFictionKey: String = "book_creator_topic_form_genre_realistic_fiction_option",
    val fictionScienceFictionKey: String = "book_creator_topic_form_genre_science_fiction_option",
)

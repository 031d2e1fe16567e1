package com.quasadex.shared.models.ai

/**
 * Enumerates genres: UNKNOWN, then only fiction subgenres.
 */
enum class AiGenre {
  UNKNOWN,
  FICTION_ADVENTURE,
  FICTION_CLASSIC_TALES,
  FICTION_FANTASY,
  FICTION_HISTORICAL_FICTION,
  FICTION_HUMOUR,
  FICTION_MYSTERY,
  FICTION_REALISTIC_FICTION,
  FICTION_SCIENCE_FICTION
}

package app.dictionary.model

/** One element of a dictionary entry's content: a tab, a title, a list, a tag list or a spacer. */
sealed class DictionaryElement

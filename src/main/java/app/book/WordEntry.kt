/*
 * Pairs a word with its UUID; as a plain class it compares by identity.
 */
package app.book

class WordEntry(val wordUUID: String, val word: String)

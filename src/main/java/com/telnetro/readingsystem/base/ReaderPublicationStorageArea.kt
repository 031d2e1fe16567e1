package com.telnetro.readingsystem.base

/**
 * A string key/value store of a single ReaderPublicationStorageAreaType, with an API shaped like
 * Web Storage.
 */
interface ReaderPublicationStorageArea {
	/**
	 *  The type of the storage area
	 */
	val type: ReaderPublicationStorageAreaType

	/**
	 *  Get/set all items in the storage
	 */
	var items: MutableMap<String, String>

	/**
	 * Get the value of the provided `key`
	 */
	fun getItem(key: String): String?

	/**
	 * Store the given `value` under the given `key`
	 */
	fun setItem(key: String, value: String)

	/**
	 * Set all items of the storage with an async operation
	 */
	suspend fun setItemsAsync(items: Map<String, String>)

	/**
	 * Remove the item for the given key
	 */
	fun removeItem(key: String)

	/**
	 * Remove all items in the storage
	 */
	fun clear()
}

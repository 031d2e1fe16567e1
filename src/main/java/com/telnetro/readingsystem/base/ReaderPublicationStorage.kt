/*
 * Declares a settable size limit and lookup of storage areas by type.
 */
package com.telnetro.readingsystem.base

interface ReaderPublicationStorage {
	var sizeLimit: Int

	fun getStorageArea(type: ReaderPublicationStorageAreaType): ReaderPublicationStorageArea
}

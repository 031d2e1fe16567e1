/*
 * Marks PublicationMetadata that is specific to PDF and adds no members of its own.
 */
package com.telnetro.readingsystem.base

interface PdfPublicationMetadata : PublicationMetadata

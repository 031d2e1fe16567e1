/*
 * Narrows PublicationMetadata for this adapter's publications without adding any members.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

import com.telnetro.readingsystem.base.PublicationMetadata

interface WpPublicationMetadata : PublicationMetadata

/*
 * Tracks a story node's status as UNKNOWN, PENDING or COMPLETE.
 */
package com.quasadex.shared.models.cyoa

enum class CyoaStoryNodeStatus {
  UNKNOWN,
  PENDING,
  COMPLETE
}

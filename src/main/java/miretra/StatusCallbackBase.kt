/*
 * Gives callback subclasses a default for every result type shown here, and each default throws
 * UnsupportedOperationException. A subclass then overrides only the reply it expects, as
 * ResultCallback in MireTraClient does with onGetCredential. If a reply of any other shown type
 * reaches that subclass, it fails with the exception instead of being silently ignored.
 */
package miretra

import com.google.android.gms.common.api.Status
import credentials.BookmarkCollectionResponse
import credentials.ChapterProgress
import credentials.CollectionsResponse
import credentials.FeatureFlags
import credentials.HashUtils
import credentials.StudentAssignmentListResponse
import credentials.StudentDataUpdateResponse

internal abstract class StatusCallbackBase : AnalyticsHolder.AnalyticsClient() {

  /**
   * No override here reads its status or payload arguments; each one throws before touching them.
   */
  override fun onCompletedChapters(status: Status, completedChapters: FeatureFlags) {
    throw UnsupportedOperationException()
  }

  override fun onCrossChapterProgress(status: Status, crossChapterProgress: HashUtils) {
    throw UnsupportedOperationException()
  }

  override fun onChapterProgress(status: Status, chapterProgress: ChapterProgress) {
    throw UnsupportedOperationException()
  }

  override fun onStudentDataUpdate(status: Status, studentDataUpdateResponse: StudentDataUpdateResponse) {
    throw UnsupportedOperationException()
  }

  override fun onStudentAssignmentList(status: Status, studentAssignmentListResponse: StudentAssignmentListResponse) {
    throw UnsupportedOperationException()
  }

  override fun onBookmarkCollection(
    status: Status,
    bookmarkCollectionResponse: BookmarkCollectionResponse
  ) {
    throw UnsupportedOperationException()
  }

  override fun onCollections(status: Status, collections: CollectionsResponse) {
    throw UnsupportedOperationException()
  }
}

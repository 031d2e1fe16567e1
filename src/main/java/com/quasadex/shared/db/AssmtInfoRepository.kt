/*
 * Presents the assessment table in domain types. Reads turn each AssmtInfoEntity into a
 * CompletedAssessment with toAssessment. Writes turn enums into their string value and Ints into
 * Long before calling the generated queries, which are fetched through Database.getDatabase() on
 * every call. The combined updates group several writes inside one transaction block.
 */
package com.quasadex.shared.db

import app.assessment.AssessmentUpload
import app.assessment.CompletedAssessment
import app.assessment.isUploadUrlExpired
import com.quasadex.shared.assessments.upload.AssmtUploadState
import app.common.Clock

public class AssmtInfoRepository {

  public fun getAllAssmts(): List<CompletedAssessment> = Database.getDatabase().assmtInfoQueries.getAll()
      .executeAsList()
      .map { entity -> entity.toAssessment() }
      .toList()

  public fun getPendingUploads(): List<CompletedAssessment> {
    // Fetches rows in either state with one IN query, then filters them in memory, because URL
    // expiry is not checked in the SQL.
    val uploadStates = listOf(AssmtUploadState.NEEDS_COMPLETED_CONFIRMATION.value,
        AssmtUploadState.NEEDS_UPLOAD.value)
    return Database.getDatabase().assmtInfoQueries.getForUploadStates(uploadStates)
        .executeAsList()
        .map { entity -> entity.toAssessment() }
        // Uploads waiting for their file are only kept while their upload URL has not expired.
        .filter {
          it.uploadState == AssmtUploadState.NEEDS_COMPLETED_CONFIRMATION ||
              (it.uploadState == AssmtUploadState.NEEDS_UPLOAD && !it.isUploadUrlExpired())
        }
  }

  /**
   * If a row with the same key already exists, insert's OR IGNORE leaves that row unchanged rather
   * than resetting it.
   */
  public fun insertAssmt(assmt: AssessmentUpload, userId: String) {
    Database.getDatabase().assmtInfoQueries.insert(assmt.id, userId, assmt.type.value)
  }

  /**
   * Swaps the argument order to suit deleteByUser, which takes the user id first.
   */
  public fun deleteAssmt(assmtId: String, userId: String) {
    Database.getDatabase().assmtInfoQueries.deleteByUser(userId, assmtId)
  }

  public fun replaceAssmt(
    assmtId: String,
    userId: String,
    uploadState: AssmtUploadState,
    filePath: String,
    completedTimestamp: String,
    screenWidth: Int,
    screenHeight: Int,
    fontSizeCm: Double,
    theme: String,
    platform: String,
  ) {
    // Inside the block these calls resolve to this repository's own methods, so the enum and Int
    // conversions happen there. Path, state and completion are written as three statements.
    Database.getDatabase().assmtInfoQueries.transaction {
      updateFilePath(assmtId, filePath, userId)
      updateUploadState(assmtId, uploadState, userId)
      updateCompletion(
          assmtId,
          userId,
          completedTimestamp,
          screenWidth,
          screenHeight,
          fontSizeCm,
          theme,
          platform,
      )
    }
  }

  public fun updateUploadStateAndUrl(
    assmtId: String,
    uploadState: AssmtUploadState,
    userId: String,
    uploadUrl: String,
    uploadUrlExpireSeconds: Int,
  ) {
    // The URL's generation time is stamped inside updateUploadUrl and is not passed in.
    Database.getDatabase().assmtInfoQueries.transaction {
      updateUploadState(assmtId, uploadState, userId)
      updateUploadUrl(assmtId, userId, uploadUrl, uploadUrlExpireSeconds)
    }
  }

  public fun updateFilePath(assmtId: String, filePath: String, userId: String) {
    // Reorders the arguments for the generated signature, which takes the file path before the
    // ids.
    Database.getDatabase().assmtInfoQueries.updateFilePath(filePath, assmtId, userId)
  }

  public fun updateCompletion(
    assmtId: String,
    userId: String,
    completedTimestamp: String,
    screenWidth: Int,
    screenHeight: Int,
    fontSizeCm: Double,
    theme: String,
    platform: String,
  ) {
    // Ints widen to Long for bindLong, and named arguments keep the two same-typed ids from being
    // swapped.
    Database.getDatabase().assmtInfoQueries.updateCompletion(
        completedTimestamp = completedTimestamp,
        screenWidth = screenWidth.toLong(),
        screenHeight = screenHeight.toLong(),
        fontSizeCm = fontSizeCm,
        theme = theme,
        platform = platform,
        assmtId = assmtId,
        userId = userId,
    )
  }

  public fun updateUploadState(assmtId: String, uploadState: AssmtUploadState, userId: String) {
    Database.getDatabase().assmtInfoQueries.updateUploadState(uploadState.value, assmtId, userId)
  }

  public fun updateUploadUrl(
    assmtId: String,
    userId: String,
    uploadUrl: String,
    uploadUrlExpireSeconds: Int,
  ) {
    // Clock.now() is read at the moment of this call and stored as
    // upload_url_generation_timestamp.
    Database.getDatabase().assmtInfoQueries.updateUploadUrl(
        uploadUrl,
        uploadUrlExpireSeconds.toLong(),
        Clock.now(),
        assmtId,
        userId,
    )
  }
}

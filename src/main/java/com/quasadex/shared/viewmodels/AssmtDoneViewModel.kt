/*
 * Maps the outcome of a finished assessment to the keys, image and reward shown on the done
 * screen, and closes the flow from either button. Construction starts a fetch of the active
 * assessment and discards its result. updateForResult must be called to fill the state; until then
 * every key is empty and the image and icon are NONE.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.AssmtDoneStrings
import com.quasadex.shared.assessments.AssmtService
import com.quasadex.shared.assessments.AssmtType
import com.quasadex.shared.viewmodels.RedirectEvent

class AssmtDoneViewModel : BaseViewModel<AssmtDoneViewModel.UiState, AssmtDoneViewModel.RedirectType>(UiState(), RedirectType.NONE) {
	val result by lazy { createResult() }

	init {
		AssmtService.fetchActiveAssmt().subscribe()
	}

	data class UiState(
		val topImage: ImageType = ImageType.NONE,
		val titleStringKey: String = "",
		val subtitleStringKey: String = "",
		val ctaBtnStringKey: String = "",
		val ctaBtnLeadingIcon: BtnIconType = BtnIconType.NONE,
		val rewardStringKey: String = "",
		val reward: Int? = null
	)

	private fun createResult(): AssmtDoneStrings {
		return AssmtDoneStrings()
	}

	/**
	 * SUCCESS shows the coin image and reward only when reward is positive: reward 5 gives
	 * PIP_COIN with reward 5, while reward 0 or -2 gives NONE with null. The three failure types
	 * ignore reward, clear the reward key and value, and pick a parrot image. UNKNOWN_ leaves the
	 * state as it was.
	 */
	fun updateForResult(type: Type, assmtType: AssmtType, reward: Int) {
		when (type) {
			Type.SUCCESS -> {
				mutableUiState.value = mutableUiState.value.copy(
					topImage = if (reward > 0) ImageType.PIP_COIN else ImageType.NONE,
					titleStringKey = result.successTitleKey,
					subtitleStringKey = result.successSubtitleKey,
					ctaBtnStringKey = result.btnKey,
					ctaBtnLeadingIcon = BtnIconType.LIBRARY,
					rewardStringKey = result.earnedPipsKey,
					reward = if (reward > 0) reward else null
				)
			}

			Type.RECORDING_STOPPED -> {
				mutableUiState.value = mutableUiState.value.copy(
					topImage = ImageType.WORRIED_PARROT,
					titleStringKey = result.recordingStoppedTitleKey,
					subtitleStringKey = result.recordingStoppedSubtitleKey,
					ctaBtnStringKey = result.btnKey,
					ctaBtnLeadingIcon = BtnIconType.LIBRARY,
					rewardStringKey = "",
					reward = null
				)
			}

			Type.FILE_UPLOAD_STOPPED -> {
				mutableUiState.value = mutableUiState.value.copy(
					topImage = ImageType.WORRIED_PARROT,
					titleStringKey = result.fileUploadStoppedTitleKey,
					subtitleStringKey = result.fileUploadStoppedSubtitleKey,
					ctaBtnStringKey = result.btnKey,
					ctaBtnLeadingIcon = BtnIconType.LIBRARY,
					rewardStringKey = "",
					reward = null
				)
			}

			Type.ERROR_FILE_UPLOAD -> {
				mutableUiState.value = mutableUiState.value.copy(
					topImage = ImageType.HYPNOTIZED_PARROT,
					titleStringKey = result.fileUploadErrorTitleKey,
					subtitleStringKey = result.fileUploadErrorSubtitleKey,
					ctaBtnStringKey = result.btnKey,
					ctaBtnLeadingIcon = BtnIconType.LIBRARY,
					rewardStringKey = "",
					reward = null
				)
			}

			Type.UNKNOWN_ -> {

			}
		}
	}

	fun onContinueClicked() {
		// Both buttons emit this same redirect, which ends the whole assessment flow rather than
		// just this screen.
		redirectSubject.onNext(RedirectEvent(RedirectType.CLOSE_ENTIRE_ASSESSMENT_FLOW))
	}

	fun onCloseClicked() {
		redirectSubject.onNext(RedirectEvent(RedirectType.CLOSE_ENTIRE_ASSESSMENT_FLOW))
	}

	enum class ImageType {
		NONE, WORRIED_PARROT, HYPNOTIZED_PARROT, PIP_COIN
	}

	enum class BtnIconType {
		NONE, LIBRARY
	}

	enum class RedirectType {
		NONE,
		CLOSE_ENTIRE_ASSESSMENT_FLOW
	}

	/**
	 * UNKNOWN_ is the only value for which updateForResult makes no state change.
	 */
	enum class Type {
		UNKNOWN_, SUCCESS, RECORDING_STOPPED, FILE_UPLOAD_STOPPED, ERROR_FILE_UPLOAD
	}
}

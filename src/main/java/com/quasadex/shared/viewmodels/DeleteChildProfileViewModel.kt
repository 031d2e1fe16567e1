/*
 * Runs the delete action for a child profile screen and turns its outcome into a redirect or an
 * error event. onDeleteClick reads the user info once, switches the active user back to the
 * original one when needed, then fetches a session for the child and reports the Boolean it
 * yields. The child must be set through setChild before onDeleteClick runs, because the chain
 * reads that field. Dismissal hooks fire at subscription and again after the chain ends.
 */
package com.quasadex.shared.viewmodels

import onboarding.ChildProfileFlowRedirectData
import com.badoo.reaktive.completable.Completable
import com.badoo.reaktive.completable.andThen
import com.badoo.reaktive.completable.completable
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.DeleteChildProfileStrings
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.user.Child
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.viewmodels.RedirectEvent

class DeleteChildProfileViewModel : BaseViewModel<DeleteChildProfileViewModel.UiState, DeleteChildProfileViewModel.RedirectType>(UiState(), RedirectType.NONE) {

    enum class RedirectType {
        NONE,
        READ_AS
    }

    data class UiState(
        val child: Child = Child.createDefault()
    )

    /**
     * Reading this before setChild throws UninitializedPropertyAccessException; the user check and
     * the session fetch both read it.
     */
    private lateinit var child: Child
    /**
     * Created on first access through getState and reused after that.
     */
    private val strings: DeleteChildProfileStrings by lazy { createInitialState() }

    private var flowSource: ChildProfileFlowSource = ChildProfileFlowSource.UNKNOWN


    fun setChild(child: Child) {
        this.child = child
        // Copies the child into the UI state so the screen shows the same child the delete chain
        // uses.
        mutableUiState.value = mutableUiState.value.copy(child = child)
    }

    fun setFlowSource(flowSource: ChildProfileFlowSource) {
        this.flowSource = flowSource
    }

    fun getState(): DeleteChildProfileStrings = strings

    fun onDeleteClick() {
        // The map step only builds the Completable; flatMap runs it, so any user switch finishes
        // before the session fetch starts.
        SharedUserManager.instance.getUserInfoOnce()
            .map { deleteChildForUser(it) }
            .flatMap(::deleteChild)
            .doOnBeforeSubscribe(::onDeleteStarted)
            .doOnAfterSuccess(::onDeleteResult)
            .doOnAfterError(::onDeleteError)
            .doOnAfterFinally(::onDeleteFinished)
            .subscribe()
    }

    private fun onDeleteStarted(it: Disposable) {
        // Runs at subscription, before the user info arrives.
        dismissAfterRedirect()
    }

    // A true result redirects to Read As
    private fun onDeleteResult(result: Boolean) {
        if (result) {
            redirectSubject.onNext(
                RedirectEvent(
                    RedirectType.READ_AS,
                    ChildProfileFlowRedirectData(ChildProfileFlowSource.SETTINGS_EDIT_PROFILE)
                )
            )
        } else {
            // A false result raises the same error event as a thrown error.
            AuthEventBus.emitSecondError()
        }
    }

    private fun onDeleteError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onDeleteFinished() {
        // Runs after the success or error hook, so the dismissal follows the redirect or error
        // event.
        dismissSelf()
    }

    private fun createInitialState(): DeleteChildProfileStrings {
        return DeleteChildProfileStrings()
    }

    // Restores the original user when the child being deleted is the active user
    private fun deleteChildForUser(userInfo: UserInfo): Completable {
        if (userInfo.activeUser.id == child.id && userInfo.originalUser != null) {
            return SharedUserManager.instance.updateUserInfo(userInfo.originalUser)
        } else {
            // Completes at once, so andThen moves straight on to the session fetch.
            return completable { it.onComplete() }
        }
    }

    private fun deleteChild(
        it: Completable
    ): Single<Boolean> {
        // The fetch is subscribed only after the Completable completes; if that fails, the fetch
        // is skipped and the error reaches onDeleteError.
        return it.andThen(SharedUserManager.instance.fetchChildSession(child))
    }

}

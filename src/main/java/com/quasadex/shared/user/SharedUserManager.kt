/*
 * Keeps the app's single signed-in session and publishes it to the UI through behaviour subjects,
 * which give new subscribers the latest value at once. Every sign-in flow follows the same path. A
 * userService call produces a token, getUserModelForToken stores the token and loads the user
 * model, and applyUserModel saves the session before the caller's Single delivers its result.
 * saveUserSession is the one write path for the session. It persists the active reader id and
 * updates the id and user-info subjects, then starts a book refresh, saves the model offline, sets
 * the busy flag and informs ConfigManager. Sign-out and failed loads replace the session with a
 * guest user.
 */
package com.quasadex.shared.user

import avatar.AvatarData
import com.badoo.reaktive.completable.Completable
import com.badoo.reaktive.completable.observeOn
import com.badoo.reaktive.completable.subscribe
import com.badoo.reaktive.completable.subscribeOn
import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.distinctUntilChanged
import com.badoo.reaktive.observable.firstOrError
import com.badoo.reaktive.observable.map
import com.badoo.reaktive.observable.observable
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.observable.take
import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.single.asCompletable
import com.badoo.reaktive.single.doOnBeforeError
import com.badoo.reaktive.single.doOnBeforeSuccess
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorResumeNext
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.singleOfError
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.single.wrap
import com.quasadex.shared.Platform
import app.mapping.toBookCover
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.Cover
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.configuration.SharedModuleConfiguration
import com.quasadex.shared.offline.OfflineException
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.services.BookDownloadCache
import com.quasadex.shared.stats.AttributionTracker
import com.quasadex.shared.user.errors.UserSignInError
import kotlinx.coroutines.delay
import com.badoo.reaktive.subject.behavior.BehaviorSubject
import app.common.Optional

object SharedUserManager {
    /**
     * Returns this same singleton object, so callers that ask for an instance and callers that use
     * the object directly share the same state.
     */
    val instance get() = this


    /**
     * The only UserService used here; every network call in this object goes through it.
     */
    private val userService = UserService()

    /**
     * Starts with no account model and a guest user, so subscribers and synchronous readers have a
     * session before any sign in; creating it reads or writes the stored anonymous id when the
     * object is initialised.
     */
    private val userInfoSubject = BehaviorSubject(UserInfo(null, createGuestUser()))
    private val refreshingSubject = BehaviorSubject(false)
    private val signedOutSubject = BehaviorSubject(false)
    private val busySubject = BehaviorSubject(false)
    /**
     * Avatar data for the current user; it is set back to AvatarData.empty() on sign out and
     * whenever an avatar load fails or returns nothing.
     */
    private val subscriptionSubject = BehaviorSubject(AvatarData.empty())

    /**
     * Exposed to Java as a static accessor; it starts with an empty list.
     */
    @JvmStatic
    val listSubject = BehaviorSubject(emptyList<Any>())

    // Forwards every list emitted by listSubject to the subscriber
    private val listObservable =
        observable<List<Any>> { emitter ->
            listSubject.subscribe(onNext = { list -> emitter.onNext(list) })
        }.wrap()

    /**
     * Written only by saveUserSession, so until the first save it keeps its initial value even
     * though userInfoSubject already holds a guest user.
     */
    private val activeUserIdSubject = BehaviorSubject("")

    /**
     * Reuses the stored anonymous id when there is one, so repeated guest sessions keep the same
     * id; a new id is generated and persisted only when none is stored.
     */
    fun createGuestUser(): AnonymousUser {
        SettingsStore.anonymousUserId?.let { return AnonymousUser(it) }
        val newId = AnonymousUser.createAnonymousId()
        SettingsStore.anonymousUserId = newId
        return AnonymousUser(newId)
    }

    /**
     * distinctUntilChanged drops repeats of the same id, so saving an updated account model with
     * the same active child emits a new UserInfo but no new id.
     */
    fun observeUserId(): ObservableWrapper<String> =
        userInfoSubject
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .map { it.activeUser.id }
            .distinctUntilChanged()
            .wrap()

    /**
     * These three flag streams have no scheduler applied, unlike observeUserInfo, so values arrive
     * on whichever thread calls onNext.
     */
    fun observeBusy(): ObservableWrapper<Boolean> = busySubject.wrap()

    fun observeSignedOut(): ObservableWrapper<Boolean> = signedOutSubject.wrap()

    fun observeRefreshing(): ObservableWrapper<Boolean> = refreshingSubject.wrap()

    /**
     * Replays the current session to each new subscriber and then every later saveUserSession,
     * delivered on the main scheduler.
     */
    fun observeUserInfo(): ObservableWrapper<UserInfo> =
        userInfoSubject
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .wrap()

    /**
     * Repeated equal avatar data, such as two resets to empty in a row, is emitted once, by the
     * equality AvatarData defines.
     */
    fun observeSubscriptionTier(): ObservableWrapper<AvatarData> =
        subscriptionSubject.distinctUntilChanged().wrap()

    /**
     * Because the subject is created with an initial value, take(1) yields the session current at
     * subscription time rather than waiting for a change.
     */
    fun getUserInfoOnce(): SingleWrapper<UserInfo> =
        userInfoSubject
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .take(1)
            .firstOrError()
            .wrap()

    /**
     * The accessors from here down to userInfoObservable delegate to getUserInfoOnce or
     * observeUserInfo, so they share their schedulers and single-value or stream behaviour.
     */
    fun getUserInfo(): SingleWrapper<UserInfo> = getUserInfoOnce()

    fun userInfoSingle(): SingleWrapper<UserInfo> = getUserInfoOnce()

    fun getUserInfoSingle(): SingleWrapper<UserInfo> = getUserInfoOnce()

    val userInfoOnce: SingleWrapper<UserInfo>
        @JvmName("userInfoOnceValue") get() = getUserInfoOnce()

    fun currentUserInfo(): SingleWrapper<UserInfo> = getUserInfoOnce()

    fun userInfoObservable(): ObservableWrapper<UserInfo> = observeUserInfo()

    /**
     * Reads the subject synchronously with no scheduler; before any sign in it returns the guest
     * session.
     */
    fun getCurrentUserInfo(): UserInfo = userInfoSubject.value

    val currentUserInfo: UserInfo
        @JvmName("currentUserInfoValue") get() = userInfoSubject.value

    /**
     * Null after clearSession until a sign-in path or storeAuthToken writes a token again.
     */
    fun getStoredToken(): String? = SettingsStore.userToken

    /** The user's local data (books, favourites, analytics) is kept in step by OfflineService. */
    fun getUserDataSyncer(): OfflineService = OfflineService

    val storedToken: String?
        @JvmName("storedTokenValue") get() = SettingsStore.userToken

    /**
     * The signed-out flag stays true until resetSignedOut or refreshUser lowers it.
     */
    fun signOutAndMarkFailed() {
        clearSession(true)
        signedOutSubject.onNext(true)
    }

    /**
     * markInvalid decides only whether the stored SSO flag is cleared; the token is always removed
     * and the session always becomes a guest.
     */
    fun clearSession(markInvalid: Boolean) {
        SettingsStore.userToken = null
        if (markInvalid) {
            SettingsStore.isSso = false
        }

        saveUserSession(null, createGuestUser())
        // Subscribed without handlers, so the offline sign-out work runs on its own and its
        // outcome is not reported here.
        OfflineService.onUserSignOut().subscribe()

        // saveUserSession just set the busy flag and the ConfigManager user from the guest, so
        // these three resets must come after it to take effect.
        busySubject.onNext(false)
        subscriptionSubject.onNext(AvatarData.empty())
        ConfigManager.setCurrentUser(null)
    }

    fun getActiveUserId(): String = activeUserIdSubject.value

    val activeUserId: String
        @JvmName("activeUserIdValue") get() = activeUserIdSubject.value

    fun currentUserId(): String = activeUserIdSubject.value

    fun getUserId(): String = activeUserIdSubject.value

    /**
     * Unlike observeUserId there is no distinctUntilChanged, so every saveUserSession emits, even
     * for the same id.
     */
    fun observeActiveUserId(): ObservableWrapper<String> = activeUserIdSubject.wrap()

    fun resetSignedOut() {
        signedOutSubject.onNext(false)
    }

    fun resetRefreshing() {
        refreshingSubject.onNext(false)
    }

    /**
     * Starts a launch with neither the signed-out nor the refreshing flag raised from an earlier
     * session.
     */
    fun refreshUser() {
        resetSignedOut()
        resetRefreshing()
    }

    /**
     * Raised only by handleLoginResult, for an SSO user with a remembered login whose refresh
     * returned no data.
     */
    private fun markRefreshing() {
        refreshingSubject.onNext(true)
    }

    /**
     * Calls skolonSignIn with the code. On success the model is applied before the subscriber
     * receives the result, so the session is already saved when it arrives; a failure Either
     * passes through and leaves the session unchanged.
     */
    fun confirmSignUp(code: String) =
        userService.skolonSignIn(code)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.success?.let { applyUserModel(it) } }

    /**
     * Forwards to getStatus with the email and leaves the session untouched.
     */
    fun requestPasswordReset(email: String) = userService.getStatus(email)

    /**
     * Same flow as confirmSignUp, with k12NetSignIn as the token source.
     */
    fun verifyEmailCode(code: String) =
        userService.k12NetSignIn(code)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.success?.let { applyUserModel(it) } }

    /**
     * Same flow as confirmSignUp, with classLinkSignIn as the token source.
     */
    fun redeemCode(code: String) =
        userService.classLinkSignIn(code)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.success?.let { applyUserModel(it) } }

    /**
     * Same flow as confirmSignUp, with zalvarixSignIn as the token source.
     */
    fun signInWithCode(code: String) =
        userService.zalvarixSignIn(code)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.success?.let { applyUserModel(it) } }

    /**
     * Same flow as confirmSignUp, with uniloginSignIn as the token source.
     */
    fun signIn(encodedUser: String) =
        userService.uniloginSignIn(encodedUser)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.success?.let { applyUserModel(it) } }

    /**
     * Reads the session first. The parameters arrive as productId then purchaseToken, while
     * verifyPurchaseForUser takes purchaseToken first, so the call swaps their order.
     */
    fun verifyPurchase(
        productId: String,
        purchaseToken: String,
        androidPackageName: String,
        signature: String,
        jws: String
    ) =
        getUserInfoOnce()
            .flatMap { verifyPurchaseForUser(purchaseToken, productId, androidPackageName, signature, jws, it) }

    /**
     * Only a session with an account model is verified; a guest session gets an empty Optional
     * without any network call.
     */
    private fun verifyPurchaseForUser(
        purchaseToken: String,
        productId: String,
        androidPackageName: String,
        signature: String,
        jws: String,
        userInfo: UserInfo
    ) =
        if (userInfo.originalUser != null) {
            // Android purchases are verified with the store receipt, other platforms with the signed transaction
            singleOf(Platform.platformName == "Android")
                .flatMap { isAndroid ->
                    if (isAndroid) {
                        // The Android path sends the purchase token, product id, package name and
                        // signature; the signed transaction is not used.
                        userService.updateAndroidSubscription(purchaseToken, productId, androidPackageName, signature)
                    } else {
                        // The non-Android path sends only the signed transaction.
                        userService.updateIosSubscription(jws)
                    }
                }
                .doOnBeforeSuccess { optionalSubscriptionModel ->
                    val subscriptionModel = optionalSubscriptionModel.value
                    // An inactive or absent subscription leaves the session unchanged, but the
                    // Optional is still passed on to the caller.
                    if (subscriptionModel != null && subscriptionModel.isSubscriptionActive) {
                        // Only the account model gains the subscription; the active user is kept,
                        // so a selected child stays selected.
                        val updatedInfo = userInfo.copy(
                            originalUser = userInfo.originalUser.withTeacherSubscription(optionalSubscriptionModel.value)
                        )
                        saveUserSession(updatedInfo.originalUser, updatedInfo.activeUser)
                    }
                }
        } else {
            // The guest result, emitted without contacting the service.
            singleOf(Optional<Subscription>(null))
        }

    /**
     * Three outcomes. A Failure gives a guest session. A result with no value signs out in one of
     * three ways. A result with a value restores the session. Example: Idle, SSO stored,
     * rememberLogin true leads to clearSession(false), SSO kept and refreshing raised; no value
     * with rememberLogin false leads to clearSession(true).
     */
    private fun handleLoginResult(rememberLogin: Boolean, result: Outcome<Pair<UserModel, UserModel>>) {
        if (result is Outcome.Failure) {
            // Only the session is replaced here; the stored token and the signed-out flag are left
            // as they are.
            saveUserSession(null, createGuestUser())
        } else if (result.value == null) {
            if (result is Outcome.Idle && SettingsStore.isSso) {
                // SSO users are not signed out when no user data comes back
                clearSession(false)
                if (rememberLogin) markRefreshing()
            } else if (rememberLogin) signOutAndMarkFailed()
            else clearSession(true)

            // clearSession and signOutAndMarkFailed already ran their own resets; these lines
            // repeat them after every no-value branch.
            busySubject.onNext(false)
            subscriptionSubject.onNext(AvatarData.empty())
            ConfigManager.setCurrentUser(null)
        } else {
            // Read before saveUserSession, because saveUserSession overwrites activeReaderId with
            // the id being saved.
            val activeId = SettingsStore.activeReaderId
            // The first model becomes the account model; the second supplies the token and the
            // children to match against.
            val first = result.value!!.first
            val second = result.value!!.second
            SettingsStore.userToken = second.token

            // Continue with the previously active child if it still exists, otherwise with the parent
            val activeChild = second.consumerData.children.firstOrNull { it.id == activeId }
            // Example: stored id c2 and children c1 and c2 resume on c2; if c2 is gone, the second
            // model itself becomes the active user.
            if (activeChild != null) {
                saveUserSession(first, activeChild)
            } else {
                saveUserSession(first, second)
            }
        }

        // Runs after every branch, failures included, so the avatar data is reloaded, or reset to
        // empty, for whichever session was saved.
        observeSubscriptions().subscribe()
    }

    /**
     * Service errors become false. Only a confirmed deletion signs out, and it raises the
     * signed-out flag.
     */
    fun deleteAccount(): Single<Boolean> =
        userService.deleteAccount()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { false }
            .map { deleted ->
                if (deleted) {
                    signOutAndMarkFailed()
                    true
                } else {
                    false
                }
            }

    /**
     * Local flags change only after the service reports success; false leaves the session
     * unchanged, and an error reaches the subscriber without touching it.
     */
    fun updateUserPreferences(
        consume: Boolean?,
        dataConsent: Boolean?,
        profile: Boolean?
    ) =
        userService.updateUserConsents(
            consume,
            dataConsent,
            profile
        ).doOnBeforeSuccess { success ->
            if (success) {
                // Either consent makes the special offer and profile is the do-not-track choice; a
                // null argument counts as false here.
                updateUserFlags(consume == true || dataConsent == true, profile == true)
            }
        }.wrap()

    /**
     * Stores the consent flags on the current user model
     */
    private fun updateUserFlags(
        specialOffer: Boolean,
        doNotTrack: Boolean
    ) {
        // Without an account model, originalUser?.copy gives null and the session is saved with no
        // model.
        val currentUser = getCurrentUserInfo()
        saveUserSession(
            // The first flag (either offers consent) is the special offer and the second the
            // do-not-track choice.
            currentUser.originalUser?.copy(
                specialOffer = specialOffer,
                doNotTrack = doNotTrack
            ),
            currentUser.activeUser
        )
    }

    /**
     * Sends the ids through saveAvatarSelections; errors become false and the avatar subject is
     * not updated.
     */
    fun removeAccessories(accessoryIds: List<String>): Single<Boolean> =
        userService.saveAvatarSelections(accessoryIds)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { false }

    /**
     * Calls unlockAvatarAccessory with the id; errors become false.
     */
    fun deleteAccessory(accessoryId: String): Single<Boolean> =
        userService.unlockAvatarAccessory(accessoryId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { false }

    /**
     * Calls markFreeTrialAsStarted; errors become false.
     */
    fun checkAccountStatus(): Single<Boolean> =
        userService.markFreeTrialAsStarted()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { false }

    /**
     * Runs from refreshUserSession's error path before the error reaches the subscriber.
     */
    private fun resetOnError(error: Throwable) {
        // Fall back to a guest session if retrieving the user fails
        saveUserSession(null, createGuestUser())
    }

    /**
     * Stores the token and loads the user it belongs to, failing with the given error if no user comes back
     */
    private fun <E> getUserModelForToken(
        result: Either<String, E>,
        error: E
    ): Single<Either<UserModel, E>> =
        result.success?.let { token ->
            SettingsStore.userToken = token
            // The token is persisted before the one-second coroutine delay and before getUser is
            // subscribed. If getUser then fails or returns no value, the caller gets the given
            // error but the token stays stored.
            singleFromCoroutine { delay(1000) }
                .flatMap { userService.getUser() }
                .map<Outcome<Pair<UserModel, UserModel>>, Either<UserModel, E>> { userModelPair ->
                    if (userModelPair.value != null) {
                        // Only the first model of the pair is returned; the second is dropped.
                        Either.success(userModelPair.value!!.first)
                    } else {
                        // A load with no value, such as an Idle outcome, maps to the given error
                        // as well.
                        Either.failure(error)
                    }
                }
                .onErrorReturn { Either.failure(error) }
        } ?: singleOf(Either.failure(result.failure))

    /**
     * Creates the child when it has no id yet, otherwise updates it
     */
    fun loadChildSubscriptions(child: Child): Single<Boolean> =
        if (child.id.isEmpty()) {
            // Both branches pass the returned list to updateSubscriptionList, so the result is
            // true only when a list came back; service errors are not caught here.
            userService.createProfile(child).map {
                updateSubscriptionList(it)
            }
        } else {
            userService.updateProfile(child).map {
                updateSubscriptionList(it)
            }
        }

    /**
     * Returns whether a list was present, even when there was no account model to store it on.
     */
    private fun updateSubscriptionList(optionalList: Optional<List<Child>?>): Boolean {
        // Replace the children of the current user model with the returned list
        if (optionalList.isPresent()) {
            val currentUser = getCurrentUserInfo()
            // With no account model the copy gives null and the session is saved without one; with
            // a model lacking consumer data, ConsumerData.getEmpty() is stored instead of the
            // returned list.
            saveUserSession(
                currentUser.originalUser?.copy(
                    consumerData = currentUser.originalUser?.consumerData?.copy(
                        children = optionalList.value!!
                    ) ?: ConsumerData.getEmpty()
                ), currentUser.activeUser
            )
        }

        return optionalList.isPresent()
    }

    /**
     * Setting isSso is what lets handleLoginResult keep an SSO user signed in when a refresh
     * returns nothing.
     */
    fun storeAuthToken(token: String) {
        SettingsStore.userToken = token
        SettingsStore.isSso = true
    }

    /**
     * This and the next few calls only forward to userService and leave the session untouched.
     */
    fun changePassword(oldPass: String, newPass: String) =
        userService.changePassword(oldPass, newPass)

    fun changePasswordWithToken(
        identifier: String,
        token: String,
        password: String
    ) =
        userService.resetPasswordByToken(identifier, token, password)

    /**
     * Calls sendVerificationCode with the identifier.
     */
    fun fetchUserByIdentifier(identifier: String) =
        userService.sendVerificationCode(identifier)

    fun verifyIdentityToken(identifier: String, token: String) =
        userService.verifyResetPasswordToken(identifier, token)

    /**
     * Calls validateParentGateway with the level.
     */
    fun loadCatalogPage(level: Int) = userService.validateParentGateway(level)

    /**
     * Completes once the token switch and session save succeed; the UserInfo snapshot emitted on
     * the way is dropped by asCompletable.
     */
    fun updateUserInfo(user: User): Completable =
        getUserInfoOnce()
            .flatMap { refreshUserToken(user, it) }
            .asCompletable()

    /**
     * Refreshes the token of the given user and stores the result in the session.
     * A child keeps the parent's user model, so only a parent gets the new token copied onto its model.
     */
    private fun refreshUserToken(user: User, current: UserInfo): Single<UserInfo> {
        // A guest session has no account model and falls through to the error at the end.
        if (current.originalUser != null) {
            // Any error from switchProfile is replaced by a generic Exception, so the offline
            // branch below is reached only when switchProfile emits a failed Result.
            return userService.switchProfile(user.id)
                .onErrorResumeNext {
                    singleOfError(Exception("Retrieving the token failed"))
                }.flatMap { result ->
                    val token = result.getOrNull()
                    if (result.isSuccess && !token.isNullOrEmpty()) {
                        SettingsStore.userToken = token

                        // A child becomes the active user under the unchanged account model; a
                        // parent gets the new token copied onto its model, which fills both slots.
                        if (user.role == UserRole.CHILD) {
                            saveUserSession(current.originalUser, user)
                        } else {
                            current.originalUser!!.copy(token = token).let {
                                saveUserSession(it, it)
                            }
                        }
                    } else {
                        // Only an OfflineException carries on without a new token. Any other
                        // failure, or a success with a null or empty token, throws and fails the
                        // Single.
                        if (result.exceptionOrNull() !is OfflineException) {
                            throw Exception("New token was empty")
                        }

                        if (user.role == UserRole.CHILD) {
                            saveUserSession(current.originalUser, user)
                        } else {
                            saveUserSession(current.originalUser, current.originalUser!!)
                        }
                    }

                    // Emits the session as it was before the switch, not the one just saved.
                    singleOf(current)
                }
        }
        return singleOfError(Exception("Original User Model was not found"))
    }

    /**
     * Returns the service result as is and saves no session; without an attribution tracker an
     * empty tracking id is sent.
     */
    fun signUpWithEmail(
        email: String, password: String, teacherSubscription: Boolean
    ) =
        userService.createFamilyAccountUsingEmail(
            email,
            password,
            teacherSubscription,
            SharedModuleConfiguration.language,
            AttributionTracker.current?.trackingId ?: ""
        )

    /**
     * The pre-create call returns a pair whose second part is a token. Example: (x, null) emits
     * (x, null) without loading a user; with a token, the loaded model fills the second slot and
     * is applied. A failed load keeps the first part and null.
     */
    fun signInWithEmail(email: String, password: String) =
        userService.preCreateTeacherAccountUsingEmail(email, password)
            .flatMap { result ->
                result.second?.let { token ->
                    getUserModelForToken(Either.success(token), Exception())
                        .map { apiResult ->
                            apiResult.success?.let { Pair(result.first, it) } ?: Pair(result.first, null)
                        }
                } ?: singleOf(Pair(result.first, null))
            }
            .doOnBeforeSuccess { result -> result.second?.let { applyUserModel(it) } }
            .wrap()

    /**
     * Same flow as confirmSignUp with the identifier and password, wrapped for platform callers.
     */
    fun signInWithPassword(
        identifier: String, password: String
    ) =
        userService.signIn(identifier, password)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.success?.let { applyUserModel(it) } }
            .wrap()

    /**
     * Same flow as signInWithPassword with the provider token as credentials.
     */
    fun signInWithSocialToken(
        provider: LoginProvider, token: String
    ) =
        userService.signInWithSocial(provider, token)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.success?.let { applyUserModel(it) } }
            .wrap()

    /**
     * Creates the account, loads the user for the returned token through handleSignUpResult, and
     * applies the model before the result is delivered.
     */
    fun registerWithEmail(
        email: String,
        password: String,
        teacherSubscription: Boolean,
        countryCode: String,
        timezone: String,
        firstName: String?,
        lastName: String?,
        role: String?,
        schoolName: String?,
        schoolAddress: String?,
        schoolZipCode: String?,
        schoolCity: String?,
        gPlacesId: String?,
        gSessionToken: String?
    ) =
        userService.createTeacherAccountUsingEmail(
            email,
            password,
            teacherSubscription,
            countryCode,
            AttributionTracker.current?.trackingId ?: "",
            timezone,
            firstName,
            lastName,
            role,
            schoolName,
            schoolAddress,
            schoolZipCode,
            schoolCity,
            gPlacesId,
            gSessionToken
        ).flatMap {
            // A failed Result becomes a failure Either carrying its exception, so nothing is
            // applied.
            handleSignUpResult(it)
        }.doOnBeforeSuccess { result ->
            result.success?.let { applyUserModel(it) }
        }.wrap()

    /**
     * Returns the service result as is and saves no session.
     */
    fun registerWithSocialToken(
        provider: LoginProvider, token: String, teacherSubscription: Boolean
    ) = userService.createFamilyAccountUsingSocial(
        provider,
        token,
        teacherSubscription,
        SharedModuleConfiguration.language,
        AttributionTracker.current?.trackingId ?: ""
    )

    /**
     * Same flow as registerWithEmail, with the provider and its token instead of email and
     * password.
     */
    fun registerWithProviderDetails(
        provider: LoginProvider,
        token: String,
        teacherSubscription: Boolean,
        countryCode: String,
        timezone: String,
        firstName: String?,
        lastName: String?,
        role: String?,
        schoolName: String?,
        schoolAddress: String?,
        schoolZipCode: String?,
        schoolCity: String?,
        gPlacesId: String?,
        gSessionToken: String?
    ) =
        userService.createTeacherAccountUsingSocial(
            provider,
            token,
            teacherSubscription,
            countryCode,
            AttributionTracker.current?.trackingId ?: "",
            timezone,
            firstName,
            lastName,
            role,
            schoolName,
            schoolAddress,
            schoolZipCode,
            schoolCity,
            gPlacesId,
            gSessionToken
        ).flatMap {
            // Same token-to-model step as registerWithEmail.
            handleSignUpResult(it)
        }.doOnBeforeSuccess { result ->
            result.success?.let { applyUserModel(it) }
        }.wrap()

    /**
     * Loads the user model for the token returned by a sign up call
     */
    private fun handleSignUpResult(result: Result<String>): Single<Either<UserModel, Throwable>> =
        result.getOrNull()?.let { token ->
            getUserModelForToken<Throwable>(Either.success(token), Exception())
        } ?: singleOf(Either.failure(result.exceptionOrNull() ?: Exception()))

    /**
     * Same pair handling as signInWithEmail, with the provider pre-create call.
     */
    fun loginWithProvider(provider: LoginProvider, token: String) =
        userService.preCreateTeacherAccountUsingSocial(provider, token)
            .flatMap { result ->
                result.second?.let { userToken ->
                    getUserModelForToken(Either.success(userToken), Exception())
                        .map { apiResult ->
                            apiResult.success?.let { Pair(result.first, it) } ?: Pair(result.first, null)
                        }
                } ?: singleOf(Pair(result.first, null))
            }
            .doOnBeforeSuccess { result -> result.second?.let { applyUserModel(it) } }
            .wrap()

    /**
     * Order matters: offline recovery runs first, so handleLoginResult sees a saved user instead
     * of the offline failure. The session is updated before the subscriber gets the result, and an
     * error instead resets to a guest.
     */
    fun refreshUserSession(
        rememberLogin: Boolean
    ) =
        userService.getUser()
            .flatMap { result -> recoverOfflineUser(result) }
            .doOnBeforeSuccess { handleLoginResult(rememberLogin, it) }
            .doOnBeforeError { resetOnError(it) }

    /**
     * Despite its name, this deletes the given child's profile through fetchChildUserInfo; any
     * error becomes false.
     */
    fun fetchChildSession(child: Child): Single<Boolean> =
        userInfoSubject
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .take(1)
            .firstOrError()
            .flatMap { fetchChildUserInfo(child, it) }
            .onErrorReturn { false }

    /**
     * Only a Failure caused by an OfflineException is rewritten; every other outcome passes
     * through unchanged.
     */
    private fun recoverOfflineUser(result: Outcome<Pair<UserModel, UserModel>>): Single<Outcome<Pair<UserModel, UserModel>>> {
        if (result is Outcome.Failure && result.error is OfflineException) {
            // When offline, continue with the saved user and the stored token
            return OfflineService.getUserDataOrNull().flatMap { savedUser ->
                if (savedUser == null) {
                    singleOf(result)
                } else {
                    // The stored token wins over the saved one. Example: saved token a and stored
                    // token b log in with b; with no stored token, a is used. The saved user fills
                    // both slots.
                    val userToLogIn = savedUser.copy(token = getStoredToken() ?: savedUser.token)
                    singleOf(Outcome.Success(Pair(userToLogIn, userToLogIn)))
                }
            }
        }
        return singleOf(result)
    }

    /**
     * A guest session returns false without calling the service.
     */
    private fun fetchChildUserInfo(child: Child, user: UserInfo): Single<Boolean> {
        if (user.originalUser != null) {
            // After the child list is replaced, the session is read again so the account model
            // includes that update. The account model then becomes the active user and its token
            // is restored.
            return userService.deleteProfile(child)
                .map { optionalData -> updateSubscriptionList(optionalData) }
                .flatMap { updated ->
                    if (updated) {
                        // Switch the session back to the parent user model
                        userInfoSubject
                            .subscribeOn(ioScheduler)
                            .observeOn(mainScheduler)
                            .take(1)
                            .firstOrError()
                            .flatMap { userInfo ->
                                val activeUser = userInfo.originalUser
                                if (activeUser != null) {
                                    SettingsStore.userToken = activeUser.token
                                    saveUserSession(activeUser, activeUser)
                                    singleOf(true)
                                } else {
                                    singleOf(false)
                                }
                            }
                    } else {
                        singleOf(false)
                    }
                }
        }
        return singleOf(false)
    }

    /**
     * Despite its name, this yields the active user's favourite book covers.
     */
    val currentUserModel: SingleWrapper<List<Cover>>
        get() = getUserInfoOnce()
            .flatMap { userInfo ->
                userService.getFavoriteBooks().flatMap { result ->
                    if (result.isSuccess) {
                        // mapNotNull drops items that toBookCover cannot map. The online list is
                        // written to the offline store before it is emitted.
                        val covers = result.getOrDefault(emptyList()).mapNotNull { it.toBookCover() }
                        // Covers loaded online are saved under the user's id, so they can be read
                        // back later when the device is offline.
                        OfflineService.addOrUpdateFavoriteBooks(covers, userInfo.activeUser.id)
                            .map { covers }
                    } else if (result.exceptionOrNull() is OfflineException) {
                        // Offline covers are disabled unless the book is downloaded
                        OfflineService.getFavoriteBooksForUser(userInfo.activeUser.id)
                            .map { covers ->
                                covers.map { it.copy(showNoWifiOverlay = !BookDownloadCache.isBookDownloaded(it.permanentId)) }
                            }
                    } else {
                        // Failures other than being offline give an empty list without reading the
                        // offline store.
                        singleOf(emptyList())
                    }
                }
            }
            .wrap()

    /**
     * The side effect is inside map, so the avatar subject changes only when the result is
     * subscribed; errors and empty results both reset it to empty.
     */
    fun observeSubscriptions() =
        userService.userGamificationInfo()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn {
                Optional(null)
            }.map { optional ->
                optional.value?.let { subscriptionSubject.onNext(it.icon) }
                    ?: subscriptionSubject.onNext(AvatarData.empty())
                optional
            }.wrap()

    /**
     * Same as observeSubscriptions but from avatarEditingData and unwrapped; it too updates the
     * subject only when subscribed.
     */
    fun loadSubscriptions() =
        userService.avatarEditingData()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn {
                Optional(null)
            }.map { optional ->
                optional.value?.let { subscriptionSubject.onNext(it.avatarData) }
                    ?: subscriptionSubject.onNext(AvatarData.empty())
                optional
            }

    /**
     * Used by every sign-in path: the model becomes both account and active user, and the avatar
     * load is started without waiting for it.
     */
    private fun applyUserModel(userModel: UserModel) {
        SettingsStore.userToken = userModel.token
        saveUserSession(userModel, userModel)
        observeSubscriptions().subscribe()
    }

    /**
     * activeReaderId is persisted first so handleLoginResult can resume this user later. The id
     * and session subjects emit before the book refresh and offline save start, and both of those
     * run unobserved.
     */
    private fun saveUserSession(userModel: UserModel?, user: User) {
        SettingsStore.activeReaderId = user.id
        activeUserIdSubject.onNext(user.id)
        userInfoSubject.onNext(UserInfo(userModel, user))

        SharedBookService.instance.refresh()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe()
        // Guest sessions pass a null model and leave the offline user store alone.
        if (userModel != null) {
            OfflineService.addOrUpdateUser(userModel)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe()
        }

        // Busy follows the saved user's role; clearSession and handleLoginResult later force it to
        // false after a guest save.
        busySubject.onNext(isRegisteredRole(user.role))
        ConfigManager.setCurrentUser(user)
        ConfigManager.syncUser(user).subscribe()
    }
}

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
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.offline.OfflineException
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.services.DownloadManager
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.AttributionTracker
import com.quasadex.shared.user.errors.UserSignInError
import kotlinx.coroutines.delay
import rx.wrapObservable
import state.valueSubject
import app.common.Optional

object SharedUserManager {
    val instance get() = this


    private val userService = UserService()

    /**
     * The session starts as a guest with no account model, so subscribers always receive a value
     * right away.
     */
    private val userInfoSubject = valueSubject(UserInfo(null, createGuestUser()))
    private val refreshingSubject = valueSubject(false)
    private val signedOutSubject = valueSubject(false)
    private val busySubject = valueSubject(false)
    private val subscriptionSubject = valueSubject(AvatarData.empty())

    @JvmStatic
    val listSubject = valueSubject(emptyList<Any>())

    // Forwards every list emitted by listSubject to the subscriber
    private val listObservable = wrapObservable(
        observable<List<Any>> { emitter ->
            listSubject.subscribe(onNext = { list -> emitter.onNext(list) })
        }
    )

    private val activeUserIdSubject = valueSubject("")

    fun createGuestUser(): AnonymousUser {
        // An anonymous id is created once and then stored, so every guest session on the device
        // reuses the same id until the stored one is cleared.
        SettingsStore.anonymousUserId?.let { return AnonymousUser(it) }
        val newId = AnonymousUser.generateId()
        SettingsStore.anonymousUserId = newId
        return AnonymousUser(newId)
    }

    /**
     * distinctUntilChanged means a child switch or token update for the same user does not emit
     * again.
     */
    fun observeUserId(): ObservableWrapper<String> =
        userInfoSubject
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .map { it.originalUser.id }
            .distinctUntilChanged()
            .wrap()

    fun observeBusy(): ObservableWrapper<Boolean> = busySubject.wrap()

    fun observeSignedOut(): ObservableWrapper<Boolean> = signedOutSubject.wrap()

    fun observeRefreshing(): ObservableWrapper<Boolean> = refreshingSubject.wrap()

    fun observeUserInfo(): ObservableWrapper<UserInfo> =
        userInfoSubject
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .wrap()

    fun observeSubscriptionTier(): ObservableWrapper<AvatarData> =
        subscriptionSubject.distinctUntilChanged().wrap()

    fun getUserInfoOnce(): SingleWrapper<UserInfo> =
        userInfoSubject
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .take(1)
            .firstOrError()
            .wrap()

    fun getCurrentUserInfo(): UserInfo = userInfoSubject.value

    fun getStoredToken(): String? = SettingsStore.userToken

    fun signOutAndMarkFailed() {
        // The isSso flag is also cleared, which differs from clearSession(false).
        clearSession(true)
        signedOutSubject.onNext(true)
    }

    fun clearSession(markInvalid: Boolean) {
        SettingsStore.userToken = null
        if (markInvalid) {
            SettingsStore.isSso = false
        }

        // Both counters start again from zero for the next signed-in user.
        SettingsStore.sessionCounter = 0
        SettingsStore.launchCounter = 0

        saveUserSession(null, createGuestUser())
        OfflineService.clearData().subscribe()

        busySubject.onNext(false)
        subscriptionSubject.onNext(AvatarData.empty())
        ConfigManager.setCurrentUser(null)
    }

    fun getActiveUserId(): String = activeUserIdSubject.value

    fun resetSignedOut() {
        signedOutSubject.onNext(false)
    }

    fun resetRefreshing() {
        refreshingSubject.onNext(false)
    }

    private fun markRefreshing() {
        refreshingSubject.onNext(true)
    }

    fun confirmSignUp(code: String) =
        userService.confirmSignUp(code)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.value?.let { applyUserModel(it) } }

    fun requestPasswordReset(email: String) = userService.requestPasswordReset(email).wrap()

    fun verifyEmailCode(code: String) =
        userService.verifyEmailCode(code)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.value?.let { applyUserModel(it) } }

    fun redeemCode(code: String) =
        userService.redeemCode(code)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.value?.let { applyUserModel(it) } }

    fun signInWithCode(code: String) =
        userService.signInWithCode(code)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.value?.let { applyUserModel(it) } }

    fun signInWithEncodedUser(encodedUser: String) =
        userService.signInWithEncodedUser(encodedUser)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.value?.let { applyUserModel(it) } }

    fun verifyPurchase(
        productId: String,
        purchaseToken: String,
        androidPackageName: String,
        signature: String,
        jws: String
    ) =
        getUserInfoOnce()
            .flatMap { verifyPurchaseForUser(purchaseToken, productId, androidPackageName, signature, jws, it) }

    private fun verifyPurchaseForUser(
        purchaseToken: String,
        productId: String,
        androidPackageName: String,
        signature: String,
        jws: String,
        userInfo: UserInfo
    ) =
        if (userInfo.activeUser != null) {
            // Android purchases are verified with the store receipt, other platforms with the signed transaction
            singleOf(Platform.name == "Android")
                .flatMap { isAndroid ->
                    if (isAndroid) {
                        userService.verifyPurchase(purchaseToken, productId, androidPackageName, signature)
                    } else {
                        userService.verifyPurchaseJws(jws)
                    }
                }
                .doOnBeforeSuccess { optionalSubscriptionModel ->
                    val subscriptionModel = optionalSubscriptionModel.value
                    // The session is only updated when the verified subscription is active; an
                    // inactive or missing result is still passed on to the caller.
                    if (subscriptionModel != null && isActive(subscriptionModel)) {
                        val updatedInfo = userInfo.copy(
                            activeUser = withSubscription(userInfo.activeUser, optionalSubscriptionModel.value)
                        )
                        saveUserSession(updatedInfo.activeUser, updatedInfo.originalUser)
                    }
                }
        } else {
            // Guests have no account model to attach a subscription to, so this returns an empty
            // Optional without calling the service.
            singleOf(Optional(null))
        }

    private fun handleLoginResult(rememberLogin: Boolean, result: UserFetchResult) {
        // A failed fetch falls back to a guest session but leaves the stored token and counters
        // alone, unlike the sign-out paths below.
        if (result is UserFetchResult.Failure) {
            saveUserSession(null, createGuestUser())
        } else if (result.data == null) {
            // An empty result for an SSO session keeps isSso set, since clearSession(false) skips
            // that reset, and only raises the refreshing flag when the login is remembered.
            if (result is UserFetchResult.Empty && SettingsStore.isSso) {
                // SSO users are not signed out when no user data comes back
                clearSession(false)
                if (rememberLogin) markRefreshing()
            } else if (rememberLogin) signOutAndMarkFailed()
            else clearSession(true)

            // These three resets repeat what clearSession already does, so they also hold on the
            // path where the session was cleared.
            busySubject.onNext(false)
            subscriptionSubject.onNext(AvatarData.empty())
            ConfigManager.setCurrentUser(null)
        } else {
            val activeId = SettingsStore.activeReaderId
            // data.first is stored as the account model and data.second is used for the token and
            // the children, so in the offline path both slots hold the same saved user.
            val first = result.data!!.first
            val second = result.data!!.second
            SettingsStore.userToken = second.token

            // Continue with the previously active child if it still exists, otherwise with the parent
            val activeChild = findChild(second.consumerData.children, activeId)
            // The active child is matched by SettingsStore.activeReaderId, the id saveUserSession
            // wrote last time; if no child has that id the parent becomes the active user.
            if (activeChild != null) {
                saveUserSession(first, activeChild)
            } else {
                saveUserSession(first, second)
            }
        }

        // Runs on every result, including failures, so the avatar data is reloaded or reset to
        // empty after each login attempt.
        getAvatarEditingStatus().subscribe()
    }

    fun deleteAccount(): Single<Boolean> =
        userService.deleteAccount()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { false }
            .map { deleted ->
                if (deleted) {
                    // Deleting the account signs the user out and raises the signed-out flag; a
                    // failed or refused deletion leaves the session unchanged.
                    signOutAndMarkFailed()
                    true
                } else {
                    false
                }
            }

    fun updateUserConsentsFlow(
        consume: Boolean?,
        dataConsent: Boolean?,
        profile: Boolean?
    ) =
        userService.updateConsents(
            consume,
            dataConsent,
            profile
        ).doOnBeforeSuccess { success ->
            if (success) {
                // The consent and data flags are merged into one teacherSubscription value; a null
                // argument counts as false here.
                updateUserFlags(consume == true || dataConsent == true, profile == true)
            }
        }.wrap()

    /**
     * Stores the consent flags on the current user model
     */
    private fun updateUserFlags(
        dataConsent: Boolean,
        specialOffer: Boolean
    ) {
        // Without an account model, activeUser?.copy gives null and the session is saved with no
        // model.
        val currentUser = getCurrentUserInfo()
        saveUserSession(
            currentUser.activeUser?.copy(
                specialOffer = specialOffer,
                teacherSubscription = dataConsent
            ),
            currentUser.originalUser
        )
    }

    fun updateUserAccessories(accessoryIds: List<String>): Single<Boolean> =
        userService.updateAccessories(accessoryIds)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { false }

    fun deleteAccessory(accessoryId: String): Single<Boolean> =
        userService.deleteAccessory(accessoryId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { false }

    fun sendVerificationEmail(): Single<Boolean> =
        userService.sendVerificationEmail()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { false }

    private fun resetOnError(error: Throwable) {
        // Fall back to a guest session if retrieving the user fails
        saveUserSession(null, createGuestUser())
    }

    /**
     * Stores the token and loads the user it belongs to, failing with the given error if no user comes back
     */
    private fun getUserModelForToken(
        result: Either<String>,
        error: Any
    ): Single<Either<UserModel>> =
        result.value?.let { token ->
            SettingsStore.userToken = token
            // The token is written to SettingsStore before this one second wait, so the fetchUser
            // call that follows runs with the new token in place.
            singleFromCoroutine { delay(1000) }
                .flatMap { userService.fetchUser() }
                .map { userModelPair ->
                    if (userModelPair.data != null) {
                        Either.success(userModelPair.data!!.first)
                    } else {
                        // A fetch that returns no data fails with the error passed in by the
                        // caller, not with a null value, so callers only apply a user model when
                        // one exists.
                        Either.failure(error)
                    }
                }
                .onErrorReturn { Either.failure(error) }
        } ?: singleOf(Either.failure(result.error))

    /**
     * Creates the child when it has no id yet, otherwise updates it
     */
    fun getStatusFor(child: Child): Single<Boolean> =
        if (child.id.isEmpty()) {
            userService.createChild(child).map {
                updateSubscriptionList(it)
            }
        } else {
            userService.updateChild(child).map {
                updateSubscriptionList(it)
            }
        }

    private fun updateSubscriptionList(optionalList: Optional<List<Child>>): Boolean {
        // Replace the children of the current user model with the returned list
        if (optionalList.isPresent) {
            val currentUser = getCurrentUserInfo()
            saveUserSession(
                currentUser.activeUser?.copy(
                    consumerData = currentUser.activeUser?.consumerData?.copy(
                        children = optionalList.value!!
                    ) ?: ConsumerData.empty()
                ), currentUser.originalUser
            )
        }

        // Returns false when the service gave no list; in that case the session is not touched.
        return optionalList.isPresent
    }

    fun storeAuthToken(token: String) {
        SettingsStore.userToken = token
        SettingsStore.isSso = true
    }

    fun changePassword(oldPass: String, newPass: String) =
        userService.changePassword(oldPass, newPass).wrap()

    fun changePasswordWithToken(
        identifier: String,
        token: String,
        password: String
    ) =
        userService.changePasswordWithToken(identifier, token, password).wrap()

    fun requestResetCode(identifier: String) =
        userService.requestResetCode(identifier).wrap()

    fun verifyResetCode(identifier: String, token: String) =
        userService.verifyResetCode(identifier, token).wrap()

    fun updateLevel(level: Int) = userService.updateLevel(level)

    fun updateUserInfo(user: User): Completable =
        getUserInfoOnce()
            .flatMap { refreshUserToken(user, it) }
            .asCompletable()

    /**
     * Refreshes the token of the given user and stores the result in the session.
     * A child keeps the parent's user model, so only a parent gets the new token copied onto its model.
     */
    private fun refreshUserToken(user: User, current: UserInfo): Single<UserInfo> {
        // Without an account model there is nothing to copy a token onto, so the call fails right
        // away without contacting the service.
        if (current.activeUser != null) {
            return userService.refreshToken(user.id)
                .onErrorResumeNext {
                    singleOfError(Exception("Retrieving the token failed"))
                }.flatMap { result ->
                    val token = result.getOrNull()
                    // A result that succeeds but carries an empty token is treated as a failure.
                    if (result.isSuccess && !token.isNullOrEmpty()) {
                        SettingsStore.userToken = token

                        // A child is stored as the active user next to the parent's model, which
                        // keeps the old token; only a parent model gets the new token copied onto
                        // it.
                        if (user.role == UserRole.CHILD) {
                            saveUserSession(current.activeUser, user)
                        } else {
                            current.activeUser!!.copy(token = token).let {
                                saveUserSession(it, it)
                            }
                        }
                    } else {
                        // An offline failure does not abort; the session is saved again with the
                        // existing token, so the user can go on working offline.
                        if (result.exceptionOrNull() !is OfflineException) {
                            throw Exception("New token was empty")
                        }

                        if (user.role == UserRole.CHILD) {
                            saveUserSession(current.activeUser, user)
                        } else {
                            saveUserSession(current.activeUser, current.activeUser!!)
                        }
                    }

                    // The Single always emits the UserInfo read before the refresh, not the one
                    // saved above.
                    singleOf(current)
                }
        }
        return singleOfError(Exception("Original User Model was not found"))
    }

    fun signUpWithEmail(
        email: String, password: String, teacherSubscription: Boolean
    ) =
        userService.signUp(
            email,
            password,
            teacherSubscription,
            ConfigManager.language,
            AttributionTracker.current?.trackingId ?: ""
        ).wrap()

    fun signInWithEmail(email: String, password: String) =
        userService.signInWithEmail(email, password)
            .flatMap { result ->
                result.second?.let { token ->
                    getUserModelForToken(Either.success(token), Exception())
                        .map { apiResult ->
                            apiResult.value?.let { Pair(result.first, it) } ?: Pair(result.first, null)
                        }
                } ?: singleOf(Pair(result.first, null))
            }
            .doOnBeforeSuccess { result -> result.second?.let { applyUserModel(it) } }
            .wrap()

    fun signInWithPassword(
        identifier: String, password: String
    ) =
        userService.signIn(identifier, password)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.value?.let { applyUserModel(it) } }
            .wrap()

    fun signInWithSocialToken(
        provider: LoginProvider, token: String
    ) =
        userService.signInWithSocialToken(provider, token)
            .flatMap { getUserModelForToken(it, UserSignInError.GENERIC) }
            .doOnBeforeSuccess { result -> result.value?.let { applyUserModel(it) } }
            .wrap()

    fun registerWithEmail(
        email: String,
        password: String,
        teacherSubscription: Boolean,
        countryCode: String,
        timezone: String,
        marketingOptin: String?,
        platform: String?,
        locationLatitude: String?,
        locationLongitude: String?,
        adultMode: String?,
        sso: String?,
        language: String?,
        sex: String?,
        dob: String?
    ) =
        userService.register(
            email,
            password,
            teacherSubscription,
            countryCode,
            AttributionTracker.current?.trackingId ?: "",
            timezone,
            marketingOptin,
            platform,
            locationLatitude,
            locationLongitude,
            adultMode,
            sso,
            language,
            sex,
            dob
        ).flatMap {
            handleSignUpResult(it)
        }.doOnBeforeSuccess { result ->
            result.value?.let { applyUserModel(it) }
        }.wrap()

    fun registerWithSocialToken(
        provider: LoginProvider, token: String, teacherSubscription: Boolean
    ) = userService.registerWithSocialToken(
        provider,
        token,
        teacherSubscription,
        ConfigManager.language,
        AttributionTracker.current?.trackingId ?: ""
    ).wrap()

    fun registerWithEmailDetails(
        provider: LoginProvider,
        token: String,
        teacherSubscription: Boolean,
        countryCode: String,
        timezone: String,
        marketingOptin: String?,
        platform: String?,
        latitude: String?,
        longitude: String?,
        adultMode: String?,
        sso: String?,
        language: String?,
        sex: String?,
        dob: String?
    ) =
        userService.registerWithProvider(
            provider,
            token,
            teacherSubscription,
            countryCode,
            AttributionTracker.current?.trackingId ?: "",
            timezone,
            marketingOptin,
            platform,
            latitude,
            longitude,
            adultMode,
            sso,
            language,
            sex,
            dob
        ).flatMap {
            handleSignUpResult(it)
        }.doOnBeforeSuccess { result ->
            result.value?.let { applyUserModel(it) }
        }.wrap()

    /**
     * Loads the user model for the token returned by a sign up call
     */
    private fun handleSignUpResult(result: Result<String>): Single<Either<UserModel>> =
        result.getOrNull()?.let { token ->
            getUserModelForToken(Either.success(token), Exception())
        } ?: singleOf(Either.failure(result.exceptionOrNull() ?: Exception()))

    fun loginWithProvider(provider: LoginProvider, token: String) =
        userService.loginWithProvider(provider, token)
            .flatMap { result ->
                result.second?.let { userToken ->
                    getUserModelForToken(Either.success(userToken), Exception())
                        .map { apiResult ->
                            apiResult.value?.let { Pair(result.first, it) } ?: Pair(result.first, null)
                        }
                } ?: singleOf(Pair(result.first, null))
            }
            .doOnBeforeSuccess { result -> result.second?.let { applyUserModel(it) } }
            .wrap()

    fun getUserInfoIfSignedInDeferred(
        rememberLogin: Boolean
    ) =
        userService.fetchUser()
            .flatMap { result -> recoverOfflineUser(result) }
            .doOnBeforeSuccess { handleLoginResult(rememberLogin, it) }
            .doOnBeforeError { resetOnError(it) }

    fun fetchChildSession(child: Child): Single<Boolean> =
        userInfoSubject
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .take(1)
            .firstOrError()
            .flatMap { fetchChildUserInfo(child, it) }
            .onErrorReturn { false }

    private fun recoverOfflineUser(result: UserFetchResult): Single<UserFetchResult> {
        // Only an OfflineException triggers this recovery; any other failure is passed through to
        // handleLoginResult unchanged.
        if (result is UserFetchResult.Failure && result.error is OfflineException) {
            // When offline, continue with the saved user and the stored token
            return OfflineService.loadSavedUser().flatMap { savedUser ->
                if (savedUser == null) {
                    singleOf(result)
                } else {
                    // The token saved in SettingsStore takes priority over the one stored with the
                    // offline user, because it may have been refreshed since that user was saved.
                    val userToLogIn = savedUser.copy(token = getStoredToken() ?: savedUser.token)
                    // The saved user fills both slots of the pair, so handleLoginResult treats it
                    // as both the account model and the source of the children.
                    singleOf(UserFetchResult.Success(Pair(userToLogIn, userToLogIn)))
                }
            }
        }
        return singleOf(result)
    }

    private fun fetchChildUserInfo(child: Child, user: UserInfo): Single<Boolean> {
        if (user.activeUser != null) {
            // The session is switched back to the parent only after the service returns the
            // updated child list; a deletion that returns no list reports false.
            return userService.deleteChild(child)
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
                                val activeUser = userInfo.activeUser
                                if (activeUser != null) {
                                    // The parent's own token replaces the token of the child
                                    // session before the parent is stored as the active user.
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

    fun getUserBookCovers() =
        getUserInfoOnce()
            .flatMap { userInfo ->
                userService.getBookCovers().flatMap { result ->
                    if (result.isSuccess) {
                        // Covers loaded online are saved under the account id, so they can be read
                        // back later when the device is offline.
                        OfflineService.saveBookCovers(result.getOrDefault(emptyList()), userInfo.originalUser.id)
                            .map { result.getOrDefault(emptyList()) }
                    } else if (result.exceptionOrNull() is OfflineException) {
                        // Offline covers are disabled unless the book is downloaded
                        OfflineService.loadBookCovers(userInfo.originalUser.id)
                            .map { covers ->
                                covers.map { it.copy(isDisabled = !DownloadManager.isDownloaded(it.id)) }
                            }
                    } else {
                        // Any failure other than being offline gives an empty list, not an error.
                        singleOf(emptyList())
                    }
                }
            }
            .wrap()

    fun getAvatarEditingStatus() =
        userService.getGamificationData()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn {
                // A failed request counts as having no gamification data, so the subscription tier
                // below is reset to empty.
                Optional(null)
            }.map { optional ->
                optional.value?.let { subscriptionSubject.onNext(it.avatarData) }
                    ?: subscriptionSubject.onNext(AvatarData.empty())
                optional
            }.wrap()

    fun getAvatarProfile() =
        userService.getAvatarProfile()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn {
                Optional(null)
            }.map { optional ->
                optional.value?.let { subscriptionSubject.onNext(it.avatarData) }
                    ?: subscriptionSubject.onNext(AvatarData.empty())
                optional
            }

    private fun applyUserModel(userModel: UserModel) {
        // The token has to be stored before the session is saved, because the refresh and sync
        // calls started in saveUserSession run with the stored token.
        SettingsStore.userToken = userModel.token
        saveUserSession(userModel, userModel)
        getAvatarEditingStatus().subscribe()
    }

    private fun saveUserSession(userModel: UserModel?, user: User) {
        AnalyticsTracker.current?.setUserProperty("activeUserId", user.id)
        // The saved reader id is what handleLoginResult uses on the next launch to pick the active
        // child again.
        SettingsStore.activeReaderId = user.id
        activeUserIdSubject.onNext(user.id)
        // Observers of user info and user id are notified only after the reader id has been saved,
        // so they always see a stored id that matches.
        userInfoSubject.onNext(UserInfo(userModel, user))

        SharedBookService.instance.refresh()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe()
        if (userModel != null) {
            OfflineService.saveUser(userModel)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe()
        }

        // busy reflects whether the active user has a registered role; guests and clearSession
        // reset it to false.
        busySubject.onNext(isRegisteredRole(user.role))
        ConfigManager.setCurrentUser(user)
        // Syncing runs on every session save, including guest sessions, and its result is ignored.
        ConfigManager.syncUser(user).subscribe()
    }
}

/*
 * Exposes user account operations (sign-in through several providers, sign-up, profiles,
 * passwords, consents, avatar assets, favourites and store subscriptions) as Reaktive Singles
 * built with singleFromCoroutine over one UserRepository. Each chain runs the suspend call on
 * ioScheduler, delivers on mainScheduler, installs a private onXFailed fallback through
 * onErrorReturn, and ends with wrap(). Most methods also catch Exception inside the coroutine and
 * turn known exception types into typed results: Either failures carrying an error enum or null,
 * Outcome states, Optional(null), false, an empty string or a Result failure. The onErrorReturn
 * fallback therefore only sees what escapes that block. getUser chains its calls in a fixed order:
 * it refreshes the token, falls back to the token stored in SharedUserManager, and only then
 * fetches the user.
 */
package com.quasadex.shared.user

import com.apollographql.apollo.exception.ApolloHttpException
import com.apollographql.apollo.exception.ApolloNetworkException
import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.single.wrap
import com.quasadex.shared.apollo.safeApolloCall
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.isIoException
import com.quasadex.shared.offline.OfflineException
import com.quasadex.shared.stats.AnalyticsReporter
import com.quasadex.shared.user.errors.ChangePassError
import com.quasadex.shared.user.errors.UserSignInError
import com.quasadex.shared.user.errors.UserSignUpError
import com.quasadex.shared.user.exceptions.ChangePassInvalidOldPassException
import com.quasadex.shared.user.exceptions.ExistingPackageForSchoolException
import com.quasadex.shared.user.exceptions.ZalvarixUserNotWhitelistedException
import com.quasadex.shared.user.exceptions.MfaRequiredException
import com.quasadex.shared.user.exceptions.SchoolRequiresValidationException
import com.quasadex.shared.user.exceptions.UserAlreadyExistsException
import com.quasadex.shared.user.exceptions.UserNotAuthenticatedException
import com.quasadex.shared.user.exceptions.UserNotFoundException
import com.quasadex.shared.utils.Console
import app.common.Optional
import app.graphql.adapter.BookCoverData
import app.mapping.buildLoginUsers
import app.mapping.getTokenFrom
import app.mapping.toAppleSubscription
import app.mapping.toChildrenFromCreate
import app.mapping.toChildrenFromResponse
import app.mapping.toChildrenFromUpdate
import app.mapping.toFormFieldTypes
import app.mapping.toGoogleSubscription
import app.mapping.toLearnerInfo
import app.mapping.toAvatarLoadResult
import avatar.AvatarLoadResult
import app.mapping.toUser

/**
 * The only state is the repository below; every public method builds a fresh Single around one
 * repository call, so nothing runs until the returned wrapper is subscribed.
 */
class UserService {
    /**
     * Created once per UserService and shared by all methods; each method reaches the backend only
     * through it.
     */
    private val repository = UserRepository()

    // Returns either a failure (with an error or null) or the user's token (success)
    fun signIn(
        identifier: String,
        password: String,
    ) = singleFromCoroutine {
        // The catch clauses go from specific to general; if Exception came first, not-found and
        // MFA cases would collapse into the anonymous null failure.
        try {
            // The raw sign-in response is reduced to just its token string by getTokenFrom;
            // nothing else from the response reaches the caller.
            repository.callSignIn(
                username = identifier,
                password = password
            ).getTokenFrom().let {
                Either.success(it)
            }
        } catch (e: UserNotFoundException) {
            Console.apiError.log("signIn :: user not found")
            // A missing user is reported as the generic FAILED_TO_LOGIN, so the caller cannot tell
            // an unknown identifier from other login rejections.
            Either.failure(UserSignInError.FAILED_TO_LOGIN)
        } catch (e: MfaRequiredException) {
            Console.apiError.log("signIn :: multi-factor authentication required - user probably an admin")
            Either.failure(UserSignInError.MFA_REQUIRED)
        } catch (e: Exception) {
            // Only signIn and signInWithSocial print the stack trace for generic errors; the other
            // sign-in variants just log the message.
            e.printStackTrace()
            Console.apiError.log("signIn :: generic error :: ${e.message}")
            // A null failure means no classified reason, so callers must treat a failure without
            // an error value as an unexpected error.
            Either.failure(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onSignInFailed)
        .wrap()

    /**
     * Because the try block already turns every Exception into a result, this fallback only
     * receives throwables outside that path, such as Error subclasses, and it discards the cause
     * into a null failure.
     */
    private fun onSignInFailed(t: Throwable): Either<String, UserSignInError> {
        Console.apiError.log("signIn :: ${t.message}")
        return Either.failure(null)
    }

    // Returns a failure (with an error or null) or the user's token
    fun signInWithSocial(
        provider: LoginProvider,
        token: String
    ) = singleFromCoroutine {
        // Same mapping as signIn, but the credential is a provider token, so not-found and
        // MFA-required exceptions raised for a social account get the same two error codes.
        try {
            repository.callSignInWithSocial(
                provider = provider,
                token = token
            ).getTokenFrom().let {
                Either.success(it)
            }
        } catch (e: UserNotFoundException) {
            Console.apiError.log("signIn :: user not found")
            Either.failure(UserSignInError.FAILED_TO_LOGIN)
        } catch (e: MfaRequiredException) {
            Console.apiError.log("signIn :: multi-factor authentication required - user probably an admin")
            Either.failure(UserSignInError.MFA_REQUIRED)
        } catch (e: Exception) {
            e.printStackTrace()
            Console.apiError.log("signIn :: generic error :: ${e.message}")
            Either.failure(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onSocialSignInFailed)
        .wrap()

    /**
     * Mirrors onSignInFailed for the social path: logs and returns a null failure.
     */
    private fun onSocialSignInFailed(t: Throwable): Either<String, UserSignInError> {
        Console.apiError.log("signIn :: ${t.message}")
        return Either.failure(null)
    }

    /**
     * Unlike signIn, the response is mapped through toUser and only its token is kept, so the
     * result type still matches the other sign-in methods.
     */
    fun zalvarixSignIn(code: String) = singleFromCoroutine {
        try {
            repository.callZalvarixSignIn(code).toUser().token.let {
                Either.success(it)
            }
        } catch (e: ZalvarixUserNotWhitelistedException) {
            Console.apiError.log("zalvarixSignIn :: zalvarix user not whitelisted")
            Either.failure(UserSignInError.ZALVARIX_USER_NOT_WHITELISTED)
        } catch (e: Exception) {
            Console.apiError.log("zalvarixSignIn :: generic error :: ${e.message}")
            Either.failure(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onZalvarixSignInFailed)
        .wrap()

    private fun onZalvarixSignInFailed(t: Throwable): Either<String, UserSignInError> {
        Console.apiError.log("zalvarixSignIn :: ${t.message}")
        return Either.failure(null)
    }

    /**
     * No exception is classified for this provider, so every failure, whatever its cause, becomes
     * Either.failure(null).
     */
    fun k12NetSignIn(code: String) = singleFromCoroutine {
        try {
            repository.callK12NetSignIn(code).toUser().token.let {
                Either.success(it)
            }
        } catch (e: Exception) {
            Console.apiError.log("k12NetSignIn :: generic error :: ${e.message}")
            Either.failure(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onK12NetSignInFailed)
        .wrap()

    /**
     * Fallback for throwables that escape the try block; it gives the same null failure as the
     * generic branch.
     */
    private fun onK12NetSignInFailed(t: Throwable): Either<String, UserSignInError> {
        Console.apiError.log("k12NetSignIn :: ${t.message}")
        return Either.failure(null)
    }

    /**
     * Same shape as k12NetSignIn: the code goes to the repository, toUser extracts the token, and
     * any Exception gives a null failure.
     */
    fun classLinkSignIn(code: String) = singleFromCoroutine {
        try {
            repository.callClassLinkSignIn(code).toUser().token.let {
                Either.success(it)
            }
        } catch (e: Exception) {
            Console.apiError.log("classLinkSignIn :: generic error :: ${e.message}")
            Either.failure(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onClassLinkSignInFailed)
        .wrap()

    /**
     * Logs and returns a null failure, so the caller sees no difference from an exception caught
     * inside the coroutine.
     */
    private fun onClassLinkSignInFailed(t: Throwable): Either<String, UserSignInError> {
        Console.apiError.log("classLinkSignIn :: ${t.message}")
        return Either.failure(null)
    }

    /**
     * Same flow as the other code-based sign-ins; there is no classified error for this provider.
     */
    fun skolonSignIn(code: String) = singleFromCoroutine {
        try {
            repository.callSkolonSignIn(code).toUser().token.let {
                Either.success(it)
            }
        } catch (e: Exception) {
            Console.apiError.log("skolonSignIn :: generic error :: ${e.message}")
            Either.failure(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onSkolonSignInFailed)
        .wrap()

    /**
     * Fallback that mirrors the generic branch above.
     */
    private fun onSkolonSignInFailed(t: Throwable): Either<String, UserSignInError> {
        Console.apiError.log("skolonSignIn :: ${t.message}")
        return Either.failure(null)
    }

    /**
     * The encoded user string is passed unchanged to the repository; a not-found exception maps to
     * FAILED_TO_LOGIN, as in signIn.
     */
    fun uniloginSignIn(encodedUser: String) = singleFromCoroutine {
        try {
            repository.callUniloginSignIn(encodedUser).toUser().token.let {
                Either.success(it)
            }
        } catch (e: UserNotFoundException) {
            Console.apiError.log("uniloginSignIn :: user not found")
            Either.failure(UserSignInError.FAILED_TO_LOGIN)
        } catch (e: Exception) {
            Console.apiError.log("uniloginSignIn :: generic error :: ${e.message}")
            Either.failure(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onUniloginSignInFailed)
        .wrap()

    /**
     * Any throwable that escapes the try block becomes a null failure, so the error enum is only
     * ever set by the not-found catch.
     */
    private fun onUniloginSignInFailed(t: Throwable): Either<String, UserSignInError> {
        Console.apiError.log("uniloginSignIn :: ${t.message}")
        return Either.failure(null)
    }

    /**
     * Emits the repository's Boolean unchanged; an exception also yields false, so false alone
     * does not tell a server refusal from a failed call.
     */
    fun markFreeTrialAsStarted() = singleFromCoroutine {
        try {
            repository.callMarkFreeTrialAsStarted()
        } catch (e: Exception) {
            Console.apiError.log("markFreeTrialAsStarted :: generic error :: ${e.message}")
            false
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onMarkFreeTrialAsStartedFailed)
        .wrap()

    /**
     * Keeps the same false result as the inner catch.
     */
    private fun onMarkFreeTrialAsStartedFailed(t: Throwable): Boolean {
        Console.apiError.log("markFreeTrialAsStarted :: ${t.message}")
        return false
    }

    /**
     * The raw status value is converted by UserStatus.fromValue; any exception yields
     * UserStatus.OUPS, so callers should treat OUPS as "status unknown".
     */
    fun getStatus(email: String) = singleFromCoroutine {
        try {
            repository.callGetStatus(email).let {
                UserStatus.fromValue(it)
            }
        } catch (e: Exception) {
            Console.apiError.log("getStatus :: generic error :: ${e.message}")
            UserStatus.OUPS
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onGetStatusFailed)
        .wrap()

    /**
     * Same OUPS fallback as the inner catch.
     */
    private fun onGetStatusFailed(t: Throwable): UserStatus {
        Console.apiError.log("getStatus :: ${t.message}")
        return UserStatus.OUPS
    }

    /**
     * The explicit Outcome type argument is needed because the branches build different Outcome
     * subtypes and the early return@singleFromCoroutine must type-check against it; the emitted
     * value is the pair built by buildLoginUsers.
     */
    fun getUser() = singleFromCoroutine<Outcome<Pair<UserModel, UserModel>>> {
        try {

            // Any refresh failure becomes an empty string instead of aborting. The fallback below
            // then keys off emptiness, so a refresh that returns "" is treated like a failed
            // refresh.
            val token = try {
                repository.callRefreshToken()
            } catch (e: Exception) {
                ""
            }

            // Refresh token failing means we can only load cached user (if any)
            val actualToken = token.ifEmpty { SharedUserManager.instance.getStoredToken() ?: "" }
            // Example: the refresh throws and no token is stored, so actualToken is "" and the
            // Outcome is an OfflineException failure. If the refresh throws but "abc" is stored,
            // the fetch goes ahead with "abc". If the refresh returns "xyz", the stored token is
            // never read.
            if (actualToken.isEmpty()) {
                return@singleFromCoroutine Outcome.Failure(OfflineException("Token failed so we force offline user to be loaded (if any)"))
            }

            // A token is available, so fetch the user
            repository.callGetUser().buildLoginUsers(actualToken).let {
                // A successful fetch is emitted as Outcome.Loading carrying the user pair built
                // with the token that was used, not as a Failure or Idle state.
                Outcome.Loading(it)
            }
        } catch (e: UserNotAuthenticatedException) {
            // An unauthenticated user is reported as Idle rather than as a failure, so the caller
            // sees a signed-out state instead of an error.
            Outcome.Idle()
        } catch (e: ApolloHttpException) {
            Console.apiError.log("getUser :: status code ${e.statusCode} :: ${e.message}")
            // Example: a 401 or 403 gives Idle, the same as UserNotAuthenticatedException, while a
            // 500 gives Failure(e) carrying the original ApolloHttpException.
            when (e.statusCode) {
                401, 403 -> {
                    Outcome.Idle()
                }

                else -> Outcome.Failure(e)
            }
        } catch (e: ApolloNetworkException) {
            // A connection error is reported as offline
            if (e.platformCause?.let { isIoException(it) } == true) {
                // Only an IO-type platform cause is turned into OfflineException; a null
                // platformCause makes the let-chain yield null, which is not true, so it falls to
                // the else branch.
                Outcome.Failure(OfflineException("No network connection"))
            } else {
                // Other network failures pass through unchanged, so the caller still receives the
                // ApolloNetworkException.
                Outcome.Failure(e)
            }
        } catch (e: Exception) {
            Console.apiError.log("getUser :: generic error :: ${e.message}")
            // The analytics report only happens when AnalyticsReporter.handle() returns a
            // reporter; the Failure is returned either way.
            AnalyticsReporter.handle()?.reportError("Major ups! getUser failed with generic exception : ${e.message}")
            Outcome.Failure(e)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onGetUserFailed)
        .wrap()

    /**
     * Unlike the sign-in fallbacks, this one keeps the throwable inside Outcome.Failure, so the
     * caller can inspect the cause.
     */
    private fun onGetUserFailed(t: Throwable): Outcome<Pair<UserModel, UserModel>> {
        Console.apiError.log("getUser :: ${t.message}")
        return Outcome.Failure(t)
    }

    /**
     * There is no try block here, so a thrown exception reaches onUpdateProfileFailed. Inside the
     * let, child refers to the repository's unwrapped response, which shadows the parameter.
     */
    fun updateProfile(child: Child) = singleFromCoroutine {
        repository.callUpdateProfile(child).getOrNull()?.let { child ->
            child.toChildrenFromUpdate()?.let {
                // If getOrNull gives null or toChildrenFromUpdate gives null, the elvis below
                // turns the whole expression into Optional(null).
                Optional(it)
            }

        } ?: Optional(null)
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onUpdateProfileFailed)
        .wrap()

    /**
     * The fallback's type shows that the emitted value wraps the mapped List<Child>; a thrown
     * error and an empty mapping both end as Optional(null).
     */
    private fun onUpdateProfileFailed(t: Throwable): Optional<List<Child>?> {
        Console.apiError.log("updateProfile :: ${t.message}")
        return Optional(null)
    }

    fun createProfile(child: Child) = singleFromCoroutine {
        // Same pattern as updateProfile, with a create-specific mapper; a failed repository result
        // and a null mapping look the same to the caller.
        repository.callCreateProfile(child).getOrNull()?.let {
            it.toChildrenFromCreate()?.let {
                Optional(it)
            }
        } ?: Optional(null)
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onCreateProfileFailed)
        .wrap()

    /**
     * Logs the error and emits Optional(null), matching the in-chain null case.
     */
    private fun onCreateProfileFailed(t: Throwable): Optional<List<Child>?> {
        Console.apiError.log("createProfile :: ${t.message}")
        return Optional(null)
    }

    fun deleteProfile(child: Child) = singleFromCoroutine {
        // The delete response goes through toChildrenFromResponse, so the caller receives the
        // remaining list of children, or Optional(null) on any failure.
        repository.callDeleteProfile(child).getOrNull()?.let {
            it.toChildrenFromResponse()?.let {
                Optional(it)
            }
        } ?: Optional(null)
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onDeleteProfileFailed)
        .wrap()

    /**
     * Same Optional(null) fallback as the other profile operations.
     */
    private fun onDeleteProfileFailed(t: Throwable): Optional<List<Child>?> {
        Console.apiError.log("deleteProfile :: ${t.message}")
        return Optional(null)
    }

    fun userGamificationInfo() = singleFromCoroutine {
        try {
            // A null from toLearnerInfo and a caught exception both become Optional(null).
            repository.callGetUserGamificationInfo().toLearnerInfo()?.let {
                Optional(it)
            } ?: Optional(null)
        } catch (e: Exception) {
            Console.apiError.log("userGamificationInfo :: generic error :: ${e.message}")
            Optional(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onUserGamificationInfoFailed)
        .wrap()

    /**
     * The fallback type shows that the mapped value is UserGamificationData.
     */
    private fun onUserGamificationInfoFailed(t: Throwable): Optional<UserGamificationData?> {
        Console.apiError.log("userGamificationInfo :: ${t.message}")
        return Optional(null)
    }

    fun createFamilyAccountUsingEmail(
        email: String,
        password: String,
        specialOffersConsent: Boolean,
        countryCode: String,
        analyticsSessionId: String,
    ) = singleFromCoroutine {
        // The repository's String result is emitted on success. The duplicate-account case emits
        // the USER_ALREADY_EXISTS value, and any other exception emits "", so callers tell these
        // outcomes apart by comparing strings. analyticsSessionId is forwarded as
        // rudderstackSessionId.
        try {
            repository.callCreateAccount(
                email = email,
                password = password,
                consentToMarketing = specialOffersConsent,
                countryCode = countryCode,
                rudderstackSessionId = analyticsSessionId,
            )
        } catch (e: UserAlreadyExistsException) {
            Console.apiError.log("createFamilyAccountUsingEmail :: User already exists")
            // The only error with its own string; it has to match the value callers compare
            // against.
            UserSignUpError.USER_ALREADY_EXISTS.value
        } catch (e: Exception) {
            Console.apiError.log("createFamilyAccountUsingEmail :: generic error :: ${e.message}")
            ""
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onCreateFamilyAccountUsingEmailFailed)
        .wrap()

    /**
     * Emits "" like the generic branch, so an escaped throwable cannot be told apart from a caught
     * one.
     */
    private fun onCreateFamilyAccountUsingEmailFailed(t: Throwable): String {
        Console.apiError.log("createFamilyAccountUsingEmail :: ${t.message}")
        return ""
    }

    fun createFamilyAccountUsingSocial(
        provider: LoginProvider,
        token: String,
        specialOffersConsent: Boolean,
        countryCode: String,
        analyticsSessionId: String,
    ) = singleFromCoroutine {
        // Social variant of the family sign-up, with the same three-way string result: the
        // repository value, the USER_ALREADY_EXISTS value, or "".
        try {
            repository.callCreateAccountWithSocial(
                provider = provider,
                token = token,
                consentToMarketing = specialOffersConsent,
                countryCode = countryCode,
                rudderstackSessionId = analyticsSessionId,
            )
        } catch (e: UserAlreadyExistsException) {
            Console.apiError.log("createFamilyAccountUsingSocial :: User already exists")
            UserSignUpError.USER_ALREADY_EXISTS.value
        } catch (e: Exception) {
            Console.apiError.log("createFamilyAccountUsingSocial :: generic error :: ${e.message}")
            ""
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onCreateFamilyAccountUsingSocialFailed)
        .wrap()

    /**
     * Same empty-string fallback as the email variant.
     */
    private fun onCreateFamilyAccountUsingSocialFailed(t: Throwable): String {
        Console.apiError.log("createFamilyAccountUsingSocial :: ${t.message}")
        return ""
    }

    fun preCreateTeacherAccountUsingSocial(
        provider: LoginProvider,
        token: String,
    ) = singleFromCoroutine {
        try {
            // The repository returns a pair in which the first element (form field data) and the
            // second (a user response) are alternatives; they are checked in that order.
            val pair = repository.callPreCreateTeacherAccountWithSocial(
                provider = provider,
                token = token,
            )
            // The form-field branch is checked first, so if both elements were non-null the token
            // would be dropped. Example: (fields, user) gives (mapped fields, null).
            if (pair.first != null) {
                // The explicit type arguments let the three branches unify as
                // Pair<List<FormFieldType>?, String?>. If the mapping yields null, the empty list
                // still leaves first non-null, so the caller still takes the fields branch.
                Pair<List<FormFieldType>?, String?>(pair.first?.toFormFieldTypes() ?: emptyList(), null)
            } else if (pair.second != null) {
                // With no fields required, the user response is reduced to its token; (null, null)
                // below means neither was returned or the call failed.
                Pair(null, pair.second?.getTokenFrom())
            } else {
                Pair(null, null)
            }
        } catch (e: Exception) {
            Console.apiError.log("preCreateTeacherAccountUsingSocial :: generic error :: ${e.message}")
            Pair(null, null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onPreCreateTeacherAccountUsingSocialFailed)
        .wrap()

    /**
     * Same (null, null) result as the caught-exception branch.
     */
    private fun onPreCreateTeacherAccountUsingSocialFailed(t: Throwable): Pair<List<FormFieldType>?, String?> {
        Console.apiError.log("preCreateTeacherAccountUsingSocial :: ${t.message}")
        return Pair(null, null)
    }

    fun preCreateTeacherAccountUsingEmail(
        email: String,
        password: String,
    ) = singleFromCoroutine {
        try {
            // Email variant of the teacher pre-check, with the same pair contract: fields first,
            // then token.
            val pair = repository.callPreCreateTeacherAccountWithEmail(
                email = email,
                password = password,
            )
            // Example: a response of (null, user) skips this branch and gives (null, token).
            if (pair.first != null) {
                Pair<List<FormFieldType>?, String?>(pair.first?.toFormFieldTypes() ?: emptyList(), null)
            } else if (pair.second != null) {
                Pair(null, pair.second?.getTokenFrom())
            } else {
                Pair(null, null)
            }
        } catch (e: Exception) {
            Console.apiError.log("preCreateTeacherAccountUsingSocial :: generic error :: ${e.message}")
            Pair(null, null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onPreCreateTeacherAccountUsingEmailFailed)
        .wrap()

    /**
     * Returns (null, null), as the caught-exception branch does.
     */
    private fun onPreCreateTeacherAccountUsingEmailFailed(t: Throwable): Pair<List<FormFieldType>?, String?> {
        Console.apiError.log("preCreateTeacherAccountUsingSocial :: ${t.message}")
        return Pair(null, null)
    }

    fun createTeacherAccountUsingEmail(
        email: String,
        password: String,
        specialOffersConsent: Boolean,
        countryCode: String,
        analyticsSessionId: String,
        timezone: String,
        firstName: String?,
        lastName: String?,
        role: String?,
        schoolName: String?,
        schoolAddress: String?,
        schoolZipCode: String?,
        schoolCity: String?,
        gPlacesId: String?,
        gSessionToken: String?,
    ) = singleFromCoroutine {
        try {
            // The school fields are renamed for the repository (schoolName becomes name,
            // schoolAddress becomes address, and so on), and the nullable response is reduced to a
            // token.
            repository.callCreateTeacherAccountWithEmail(
                email = email,
                password = password,
                consentToMarketing = specialOffersConsent,
                countryCode = countryCode,
                rudderstackSessionId = analyticsSessionId,
                timezone = timezone,
                firstName = firstName,
                lastName = lastName,
                role = role,
                name = schoolName,
                address = schoolAddress,
                zipCode = schoolZipCode,
                city = schoolCity,
                gPlacesId = gPlacesId,
                gSessionToken = gSessionToken,
            )?.getTokenFrom()?.let {
                // The result is a success only when both the response and its token are non-null;
                // otherwise it is a failure carrying the "User model is null" exception.
                Result.success(it)
            } ?: Result.failure(Exception("User model is null"))
        } catch (e: SchoolRequiresValidationException) {
            Console.apiError.log("createTeacherAccountUsingEmail :: school requires validation")
            // The original exception is kept here and in the next branch, so the caller can
            // distinguish the two school cases by exception type.
            Result.failure(e)
        } catch (e: ExistingPackageForSchoolException) {
            Console.apiError.log("createTeacherAccountUsingEmail :: a package already exists for school")
            Result.failure(e)
        } catch (e: Exception) {
            Console.apiError.log("createTeacherAccountUsingEmail :: generic error :: ${e.message}")
            // Any other exception is replaced by a new one, so its original message only appears
            // in the log line above.
            Result.failure(Exception("User model is null"))
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onCreateTeacherAccountUsingEmailFailed)
        .wrap()

    /**
     * Unlike the generic catch, this fallback keeps the original throwable in the failure.
     */
    private fun onCreateTeacherAccountUsingEmailFailed(t: Throwable): Result<String> {
        Console.apiError.log("createTeacherAccountUsingEmail :: ${t.message}")
        return Result.failure(t)
    }

    fun createTeacherAccountUsingSocial(
        provider: LoginProvider,
        token: String,
        specialOffersConsent: Boolean,
        countryCode: String,
        analyticsSessionId: String,
        timezone: String,
        firstName: String?,
        lastName: String?,
        role: String?,
        schoolName: String?,
        schoolAddress: String?,
        schoolZipCode: String?,
        schoolCity: String?,
        gPlacesId: String?,
        gSessionToken: String?,
    ) = singleFromCoroutine {
        try {
            // Social variant of the teacher sign-up, with the same renaming and the same
            // token-or-failure result.
            repository.callCreateTeacherAccountWithSocial(
                provider = provider,
                token = token,
                consentToMarketing = specialOffersConsent,
                countryCode = countryCode,
                rudderstackSessionId = analyticsSessionId,
                timezone = timezone,
                firstName = firstName,
                lastName = lastName,
                role = role,
                name = schoolName,
                address = schoolAddress,
                zipCode = schoolZipCode,
                city = schoolCity,
                gPlacesId = gPlacesId,
                gSessionToken = gSessionToken,
            )?.getTokenFrom()?.let {
                Result.success(it)
            } ?: Result.failure(Exception("User model is null"))
        } catch (e: SchoolRequiresValidationException) {
            Console.apiError.log("createTeacherAccountUsingSocial :: school requires validation")
            // Passes the specific exception through, as the email variant does.
            Result.failure(e)
        } catch (e: ExistingPackageForSchoolException) {
            Console.apiError.log("createTeacherAccountUsingEmail :: a package already exists for school")
            Result.failure(e)
        } catch (e: Exception) {
            Console.apiError.log("createTeacherAccountUsingSocial :: generic error :: ${e.message}")
            // Generic errors lose their original exception here too.
            Result.failure(Exception("User model is null"))
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onCreateTeacherAccountUsingSocialFailed)
        .wrap()

    /**
     * Keeps the original throwable in the failure.
     */
    private fun onCreateTeacherAccountUsingSocialFailed(t: Throwable): Result<String> {
        Console.apiError.log("createTeacherAccountUsingSocial :: ${t.message}")
        return Result.failure(t)
    }

    fun validateParentGateway(year: Int) = singleFromCoroutine {
        // There is no try block and the fallback below rethrows, so any repository error ends the
        // Single with an error and the subscriber must handle onError.
        repository.callValidateParentGateway(year)
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onValidateParentGatewayFailed)
        .wrap()

    private fun onValidateParentGatewayFailed(t: Throwable): Boolean {
        Console.apiError.log("validateParentGateway :: ${t.message}")
        // Rethrowing inside onErrorReturn means this fallback only logs and never supplies a
        // value.
        throw t
    }

    // Common service
    fun updateUserConsents(
        teacherSpecialOffersConsent: Boolean?,
        consumerSpecialOffersConsent: Boolean?,
        consumerDoNotTrack: Boolean?,
    ) =
        singleFromCoroutine {
            try {
                // The three nullable flags are forwarded as-is: teacherSpecialOffersConsent goes
                // to consentMarketing, consumerSpecialOffersConsent to consentResearch, and
                // consumerDoNotTrack to consentReading.
                repository.callUpdateUserConsents(
                    consentMarketing = teacherSpecialOffersConsent,
                    consentResearch = consumerSpecialOffersConsent,
                    consentReading = consumerDoNotTrack
                )
            } catch (e: Exception) {
                Console.apiError.log("changePassword :: generic error :: ${e.message}")
                false
            }
        }.subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn(::onUpdateUserConsentsFailed)
            .wrap()

    /**
     * Returns false, the same as the inner catch.
     */
    private fun onUpdateUserConsentsFailed(t: Throwable): Boolean {
        Console.apiError.log("updateUserConsents :: ${t.message}")
        return false
    }

    // Common utilities
    fun sendVerificationCode(identifier: String) = singleFromCoroutine {
        // Emits the repository's Boolean; any exception yields false.
        try {
            repository.callSendVerificationCode(identifier)
        } catch (e: Exception) {
            Console.apiError.log("sendVerificationCode :: generic error :: ${e.message}")
            false
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onSendVerificationCodeFailed)
        .wrap()

    private fun onSendVerificationCodeFailed(t: Throwable): Boolean {
        Console.apiError.log("sendVerificationCode :: ${t.message}")
        return false
    }

    fun resetPasswordByToken(identifier: String, token: String, password: String) =
        singleFromCoroutine {
            try {
                // Token, identifier and new password are passed through in this order; any
                // exception yields false.
                repository.callResetPasswordByToken(identifier, token, password)
            } catch (e: Exception) {
                Console.apiError.log("resetPassword :: generic error :: ${e.message}")
                false
            }
        }.subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn(::onResetPasswordFailed)
            .wrap()

    private fun onResetPasswordFailed(t: Throwable): Boolean {
        Console.apiError.log("resetPassword :: ${t.message}")
        return false
    }

    fun verifyResetPasswordToken(identifier: String, token: String) = singleFromCoroutine {
        try {
            // Any exception yields false, so an invalid token and a failed call look the same.
            repository.callVerifyResetPasswordToken(identifier, token)
        } catch (e: Exception) {
            Console.apiError.log("verifyResetPasswordToken :: generic error :: ${e.message}")
            false
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onVerifyResetPasswordTokenFailed)
        .wrap()

    private fun onVerifyResetPasswordTokenFailed(t: Throwable): Boolean {
        Console.apiError.log("verifyResetPasswordToken :: ${t.message}")
        return false
    }

    fun changePassword(oldPass: String, newPass: String) = singleFromCoroutine {
        try {
            repository.callChangePassword(
                oldPassword = oldPass,
                newPassword = newPass,
            )
            // The repository's return value is ignored; success(true) only means the call finished
            // without throwing.
            Either.success(true)
        } catch (e: ChangePassInvalidOldPassException) {
            Console.apiError.log("changePassword :: user not found")
            // A wrong old password is the only classified error; everything else becomes a null
            // failure.
            Either.failure(ChangePassError.OLD_PASSWORD_INVALID)
        } catch (e: Exception) {
            Console.apiError.log("changePassword :: generic error :: ${e.message}")
            Either.failure(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onChangePasswordFailed)
        .wrap()

    /**
     * Returns a null failure, the same as the generic catch.
     */
    private fun onChangePasswordFailed(t: Throwable): Either<Boolean, ChangePassError> {
        Console.apiError.log("changePassword :: ${t.message}")
        return Either.failure(null)
    }

    fun deleteAccount() = singleFromCoroutine {
        try {
            // Emits the repository's Boolean; false also covers exceptions.
            repository.callDeleteAccount()
        } catch (e: Exception) {
            Console.apiError.log("deleteAccount :: generic error :: ${e.message}")
            false
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onDeleteAccountFailed)
        .wrap()

    private fun onDeleteAccountFailed(t: Throwable): Boolean {
        Console.apiError.log("deleteAccount :: ${t.message}")
        return false
    }

    // Avatar relation
    fun avatarEditingData() = singleFromCoroutine {
        try {
            // The asset response is mapped to AvatarLoadResult; any exception gives
            // Optional(null), and so does the fallback.
            Optional(
                repository.callGetAvatarCustomizationAssets().toAvatarLoadResult()
            )
        } catch (e: Exception) {
            Console.apiError.log("avatarEditingData :: generic error :: ${e.message}")
            Optional(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onAvatarEditingDataFailed)
        .wrap()

    private fun onAvatarEditingDataFailed(t: Throwable): Optional<AvatarLoadResult> {
        Console.apiError.log("avatarEditingData :: ${t.message}")
        return Optional(null)
    }

    fun saveAvatarSelections(accessoryIds: List<String>) = singleFromCoroutine {
        try {
            // The accessory id list goes through unchanged; the result is the repository's
            // Boolean, or false on error.
            repository.callSaveAvatarSelections(accessoryIds)
        } catch (e: Exception) {
            Console.apiError.log("saveAvatarSelections :: generic error :: ${e.message}")
            false
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onSaveAvatarSelectionsFailed)
        .wrap()

    private fun onSaveAvatarSelectionsFailed(t: Throwable): Boolean {
        Console.apiError.log("saveAvatarSelections :: ${t.message}")
        return false
    }

    fun unlockAvatarAccessory(accessoryId: String) = singleFromCoroutine {
        try {
            // Same Boolean contract as saveAvatarSelections, for a single accessory id.
            repository.callUnlockAvatarAsset(accessoryId)
        } catch (e: Exception) {
            Console.apiError.log("unlockAvatarAccessory :: generic error :: ${e.message}")
            false
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onUnlockAvatarAccessoryFailed)
        .wrap()

    private fun onUnlockAvatarAccessoryFailed(t: Throwable): Boolean {
        Console.apiError.log("unlockAvatarAccessory :: ${t.message}")
        return false
    }

    fun switchProfile(activeUserId: String) = singleFromCoroutine {
        // Whatever safeApolloCall returns is emitted as-is; the fallback type shows this is a
        // Result<String?>, and only throwables escaping it reach onSwitchProfileFailed.
        safeApolloCall {
            repository.callSwitchProfile(activeUserId)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onSwitchProfileFailed)
        .wrap()

    /**
     * Wraps the escaped throwable in a failed Result, so subscribers receive a value rather than
     * an error.
     */
    private fun onSwitchProfileFailed(t: Throwable): Result<String?> {
        Console.apiError.log("switchProfile :: ${t.message}")
        return Result.failure(t)
    }

    fun getFavoriteBooks() = singleFromCoroutine {
        // Same shape as switchProfile; the emitted value is a Result<List<BookCoverData>>.
        safeApolloCall {
            repository.callGetFavorites()
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onGetFavoriteBooksFailed)
        .wrap()

    /**
     * Wraps the escaped throwable in a failed Result, as onSwitchProfileFailed does.
     */
    private fun onGetFavoriteBooksFailed(t: Throwable): Result<List<BookCoverData>> {
        Console.apiError.log("getFavoriteBooks :: ${t.message}")
        return Result.failure(t)
    }

    // Subscription
    fun updateAndroidSubscription(
        purchaseToken: String,
        productId: String,
        packageName: String,
        signature: String,
    ) = singleFromCoroutine {
        try {
            // isRenewable is always sent as true. A null response or a null mapped subscription
            // gives Optional(null).
            repository.callUpdateAndroidSubscription(
                purchaseToken = purchaseToken,
                productId = productId,
                packageName = packageName,
                isRenewable = true,
                signature = signature
            )?.toGoogleSubscription()?.let {
                Optional(it)
            } ?: Optional(null)
        } catch (e: Exception) {
            Console.apiError.log("updateAndroidSubscription :: generic error :: ${e.message}")
            Optional(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onUpdateAndroidSubscriptionFailed)
        .wrap()

    /**
     * Same Optional(null) result as the inner catch.
     */
    private fun onUpdateAndroidSubscriptionFailed(t: Throwable): Optional<Subscription?> {
        Console.apiError.log("updateAndroidSubscription :: ${t.message}")
        return Optional(null)
    }

    fun updateIosSubscription(jws: String) = singleFromCoroutine {
        try {
            // The JWS string is forwarded unchanged, and the response is mapped to a Subscription
            // by toAppleSubscription.
            repository.callUpdateIosSubscription(
                jws = jws
            )?.toAppleSubscription()?.let { appleSubscription ->
                Optional(appleSubscription)
            } ?: Optional(null)
        } catch (e: Exception) {
            Console.apiError.log("updateIosSubscription :: generic error :: ${e.message}")
            Optional(null)
        }
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn(::onUpdateIosSubscriptionFailed)
        .wrap()

    /**
     * Emits Optional(null), matching the inner catch.
     */
    private fun onUpdateIosSubscriptionFailed(t: Throwable): Optional<Subscription?> {
        Console.apiError.log("updateIosSubscription :: ${t.message}")
        return Optional(null)
    }
}

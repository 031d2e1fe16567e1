/*
 * Wraps the account, sign-in, profile, avatar, subscription and password operations of a GraphQL
 * backend behind suspend functions. Each public method builds one generated Apollo query or
 * mutation from plain arguments, runs it once against AppConfig.instance.gqlServerUrl through a
 * client from GqlApiServiceFactory, and turns the ApolloResponse into plain values, tuples or
 * exceptions. UserRepository has no fields, so its calls share no state here and can run in any
 * order. The two teacher registration calls share buildSchoolAccountInput to assemble the school
 * payload, and callGetUser and callRefreshToken share throwIfUnauthorized to map error codes to
 * exceptions.
 */
package com.quasadex.shared.user

import app.account.request.AvatarAssetIdsInput
import app.account.request.CheckUserStatusData
import app.account.request.CommonRegisterTeacherDataInput
import app.account.request.CreateChildProfileInput
import app.account.request.CustomSchoolDataInput
import app.account.request.DeleteChildProfileInput
import app.account.request.EmailPasswordInput
import app.account.request.GPlacesSchoolDataInput
import app.account.request.GoogleVerifyPurchaseInput
import app.account.request.JwsInput
import app.account.request.LoginData
import app.account.request.ParentGateRequest
import app.account.request.RegisterConsumerData
import app.account.request.RegisterConsumerSso
import app.account.request.RegisterTeacher
import app.account.request.ResetPasswordData
import app.account.request.SchoolDataInput
import app.account.request.SkolonLoginRequest
import app.account.request.SsoPreRegisterTeacher
import app.account.request.SsoRegisterTeacher
import app.account.request.TargetUser
import app.account.request.UpdateChildProfileInput
import app.account.request.UpdatePasswordInput
import app.account.request.UpdateUserConsentsInput
import app.account.request.ForgotPasswordData
import app.account.request.ClasslinkLoginRequest
import app.account.request.K12NetLoginRequest
import app.account.request.VerifyGoogleSubscriptionInput
import app.common.Quadruple
import app.common.Quintuple
import app.graphql.adapter.BookCoverData
import app.graphql.adapter.ChildFragment
import app.graphql.adapter.ConsumerDataFragment
import app.graphql.adapter.FormConfigFragment
import app.graphql.adapter.GamificationInfo
import app.graphql.adapter.NewParentData
import app.graphql.adapter.NewStudentDataFragment
import app.graphql.adapter.NewTeacherDataFragment
import app.graphql.adapter.ParentFieldValue
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import app.mapping.toAuthProvider
import com.apollographql.apollo.api.ApolloResponse
import com.apollographql.apollo.api.Optional
import com.quasadex.shared.AvatarCustomizationAssetsQuery
import com.quasadex.shared.ChangePasswordMutation
import com.quasadex.shared.CheckUserStatusQuery
import com.quasadex.shared.ClassLinkSignInMutation
import com.quasadex.shared.CreateChildProfileMutation
import com.quasadex.shared.DeleteAccountMutation
import com.quasadex.shared.DeleteChildProfileMutation
import com.quasadex.shared.FavoriteBooksQuery
import com.quasadex.shared.ZalvarixSignInMutation
import com.quasadex.shared.K12NetSignInMutation
import com.quasadex.shared.LoginMutation
import com.quasadex.shared.LoginWithSocialMutation
import com.quasadex.shared.MarkFreeTrialAsStarted
import com.quasadex.shared.ParentGatewayQuery
import com.quasadex.shared.PreRegisterTeacherMutation
import com.quasadex.shared.PreRegisterTeacherSocialMutation
import com.quasadex.shared.RefreshTokenMutation
import com.quasadex.shared.RegisterConsumerMutation
import com.quasadex.shared.RegisterConsumerSocialMutation
import com.quasadex.shared.RegisterTeacherMutation
import com.quasadex.shared.RegisterTeacherSocialMutation
import com.quasadex.shared.ResetPasswordByTokenMutation
import com.quasadex.shared.SaveAvatarSelectionMutation
import com.quasadex.shared.SendVerificationCodeMutation
import com.quasadex.shared.SkolonSignInMutation
import com.quasadex.shared.SwitchProfileMutation
import com.quasadex.shared.UnlockAvatarAssetMutation
import com.quasadex.shared.UniloginSignInMutation
import com.quasadex.shared.UpdateAndroidSubscriptionMutation
import com.quasadex.shared.UpdateChildProfileMutation
import com.quasadex.shared.UpdateIosSubscriptionMutation
import com.quasadex.shared.UpdateUserConsentsMutation
import com.quasadex.shared.UserAvatarInfoQuery
import com.quasadex.shared.UserDataQuery
import com.quasadex.shared.VerifyResetPasswordTokenMutation
import com.quasadex.shared.apollo.rethrowHttpError
import com.quasadex.shared.apollo.rethrowNetworkError
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.services.GqlApiServiceFactory
import com.quasadex.shared.type.ClasslinkCodeOrigin
import com.quasadex.shared.type.K12NetCodeOrigin
import com.quasadex.shared.type.SkolonCodeOrigin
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

/**
 * Methods report failure in different ways. The sign-in, user, token, status-check and
 * change-password calls throw. Most update calls log and return false, an empty string, null,
 * Optional.absent() or Pair(null, null), so callers of those must check the returned value.
 * Wherever a known error is matched, only the first GraphQL error's message is compared against
 * the error enums.
 */
class UserRepository {

    /**
     * Builds the common teacher-registration payload. A Google Places school needs both gPlacesId
     * and gSessionToken. A custom school needs all four of name, address, zipCode and city. For
     * example, gPlacesId set, gSessionToken null and all four address fields filled yields the
     * custom school, while one null address field as well yields no school at all. firstName,
     * lastName and role become absent when null.
     */
    private fun buildSchoolAccountInput(
        rudderstackSessionId: String,
        consentToMarketing: Boolean,
        countryCode: String,
        timezone: String,
        firstName: String?,
        lastName: String?,
        role: String?,
        name: String?,
        address: String?,
        zipCode: String?,
        city: String?,
        gPlacesId: String?,
        gSessionToken: String?
    ): CommonRegisterTeacherDataInput {
        // countryCode exists only inside SchoolDataInput, so it is sent only when one of the two
        // school forms is chosen. rudderstackSessionId is always sent as present, an empty id
        // included.
        return CommonRegisterTeacherDataInput(
            firstName = Optional.presentIfNotNull(firstName),
            lastName = Optional.presentIfNotNull(lastName),
            role = Optional.presentIfNotNull(role),
            // Google Places data wins over a manually entered school address
            school = if (gPlacesId != null && gSessionToken != null)
                Optional.present(
                    SchoolDataInput(
                        countryCode = countryCode,
                        gPlaces = Optional.present(
                            GPlacesSchoolDataInput(
                                gPlacesId = gPlacesId,
                                gSessionToken = gSessionToken,
                            )
                        ),
                        custom = Optional.absent(),
                    )
                )
            else if (name != null
                && address != null
                && zipCode != null
                && city != null)
                Optional.present(
                    SchoolDataInput(
                        countryCode = countryCode,
                        gPlaces = Optional.absent(),
                        custom = Optional.present(
                            CustomSchoolDataInput(
                                name = name,
                                address = address,
                                zipCode = zipCode,
                                city = city,
                            )
                        ),
                    )
                )
            else Optional.absent(),
            consentToMarketing = consentToMarketing,
            timezone = timezone,
            rudderstackSessionId = Optional.present(rudderstackSessionId.ifEmpty { "" }),
        )
    }

    // A 401/403 error code means the session is no longer valid
    private fun throwIfUnauthorized(data: ApolloResponse<*>): Nothing {
        // Reads extensions["code"] of the first error only. A null error list, an empty list, a
        // missing code or a code that is not a String makes the cast or index fail. The catch then
        // rethrows a plain Exception carrying the error list, so such responses never become
        // UserNotAuthenticatedException.
        val statusCode = try {
            data.errors
                ?.get(0)
                ?.extensions
                ?.get("code") as String
        } catch (exp: Exception) {
            // The return type Nothing holds because every path throws. This lets callers use the
            // call as the whole error branch of an if, with no value after it.
            throw Exception("${data.errors}")
        }
        // The code is compared as text, so "401" or "403" matches. A numeric 401 in the extensions
        // would already have failed the cast above and ended as a plain Exception.
        if (statusCode.equals("401") || statusCode.equals("403")) {
            throw UserNotAuthenticatedException()
        } else {
            throw Exception("${data.errors}")
        }
    }

    /**
     * Asks the server to switch to another profile id and returns the token from the switchProfile
     * result. It goes through the authenticated client. GraphQL errors throw a plain Exception
     * with the error list, and a null data, switchProfile or token throws "Token null", so a
     * successful return is never null.
     */
    suspend fun callSwitchProfile(profileId: String): String? {
        val response = GqlApiServiceFactory
            .instance
            .authenticatedClientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
            mutation = SwitchProfileMutation(
                data = TargetUser(
                    id = profileId
                )
            )
        ).execute()
        rethrowNetworkError(response)
        if (response.hasErrors()) {
            throw Exception("${response.errors}")
        }
        // The cast to SwitchProfileMutation.Data matches the type data already has. Any null along
        // the chain falls through to the elvis throw.
        return response.data?.let {
            (it as SwitchProfileMutation.Data).switchProfile
        }?.token ?: throw Exception("Token null")
    }

    /**
     * Signs in with an encoded Unilogin user through the unauthenticated client. It returns the
     * common user fragment plus whichever of the teacher and student fragments the server filled.
     * A first error of USER_ALREADY_EXISTS maps to UserAlreadyExistsException, and any other error
     * is logged and thrown as a plain Exception.
     */
    suspend fun callUniloginSignIn(encodedUser: String): Triple<
            UserCommonFragment,
            TeacherDataFragment?,
            StudentDataFragment?> {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                UniloginSignInMutation(encodedUser)
            ).execute()
        if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignUpError.USER_ALREADY_EXISTS.value -> throw UserAlreadyExistsException()
                else -> {
                    Console.apiError.log("callUniloginSignIn ::" + response.errors)
                    throw Exception("${response.errors}")
                }
            }
        } else {
            // The common fragment alone decides success. Teacher and student are read separately
            // and may each be null; for example, a student sign-in gives (common, null, student).
            // If the common fragment is missing, the let is skipped and control reaches the final
            // throw even though no error was reported.
            response.data
                ?.loginWithUniloginDashboard
                ?.userCommonFragment
                ?.let {
                    val teacher = response.data
                        ?.loginWithUniloginDashboard
                        ?.teacherDataFragment
                    val student = response.data
                        ?.loginWithUniloginDashboard
                        ?.studentDataFragment
                    return Triple(it, teacher, student)
                }
        }
        throw Exception("Response was null")
    }

    /**
     * Unlocks one avatar asset through the authenticated client and returns the server's boolean.
     * Errors are logged and reported as false rather than thrown, and a response with no data also
     * yields false. A false result therefore does not tell a refused unlock from a failed call.
     */
    suspend fun callUnlockAvatarAsset(assetId: String): Boolean {
        val response = GqlApiServiceFactory
            .instance
            .authenticatedClientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                UnlockAvatarAssetMutation(assetId)
            ).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callUnlockAvatarAsset ::" + response.errors)
            false
        } else {
            response.data?.unlockAsset ?: false
        }
    }

    /**
     * Sends a Google Play purchase to the verifyGoogleSubscription mutation. The purchase token,
     * product id, package name and auto-renew flag go into GoogleVerifyPurchaseInput, and the
     * signature sits beside that object in the outer input. It returns the verification result, or
     * null when errors occurred (logged, not thrown) or the field is missing.
     */
    suspend fun callUpdateAndroidSubscription(
        purchaseToken: String,
        productId: String,
        packageName: String,
        isRenewable: Boolean,
        signature: String
    ): UpdateAndroidSubscriptionMutation.VerifyGoogleSubscription? {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(UpdateAndroidSubscriptionMutation(
                input = VerifyGoogleSubscriptionInput(
                    signature = signature,
                    data = GoogleVerifyPurchaseInput(
                        packageName = packageName,
                        productId = productId,
                        purchaseToken = purchaseToken,
                        autoRenewing = isRenewable,
                    )
                )
            ))
            .execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callUpdateAndroidSubscription ::" + response.errors)
            null
        } else {
            response.data?.verifyGoogleSubscription
        }
    }

    /**
     * Passes an App Store JWS string unchanged to the verifyAppleSubscription mutation. Like the
     * Android call, it logs errors and returns null instead of throwing, and it also returns null
     * when the field is missing.
     */
    suspend fun callUpdateIosSubscription(jws: String): UpdateIosSubscriptionMutation.VerifyAppleSubscription? {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                UpdateIosSubscriptionMutation(
                    input = JwsInput(
                        jws = jws,
                    )
                )
            )
            .execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callUpdateIosSubscription ::" + response.errors)
            null
        } else {
            response.data?.verifyAppleSubscription
        }
    }

    /**
     * Updates the child profile identified by child.id through the authenticated client. Avatar,
     * interests, nickname and birth year are wrapped as present, so they are always included in
     * the input, even when the Child value is null; birthMonth is always left out. It returns the
     * updateChildProfile list in Optional.present, or Optional.absent() when the call had errors
     * or returned no list.
     */
    suspend fun callUpdateProfile(child: Child): Optional<List<UpdateChildProfileMutation.UpdateChildProfile?>> {
        val response = GqlApiServiceFactory
            .instance
            .authenticatedClientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                UpdateChildProfileMutation(
                    UpdateChildProfileInput(
                        profileId = child.id,
                        avatar = Optional.present(child.avatar),
                        interests =  Optional.present(child.interests),
                        nickname = Optional.present(child.nickname),
                        birthYear = Optional.present(child.yearOfBirth),
                        birthMonth = Optional.absent(),
                    )
                )
            ).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callCreateProfile ::" + response.errors)
            Optional.absent()
        } else {
            response.data
                ?.updateChildProfile
                ?.let {
                    Optional.present(it)
                } ?: Optional.absent()
        }
    }

    /**
     * Sends only the consents whose argument is non-null; each null argument becomes
     * Optional.absent and is left out of the input. The mapping is consentMarketing to
     * consentToMarketing, consentResearch to specialOffer and consentReading to doNotTrack. For
     * example, (true, null, false) sends consentToMarketing=true and doNotTrack=false only. It
     * returns the server's boolean, or false on logged errors or missing data.
     */
    suspend fun callUpdateUserConsents(
        consentMarketing: Boolean?,
        consentResearch: Boolean?,
        consentReading: Boolean?
    ): Boolean {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                mutation = UpdateUserConsentsMutation(
                    input = UpdateUserConsentsInput(
                        consentToMarketing = if (consentMarketing == null)
                            Optional.absent()
                        else
                            Optional.present(consentMarketing),
                        specialOffer = if (consentResearch == null)
                            Optional.absent()
                        else
                            Optional.present(consentResearch),
                        doNotTrack = if (consentReading == null)
                            Optional.absent()
                        else
                            Optional.present(consentReading),
                    )
                )
            )
            .execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callUpdateUserConsents ::" + response.errors)
            false
        } else {
            response.data?.updateUserConsents ?: false
        }
    }

    /**
     * Sends the number entered at the parent gate in a ParentGateRequest and returns the server's
     * pass flag. Unlike the other boolean calls here, both errors and a missing pass value throw.
     * A returned false therefore only ever comes from the server itself.
     */
    suspend fun callValidateParentGateway(input: Int): Boolean {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .query(
                ParentGatewayQuery(
                    ParentGateRequest(input)
                )
            ).execute()
        if (response.hasErrors()) {
            throw Exception("${response.errors}")
        } else {
            response.data
                ?.parentGate
                ?.pass
                ?.let {
                    return it
                }
        }
        throw Exception("Response was null")
    }

    /**
     * Checks a reset token pair without setting a password: token becomes identifier, tokenSecret
     * becomes token, and newPassword is absent. callResetPasswordByToken sends the same pair
     * together with a password. This call reads the resetPassword result field, and errors are
     * logged and give false.
     */
    suspend fun callVerifyResetPasswordToken(token: String, tokenSecret: String): Boolean {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                VerifyResetPasswordTokenMutation(
                    input = ResetPasswordData(
                        identifier = token,
                        token = tokenSecret,
                        newPassword = Optional.absent()
                    )
                )
            )
            .execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callVerifyResetPasswordToken ::" + response.errors)
            false
        } else {
            response.data?.resetPassword ?: false
        }
    }

    /**
     * Changes a password given the old one and the new one. Every error response is logged first.
     * A first error of OLD_PASSWORD_INVALID then becomes ChangePassInvalidOldPassException, and
     * any other error becomes a plain Exception. A successful response with a null result also
     * throws, so the method returns only a boolean the server actually sent.
     */
    suspend fun callChangePassword(oldPassword: String, newPassword: String): Boolean {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                ChangePasswordMutation(
                    UpdatePasswordInput(
                        password = newPassword,
                        oldPassword = oldPassword
                    )
                )
            ).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callChangePassword ::" + response.errors)
            when (response.errors?.get(0)?.message) {
                ChangePassError.OLD_PASSWORD_INVALID.value -> throw ChangePassInvalidOldPassException()
                else -> throw Exception("${response.errors}")
            }
        } else {
            response.data?.updateConsumerPassword
                ?: throw Exception("Response was null")
        }
    }

    /**
     * Exchanges a ClassLink code, tagged with origin APP, for the same (common, teacher, student)
     * triple as the other SSO sign-ins. Error handling matches callUniloginSignIn:
     * USER_ALREADY_EXISTS maps to its exception, and everything else is logged and thrown.
     */
    suspend fun callClassLinkSignIn(code: String): Triple<
            UserCommonFragment,
            TeacherDataFragment?,
            StudentDataFragment?> {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                ClassLinkSignInMutation(
                    input = Optional.present(
                        ClasslinkLoginRequest(
                            code = code,
                            origin = ClasslinkCodeOrigin.APP
                        )
                    )
                )
            ).execute()
        if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignUpError.USER_ALREADY_EXISTS.value -> throw UserAlreadyExistsException()
                else -> {
                    Console.apiError.log("callClassLinkSignIn ::" + response.errors)
                    throw Exception("${response.errors}")
                }
            }
        } else {
            // The triple is read from loginWithClasslink. As in the other sign-ins, a missing
            // common fragment reaches the final throw.
            response.data
                ?.loginWithClasslink
                ?.userCommonFragment
                ?.let {
                    val teacher = response.data
                        ?.loginWithClasslink
                        ?.teacherDataFragment
                    val student = response.data
                        ?.loginWithClasslink
                        ?.studentDataFragment
                    return Triple(it, teacher, student)
                }
        }
        throw Exception("Response was null")
    }

    /**
     * Registers a consumer account with email and password and returns the new account id. Only
     * USER_ALREADY_EXISTS throws. Any other error is logged and returns an empty string, and a
     * response without an id also returns an empty string, so "" means no id was obtained.
     */
    suspend fun callCreateAccount(
        email: String,
        password: String,
        consentToMarketing: Boolean,
        countryCode: String,
        rudderstackSessionId: String
    ): String {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                RegisterConsumerMutation(
                    registerData = RegisterConsumerData(
                        email = email,
                        password = password,
                        countryCode = countryCode,
                        consentToMarketing = consentToMarketing,
                        rudderstackSessionId = Optional.present(rudderstackSessionId.ifEmpty { "" })
                    ),
                )
            ).execute()
        return if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignUpError.USER_ALREADY_EXISTS.value -> throw UserAlreadyExistsException()
                else -> {
                    Console.apiError.log("callCreateAccount ::" + response.errors)
                    ""
                }
            }
        } else {
            response.data
                ?.registerConsumer
                ?.id
                .orEmpty()
        }
    }

    /**
     * Registers a consumer with an SSO provider token; the LoginProvider is converted with
     * toAuthProvider. Failure handling matches callCreateAccount, with "" for logged errors or
     * missing data. The success value here is the username from the consumer fragment, not an id.
     */
    suspend fun callCreateAccountWithSocial(
        provider: LoginProvider,
        token: String,
        consentToMarketing: Boolean,
        countryCode: String,
        rudderstackSessionId: String
    ): String {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                RegisterConsumerSocialMutation(
                    dto = RegisterConsumerSso(
                        provider = provider.toAuthProvider(),
                        token = token,
                        countryCode = countryCode,
                        consentToMarketing = consentToMarketing,
                        rudderstackSessionId = Optional.present(rudderstackSessionId.ifEmpty { "" })
                    )
                )
            ).execute()
        return if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignUpError.USER_ALREADY_EXISTS.value -> throw UserAlreadyExistsException()
                else -> {
                    Console.apiError.log("callCreateAccountWithSocial ::" + response.errors)
                    ""
                }
            }
        } else {
            response.data
                ?.ssoRegisterConsumer
                ?.consumerDataFragment
                ?.username
                .orEmpty()
        }
    }

    /**
     * Creates a child profile through the authenticated client. nickname and birthYear are plain
     * required fields, avatar and interests are wrapped as present, birthMonth is absent, and
     * child.id is not sent. It returns the createChildProfile list in Optional.present, or
     * Optional.absent() on logged errors or missing data.
     */
    suspend fun callCreateProfile(child: Child): Optional<List<CreateChildProfileMutation.CreateChildProfile?>> {
        val response = GqlApiServiceFactory
            .instance
            .authenticatedClientFor(AppConfig.instance.gqlServerUrl)
            .mutation(CreateChildProfileMutation(CreateChildProfileInput(
                nickname = child.nickname,
                avatar = Optional.present(child.avatar),
                birthYear = child.yearOfBirth,
                birthMonth = Optional.absent(),
                interests = Optional.present(child.interests),
            ))).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callCreateProfile ::" + response.errors)
            Optional.absent()
        } else {
            response.data
                ?.createChildProfile
                ?.let {
                    Optional.present(it)
                } ?: Optional.absent()
        }
    }

    /**
     * Registers a teacher with email and password; names, role and school are built by
     * buildSchoolAccountInput. The result has the same Quadruple shape as callSignIn, but only the
     * common and teacher slots are filled. The consumer slot and the fourth slot are always null.
     */
    suspend fun callCreateTeacherAccountWithEmail(
        email: String,
        password: String,
        consentToMarketing: Boolean,
        countryCode: String,
        rudderstackSessionId: String,
        timezone: String,
        firstName: String?,
        lastName: String?,
        role: String?,
        name: String?,
        address: String?,
        zipCode: String?,
        city: String?,
        gPlacesId: String?,
        gSessionToken: String?
    ): Quadruple<
            UserCommonFragment?,
            ConsumerDataFragment?,
            TeacherDataFragment?,
            Any?
            >? {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                RegisterTeacherMutation(
                    dto = RegisterTeacher(
                        email = email,
                        password = password,
                        common = buildSchoolAccountInput(
                            rudderstackSessionId = rudderstackSessionId,
                            consentToMarketing = consentToMarketing,
                            countryCode = countryCode,
                            timezone = timezone,
                            firstName = firstName,
                            lastName = lastName,
                            role = role,
                            name = name,
                            address = address,
                            zipCode = zipCode,
                            city = city,
                            gPlacesId = gPlacesId,
                            gSessionToken = gSessionToken
                        )
                    )
                )
            ).execute()
        // SCHOOL_REQUIRES_VALIDATION and EXISTING_PACKAGE_FOR_SCHOOL become their own exceptions.
        // Any other first error is logged, and the method returns null.
        return if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignUpError.SCHOOL_REQUIRES_VALIDATION.value -> throw SchoolRequiresValidationException()
                UserSignUpError.EXISTING_PACKAGE_FOR_SCHOOL.value -> throw ExistingPackageForSchoolException()
                else -> {
                    Console.apiError.log("callCreateTeacherAccountWithEmail ::" + response.errors)
                    null
                }
            }
        } else {
            // On success, the let returns from the whole method directly. When registerTeacher or
            // its common fragment is null, the let is skipped, the else branch evaluates to null,
            // and that null becomes the return value.
            response.data
                ?.registerTeacher
                ?.userCommonFragment
                ?.let {
                    val teacher = response.data
                        ?.registerTeacher
                        ?.teacherDataFragment
                    return Quadruple(it, null, teacher, null)
                }
        }
    }

    /**
     * Follows the same flow as callCreateTeacherAccountWithEmail, but the identity comes from an
     * SSO provider token instead of email and password. The result is read from
     * ssoRegisterTeacher, and a missing common fragment returns null here too.
     */
    suspend fun callCreateTeacherAccountWithSocial(
        provider: LoginProvider,
        token: String,
        consentToMarketing: Boolean,
        countryCode: String,
        rudderstackSessionId: String,
        timezone: String,
        firstName: String?,
        lastName: String?,
        role: String?,
        name: String?,
        address: String?,
        zipCode: String?,
        city: String?,
        gPlacesId: String?,
        gSessionToken: String?
    ): Quadruple<
            UserCommonFragment?,
            ConsumerDataFragment?,
            TeacherDataFragment?,
            Any?
            >? {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                RegisterTeacherSocialMutation(
                    dto = SsoRegisterTeacher(
                        token = token,
                        provider = provider.toAuthProvider(),
                        common = buildSchoolAccountInput(
                            rudderstackSessionId = rudderstackSessionId,
                            consentToMarketing = consentToMarketing,
                            countryCode = countryCode,
                            timezone = timezone,
                            firstName = firstName,
                            lastName = lastName,
                            role = role,
                            name = name,
                            address = address,
                            zipCode = zipCode,
                            city = city,
                            gPlacesId = gPlacesId,
                            gSessionToken = gSessionToken
                        )
                    )
                )
            ).execute()
        return if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignUpError.SCHOOL_REQUIRES_VALIDATION.value -> throw SchoolRequiresValidationException()
                UserSignUpError.EXISTING_PACKAGE_FOR_SCHOOL.value -> throw ExistingPackageForSchoolException()
                else -> {
                    Console.apiError.log("callCreateTeacherAccountWithSocial ::" + response.errors)
                    null
                }
            }
        } else {
            response.data
                ?.ssoRegisterTeacher
                ?.userCommonFragment
                ?.let {
                    val teacher = response.data
                        ?.ssoRegisterTeacher
                        ?.teacherDataFragment
                    return Quadruple(it, null, teacher, null)
                }
        }
    }

    /**
     * Runs the anonymiseAccount mutation through the authenticated client and returns its boolean.
     * Errors are logged and give false, and so does a response without data.
     */
    suspend fun callDeleteAccount(): Boolean {
        val response = GqlApiServiceFactory
            .instance
            .authenticatedClientFor(AppConfig.instance.gqlServerUrl)
            .mutation(DeleteAccountMutation()).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callDeleteAccount ::" + response.errors)
            false
        } else {
            response.data
                ?.anonymiseAccount
                ?: false
        }
    }

    /**
     * Deletes a child profile; only child.id is sent. It returns the list the server sends back in
     * Optional.present, or Optional.absent() when errors occurred or the list is missing.
     */
    suspend fun callDeleteProfile(child: Child): Optional<List<DeleteChildProfileMutation.DeleteChildProfile?>> {
        val response = GqlApiServiceFactory
            .instance
            .authenticatedClientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                DeleteChildProfileMutation(
                    input = DeleteChildProfileInput(
                        id = child.id
                    )
                )
            ).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callDeleteProfile ::" + response.errors)
            Optional.absent()
        } else {
            response.data
                ?.deleteChildProfile
                ?.let {
                    Optional.present(it)
                } ?: Optional.absent()
        }
    }

    /**
     * A user who is not whitelisted gets ZalvarixUserNotWhitelistedException. This call does not
     * check for UserAlreadyExists, unlike the other SSO sign-ins.
     */
    suspend fun callZalvarixSignIn(code: String): Triple<
            UserCommonFragment,
            TeacherDataFragment?,
            StudentDataFragment?> {
        // Goes through the unauthenticated client and sends only the code. Unlike the ClassLink,
        // K12Net and Skolon sign-ins, no origin field is sent.
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(ZalvarixSignInMutation(code))
            .execute()
        if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignInError.ZALVARIX_USER_NOT_WHITELISTED.value -> throw ZalvarixUserNotWhitelistedException()
                else -> {
                    Console.apiError.log("callZalvarixSignIn ::" + response.errors)
                    throw Exception("${response.errors}")
                }
            }
        } else {
            // The result is unpacked from loginWithZalvarixTeacherDashboard: the common fragment
            // is required, and teacher and student are optional. A missing common fragment reaches
            // the final throw.
            response.data
                ?.loginWithZalvarixTeacherDashboard
                ?.userCommonFragment
                ?.let {
                    val teacher = response.data
                        ?.loginWithZalvarixTeacherDashboard
                        ?.teacherDataFragment
                    val student = response.data
                        ?.loginWithZalvarixTeacherDashboard
                        ?.studentDataFragment
                    return Triple(it, teacher, student)
                }
        }
        throw Exception("Response was null")
    }

    /**
     * Loads the avatar customization data in one query through the authenticated client: the user
     * entry, the avatar configuration and the list of avatar assets. Errors are logged and thrown,
     * and a null data throws "Response was null".
     */
    suspend fun callGetAvatarCustomizationAssets(): Triple<AvatarCustomizationAssetsQuery.User2, AvatarCustomizationAssetsQuery.AvatarConfig, List<AvatarCustomizationAssetsQuery.AvatarAsset>> {
        val response = GqlApiServiceFactory
            .instance
            .authenticatedClientFor(AppConfig.instance.gqlServerUrl)
            .query(AvatarCustomizationAssetsQuery())
            .execute()
        if (response.hasErrors()) {
            Console.apiError.log("getAvatarCustomizationAssets ::" + response.errors)
            throw Exception("${response.errors}")
        } else {
            response.data
                ?.let {
                    // The three fields are returned as the query produced them, without filtering
                    // or reordering the asset list.
                    return Triple(
                        it.user,
                        it.avatarConfig,
                        it.avatarAssets
                    )
                }
        }
        throw Exception("Response was null")
    }

    /**
     * Returns the cover data of the favourite books for whichever user type the query returns. The
     * response goes through rethrowNetworkError before any GraphQL error check. GraphQL errors are
     * then logged and give an empty list instead of throwing.
     */
    suspend fun callGetFavorites(): List<BookCoverData> {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .query(FavoriteBooksQuery())
            .execute()
        rethrowNetworkError(response)
        return if (response.hasErrors()) {
            Console.apiError.log("callGetFavorites ::" + response.errors)
            listOf()
        } else {
            try {
                // user is a polymorphic type, so __typename picks the inline fragment that holds
                // favouriteBooks, and each branch maps edges to node.bookCoverData. For example,
                // __typename "ChildType" reads onChildType. An unknown typename, a null user or
                // null edges all give an empty list.
                when (response.data
                    ?.user
                    ?.__typename) {
                    "StudentType" -> response.data
                        ?.user
                        ?.onStudentType
                        ?.favouriteBooks
                        ?.edges
                        ?.map { edge -> edge.node.bookCoverData }
                    "TeacherSummaryType" -> response.data
                        ?.user
                        ?.onTeacherSummaryType
                        ?.favouriteBooks
                        ?.edges
                        ?.map { edge -> edge.node.bookCoverData }
                    "ParentType" -> response.data
                        ?.user
                        ?.onParentType
                        ?.favouriteBooks
                        ?.edges
                        ?.map { edge -> edge.node.bookCoverData }
                    "ChildType" -> response.data
                        ?.user
                        ?.onChildType
                        ?.favouriteBooks
                        ?.edges
                        ?.map { edge -> edge.node.bookCoverData }
                    else -> listOf()
                } ?: listOf()
            } catch (e: Exception) {
                // Any exception while the list is mapped is printed with its stack trace and
                // turned into an empty list. A failure here therefore still returns normally.
                println("BUBU ---------------------------------------------------- 1")
                e.printStackTrace()
                listOf()
            }
        }
    }

    /**
     * Looks up the account status for an email and returns the status string from checkUserStatus.
     * Errors are logged and give an empty string, as does a missing status, so "" stands for no
     * status obtained.
     */
    suspend fun callGetStatus(email: String): String {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .query(
                CheckUserStatusQuery(
                    input = CheckUserStatusData(
                        email = email
                    )
                )
            ).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callGetStatus ::" + response.errors)
            ""
        } else {
            response.data
                ?.checkUserStatus
                ?.status
                ?: ""
        }
    }

    /**
     * Fetches the current user and returns the common fragment plus the parent, child, teacher and
     * student fragments, any of which may be null. The response passes through the network and
     * then the HTTP rethrow helpers. GraphQL errors then go to throwIfUnauthorized, which turns a
     * 401 or 403 code into UserNotAuthenticatedException and anything else into a plain Exception.
     */
    suspend fun callGetUser(): Quintuple<
            ParentFieldValue,
            NewParentData?,
            ChildFragment?,
            NewTeacherDataFragment?,
            NewStudentDataFragment?
            > {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .query(UserDataQuery())
            .execute()
        rethrowNetworkError(response)
        rethrowHttpError(response)
        if (response.hasErrors()) {
            throwIfUnauthorized(response)
        } else {
            response.data
                ?.user
                ?.newUserCommonFragment
                ?.let {
                    // Each role fragment is read on its own. For a user whose only role fragment
                    // is the parent one, the result is (common, parent, null, null, null). Only a
                    // missing common fragment leads to the final throw.
                    val parent = response.data?.user?.newParentDataFragment
                    val child = response.data?.user?.childFragment
                    val teacher = response.data?.user?.newTeacherDataFragment
                    val student = response.data?.user?.newStudentDataFragment
                    return Quintuple(it, parent, child, teacher, student)
                }
        }
        throw Exception("Response was null")
    }

    /**
     * Returns the gamification info from the student fragment if present, otherwise from the
     * teacher summary fragment, through the authenticated client. Errors are logged and thrown. A
     * user of any other type, or one without gamification data, throws "Response was null".
     */
    suspend fun callGetUserGamificationInfo(): GamificationInfo {
        val response = GqlApiServiceFactory
            .instance
            .authenticatedClientFor(AppConfig.instance.gqlServerUrl)
            .query(UserAvatarInfoQuery())
            .execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callGetUserGamificationInfo ::" + response.errors)
            throw Exception("${response.errors}")
        } else {
            // The student path is tried first. The teacher path is reached only when the student
            // path ends in null, so a user matching both would get the student data.
            response.data
                ?.user
                ?.onStudentType
                ?.gamificationData
                ?.gamificationInfo
                ?.let {
                    return it
                }
            response.data
                ?.user
                ?.onTeacherSummaryType
                ?.gamificationData
                ?.gamificationInfo
                ?.let {
                    return it
                }
            throw Exception("Response was null")
        }
    }

    /**
     * Signs in with a K12Net code tagged with origin APP. The request shape, the error mapping and
     * the (common, teacher, student) unpacking follow callClassLinkSignIn, with loginWithK12Net as
     * the result field.
     */
    suspend fun callK12NetSignIn(code: String): Triple<
            UserCommonFragment,
            TeacherDataFragment?,
            StudentDataFragment?> {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                K12NetSignInMutation(
                    input = Optional.present(
                        K12NetLoginRequest(
                            code = code,
                            origin = K12NetCodeOrigin.APP
                        )
                    )
                )
            ).execute()
        if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignUpError.USER_ALREADY_EXISTS.value -> throw UserAlreadyExistsException()
                else -> {
                    Console.apiError.log("callK12NetSignIn ::" + response.errors)
                    throw Exception("${response.errors}")
                }
            }
        } else {
            response.data
                ?.loginWithK12Net
                ?.userCommonFragment
                ?.let {
                    val teacher = response.data
                        ?.loginWithK12Net
                        ?.teacherDataFragment
                    val student = response.data
                        ?.loginWithK12Net
                        ?.studentDataFragment
                    return Triple(it, teacher, student)
                }
        }
        throw Exception("Response was null")
    }

    /**
     * Runs the startFreeTrial mutation through the unauthenticated client and returns its result
     * flag. Errors are logged and give false, and so does a missing result.
     */
    suspend fun callMarkFreeTrialAsStarted(): Boolean {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(MarkFreeTrialAsStarted())
            .execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callMarkFreeTrialAsStarted ::" + response.errors)
            false
        } else {
            response.data
                ?.startFreeTrial
                ?.result ?: false
        }
    }

    /**
     * Pre-registers a teacher with email and password. It returns the form configuration together
     * with a user Quadruple when the server sent a common fragment. On errors both halves are
     * null, and the errors are logged, not thrown.
     */
    suspend fun callPreCreateTeacherAccountWithEmail(
        email: String,
        password: String
    ): Pair<
            FormConfigFragment?,
            Quadruple<
                    UserCommonFragment?,
                    ConsumerDataFragment?,
                    TeacherDataFragment?,
                    Any?
                    >?
            > {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                PreRegisterTeacherMutation(
                    dto = EmailPasswordInput(
                        email = email,
                        password = password
                    )
                )
            ).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callPreCreateTeacherAccountWithEmail ::" + response.errors)
            Pair(null, null)
        } else {
            // The two halves are independent: the form config may be present while the Quadruple
            // is null because no common fragment came back. The fourth slot holds the student
            // fragment, typed Any? in the signature.
            Pair(
                response.data
                    ?.preRegisterTeacher
                    ?.formConfigFragment,
                response.data
                    ?.preRegisterTeacher
                    ?.userCommonFragment
                    ?.let {
                        Quadruple(
                            first = it,
                            second = response.data
                                ?.preRegisterTeacher
                                ?.consumerDataFragment,
                            third = response.data
                                ?.preRegisterTeacher
                                ?.teacherDataFragment,
                            fourth = response.data
                                ?.preRegisterTeacher
                                ?.studentDataFragment,
                        )
                    }
            )
        }
    }

    /**
     * Same as callPreCreateTeacherAccountWithEmail, but with an SSO provider token converted by
     * toAuthProvider and results read from ssoPreRegisterTeacher. Errors are logged and give
     * Pair(null, null).
     */
    suspend fun callPreCreateTeacherAccountWithSocial(
        provider: LoginProvider,
        token: String
    ): Pair<
            FormConfigFragment?,
            Quadruple<
                    UserCommonFragment?,
                    ConsumerDataFragment?,
                    TeacherDataFragment?,
                    Any?
                    >?
            > {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                PreRegisterTeacherSocialMutation(
                    dto = SsoPreRegisterTeacher(
                        token = token,
                        provider = provider.toAuthProvider()
                    )
                )
            ).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callPreCreateTeacherAccountWithSocial ::" + response.errors)
            Pair(null, null)
        } else {
            Pair(
                response.data
                    ?.ssoPreRegisterTeacher
                    ?.formConfigFragment,
                response.data
                    ?.ssoPreRegisterTeacher
                    ?.userCommonFragment
                    ?.let {
                        Quadruple(
                            first = it,
                            second = response.data
                                ?.ssoPreRegisterTeacher
                                ?.consumerDataFragment,
                            third = response.data
                                ?.ssoPreRegisterTeacher
                                ?.teacherDataFragment,
                            fourth = response.data
                                ?.ssoPreRegisterTeacher
                                ?.studentDataFragment,
                        )
                    }
            )
        }
    }

    /**
     * Requests a new token through the unauthenticated client and returns it. Network and HTTP
     * failures go to the rethrow helpers first. GraphQL errors then go through
     * throwIfUnauthorized, so a 401 or 403 code surfaces as UserNotAuthenticatedException. A
     * missing token throws "Response was null".
     */
    suspend fun callRefreshToken(): String {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(RefreshTokenMutation())
            .execute()
        rethrowNetworkError(response)
        rethrowHttpError(response)
        if (response.hasErrors()) {
            throwIfUnauthorized(response)
        } else {
            response.data
                ?.refreshToken
                ?.token
                ?.let {
                    return it
                }
        }
        throw Exception("Response was null")
    }

    /**
     * Sets a new password with the token pair from a reset request, mapped as in
     * callVerifyResetPasswordToken. newPassword is wrapped with Optional.present even when
     * password is null, so a null password is sent as an explicit null, while the verify call
     * leaves the field out. Errors are logged and return false.
     */
    suspend fun callResetPasswordByToken(
        token: String,
        tokenSecret: String,
        password: String?
    ): Boolean {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                ResetPasswordByTokenMutation(
                    input = ResetPasswordData(
                        identifier = token,
                        token = tokenSecret,
                        newPassword = Optional.present(password)
                    )
                )
            )
            .execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callResetPasswordByToken ::" + response.errors)
            false
        } else {
            response.data
                ?.resetPassword
                ?: false
        }
    }

    /**
     * Saves the chosen avatar asset ids through the authenticated client. The list is sent as
     * given, an empty list included. Errors are logged and give false, as does missing data.
     */
    suspend fun callSaveAvatarSelections(assetIds: List<String>): Boolean {
        val response = GqlApiServiceFactory
            .instance
            .authenticatedClientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                SaveAvatarSelectionMutation(
                    AvatarAssetIdsInput(assetIds = assetIds)
                )
            ).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callSaveAvatarSelections ::" + response.errors)
            false
        } else {
            response.data?.saveAvatarSelection ?: false
        }
    }

    /**
     * Sends ForgotPasswordData with the email to the forgotPassword mutation and returns its
     * boolean. Errors are logged and give false, as does missing data.
     */
    suspend fun callSendVerificationCode(email: String): Boolean {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                SendVerificationCodeMutation(
                    input = ForgotPasswordData(
                        email = email
                    )
                )
            ).execute()
        return if (response.hasErrors()) {
            Console.apiError.log("callSendVerificationCode ::" + response.errors)
            false
        } else {
            response.data?.forgotPassword ?: false
        }
    }

    /**
     * When password is null the field is left out. A failed login maps to UserNotFoundException
     * and a required MFA maps to MfaRequiredException.
     */
    suspend fun callSignIn(
        username: String,
        password: String?
    ): Quadruple<
            UserCommonFragment,
            ConsumerDataFragment?,
            TeacherDataFragment?,
            Any?
            > {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                LoginMutation(
                    loginData = LoginData(
                        identifier = username,
                        password = if (password == null) Optional.absent() else Optional.present(password)
                    )
                )
            ).execute()
        // Unlike most calls here, errors are not logged. The first message is checked against
        // FAILED_TO_LOGIN and then against MFA_REQUIRED, and any other message throws a plain
        // Exception with the full error list.
        if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignInError.FAILED_TO_LOGIN.value -> throw UserNotFoundException()
                else -> {
                    when (response.errors?.get(0)?.message) {
                        UserSignInError.MFA_REQUIRED.value -> throw MfaRequiredException()
                        else -> {
                            throw Exception("${response.errors}")
                        }
                    }
                }
            }
        } else {
            // The fourth slot receives the student fragment. The consumer, teacher and student
            // slots are each null unless the server filled that fragment, and a missing common
            // fragment reaches the final throw.
            response.data
                ?.login
                ?.userCommonFragment
                ?.let {
                    val consumer = response.data?.login?.consumerDataFragment
                    val teacher = response.data?.login?.teacherDataFragment
                    val student = response.data?.login?.studentDataFragment
                    return Quadruple(it, consumer, teacher, student)
                }
        }
        throw Exception("Response was null")
    }

    /**
     * Signs in with an SSO provider's id token. Errors map as in callSignIn, to
     * UserNotFoundException, MfaRequiredException or a plain Exception, and nothing is logged. The
     * result comes from ssoLogin in the same Quadruple layout, with the student fragment in the
     * fourth slot.
     */
    suspend fun callSignInWithSocial(
        provider: LoginProvider,
        token: String
    ): Quadruple<
            UserCommonFragment,
            ConsumerDataFragment?,
            TeacherDataFragment?,
            Any?
            > {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                LoginWithSocialMutation(
                    idToken = token,
                    provider = provider.toAuthProvider(),
                )
            ).execute()
        if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignInError.FAILED_TO_LOGIN.value -> throw UserNotFoundException()
                else -> {
                    when (response.errors?.get(0)?.message) {
                        UserSignInError.MFA_REQUIRED.value -> throw MfaRequiredException()
                        else -> {
                            throw Exception("${response.errors}")
                        }
                    }
                }
            }
        } else {
            response.data
                ?.ssoLogin
                ?.userCommonFragment
                ?.let {
                    val consumer = response.data
                        ?.ssoLogin
                        ?.consumerDataFragment
                    val teacher = response.data
                        ?.ssoLogin
                        ?.teacherDataFragment
                    val student = response.data
                        ?.ssoLogin
                        ?.studentDataFragment
                    return Quadruple(it, consumer, teacher, student)
                }
        }
        throw Exception("Response was null")
    }

    /**
     * Signs in with a Skolon code tagged with origin APP. USER_ALREADY_EXISTS maps to
     * UserAlreadyExistsException, and other errors are logged and thrown. The triple is unpacked
     * from loginWithSkolon as in the other code-based sign-ins, with a missing common fragment
     * leading to the final throw.
     */
    suspend fun callSkolonSignIn(code: String): Triple<
            UserCommonFragment,
            TeacherDataFragment?,
            StudentDataFragment?> {
        val response = GqlApiServiceFactory
            .instance
            .clientFor(AppConfig.instance.gqlServerUrl)
            .mutation(
                SkolonSignInMutation(
                    input = Optional.present(
                        SkolonLoginRequest(
                            code = code,
                            origin = SkolonCodeOrigin.APP
                        )
                    )
                )
            ).execute()
        if (response.hasErrors()) {
            when (response.errors?.get(0)?.message) {
                UserSignUpError.USER_ALREADY_EXISTS.value -> throw UserAlreadyExistsException()
                else -> {
                    Console.apiError.log("callSkolonSignIn ::" + response.errors)
                    throw Exception("${response.errors}")
                }
            }
        } else {
            response.data
                ?.loginWithSkolon
                ?.userCommonFragment
                ?.let {
                    val teacher = response.data
                        ?.loginWithSkolon
                        ?.teacherDataFragment
                    val student = response.data
                        ?.loginWithSkolon
                        ?.studentDataFragment
                    return Triple(it, teacher, student)
                }
        }
        throw Exception("Response was null")
    }
}

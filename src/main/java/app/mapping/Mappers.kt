/*
 * Converts GraphQL response fragments into the shared user, child, subscription, form and avatar
 * models, filling in defaults where the server leaves fields null. Small converters for children
 * and subscriptions are reused by the larger builders. buildLoginUsers combines a parent record
 * with optional parent, child, teacher and student data into a session user and a user to persist.
 * toAvatarLoadResult assembles what the avatar editor loads. Enum mappers send unmatched values to
 * a fallback constant instead of failing, while the dev override in buildLoginUsers parses its
 * value strictly by enum name.
 */
package app.mapping

import avatar.AvatarAccessory
import avatar.AvatarCategory
import avatar.AvatarData
import avatar.AvatarDocument
import avatar.AvatarLoadResult
import app.graphql.adapter.AvatarItem
import app.graphql.adapter.ImageVariantsFrag
import app.common.Quadruple
import app.common.Quintuple
import app.graphql.adapter.ChildFragment
import app.graphql.adapter.FormConfigFragment
import app.graphql.adapter.GamificationInfo
import app.graphql.adapter.NewParentData
import app.graphql.adapter.NewStudentDataFragment
import app.graphql.adapter.NewTeacherDataFragment
import app.graphql.adapter.ParentFieldValue
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserAssignedFlag
import app.graphql.adapter.UserCommonFragment
import com.quasadex.shared.AvatarCustomizationAssetsQuery
import com.quasadex.shared.CreateChildProfileMutation
import com.quasadex.shared.DeleteChildProfileMutation
import com.quasadex.shared.UpdateAndroidSubscriptionMutation
import com.quasadex.shared.UpdateChildProfileMutation
import com.quasadex.shared.UpdateIosSubscriptionMutation
import com.quasadex.shared.configuration.DevSettings
import com.quasadex.shared.type.AuthProvider
import com.quasadex.shared.type.FormFieldType
import com.quasadex.shared.type.PostLoginAction
import com.quasadex.shared.user.Child
import com.quasadex.shared.user.ConsumerData
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.PostConnectAction
import com.quasadex.shared.user.Subscription
import com.quasadex.shared.user.SubscriptionChannel
import com.quasadex.shared.user.SubscriptionStatus
import com.quasadex.shared.user.UserFlag
import com.quasadex.shared.user.UserGamificationData
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.user.toPostConnectAction
import com.quasadex.shared.utils.Console

/**
 * A null avatar becomes an empty string, null interests become an empty list and a missing birth
 * year becomes 0, so Child never receives nulls from this source.
 */
fun NewParentData.Child.toChildFromProfile(): Child {
    return Child(
        id = this.id,
        avatar = this.avatar ?: "",
        interests = this.interests ?: emptyList(),
        nickname = this.name,
        yearOfBirth = this.birthdayYear ?: 0,
    )
}

/**
 * Uses the same defaults as toChildFromProfile; interests are copied into a new list by map.
 */
fun ChildFragment.toChild(): Child {
    return Child(
        id = this.id,
        avatar = this.avatar ?: "",
        interests = this.interests?.map { it } ?: emptyList(),
        nickname = this.name,
        yearOfBirth = this.birthdayYear ?: 0,
    )
}

/**
 * Null entries and entries without a childFragment are dropped, so a response of [valid, null]
 * yields one Child; the create and delete variants below follow the same rule.
 */
fun List<UpdateChildProfileMutation.UpdateChildProfile?>.toChildrenFromUpdate() = this.map {
    it?.childFragment?.toChild()
}.filterNotNull()

fun List<CreateChildProfileMutation.CreateChildProfile?>.toChildrenFromCreate() = this.map {
    it?.childFragment?.toChild()
}.filterNotNull()

fun List<DeleteChildProfileMutation.DeleteChildProfile?>.toChildrenFromResponse() = this.map {
    it?.childFragment?.toChild()
}.filterNotNull()

/**
 * Matching uses the server enum's constant name, not its raw value.
 */
private fun UserAssignedFlag.toUserFlag() : UserFlag {
    return UserFlag.fromValue(this.flag.name)
}

/**
 * When the avatar, its icon or its image variants are absent, the icon falls back to
 * AvatarData.empty() and the token count is still carried over.
 */
fun GamificationInfo.toLearnerInfo(): UserGamificationData {
    return UserGamificationData(this.numberOfTokens, this.avatar?.icon?.imageVariantsFrag?.toAvatarData() ?: AvatarData.empty())
}


/**
 * Builds only the base credentials of a parent-record login: no provider, no identifier, no flags,
 * and GO_TO_DASHBOARD as a placeholder that buildLoginUsers replaces through copy.
 */
fun ParentFieldValue.toUser(token: String): UserModel {
    return UserModel(
        id = this.id,
        loginProvider = null,
        token = token,
        // consumer info
        identifier = null,
        // extra details
        doNotTrack = null,
        specialOffer = null,
        flags = emptyList(),
        teacherSubscription = null,
        // overall onboarding status
        postConnectAction = PostConnectAction.GO_TO_DASHBOARD,
        role = UserRole.fromValue(this.role.rawValue),
    )
}


/**
 * Has the same base shape as the parent variant, but the token and provider come from the fragment
 * itself and the role is parsed from its plain role string.
 */
fun UserCommonFragment.toUser(): UserModel {
    return UserModel(
        id = this.id,
        loginProvider = this.provider,
        token = this.token,
        // consumer info
        identifier = null,
        // extra details
        doNotTrack = null,
        specialOffer = null,
        flags = emptyList(),
        teacherSubscription = null,
        // overall onboarding status
        postConnectAction = PostConnectAction.GO_TO_DASHBOARD,
        role = UserRole.fromValue(this.role)
    )
}

/**
 * identifier prefers the student username and falls back to the teacher email, so it stays null
 * when neither is present; specialOffer comes only from the teacher's marketing consent.
 */
fun Triple<UserCommonFragment, TeacherDataFragment?, StudentDataFragment?>.toUser(): UserModel {
    val user = this.first.toUser()
    return user.copy(
        identifier = this.third?.username ?: this.second?.email,
        doNotTrack = null,
        specialOffer = this.second?.consentToMarketing,
        teacherSubscription = null
    )
}


/**
 * Returns the pair (user to store, user for the session); both are the same object unless this is
 * a child login without parent data, in which case the stored one describes the parent account.
 */
fun Quintuple<ParentFieldValue, NewParentData?, ChildFragment?, NewTeacherDataFragment?, NewStudentDataFragment?>.buildLoginUsers(token: String): Pair<UserModel, UserModel> {
    val parentFieldValue = this.first
    val newParentData = this.second
    val childFragment = this.third
    val newTeacherDataFragment = this.fourth
    val newStudentDataFragment = this.fifth

    // Consumer data comes from the parent data when present and otherwise from the parent embedded
    // in the child fragment; it is null for logins that have neither.
    val consumerData = newParentData?.let {
        ConsumerData(
            children = it.children.map { cf -> cf.toChildFromProfile() },
            username = it.identifier ?: "",
            subscription = it.subscription?.toSubscriptionInfo()
        )
    } ?: childFragment?.let {
        ConsumerData(
            children = it.parent.newParentDataFragment.children.map { cf -> cf.toChildFromProfile() },
            username = it.identifier ?: "",
            subscription = it.parent.newParentDataFragment.subscription?.toSubscriptionInfo()
        )
    }

    // Built only when parent data is absent and a child fragment exists, with an empty username in
    // place of the child's identifier.
    val consumerDataToStore = if (newParentData == null) childFragment?.let {
        ConsumerData(
            children = it.parent.newParentDataFragment.children.map { cf -> cf.toChildFromProfile() },
            username = "",
            subscription = it.parent.newParentDataFragment.subscription?.toSubscriptionInfo()
        )
    } else null

    // The token goes on the session user; the stored parent user built below gets an empty token.
    val parentUserCredentials = parentFieldValue.toUser(token)

    // identifier takes the first non-null of the student identifier, teacher identifier, child
    // name and parent identifier, so a child login that also carries parent data reports the
    // child's name.
    val user = parentUserCredentials.copy(
        consumerData = consumerData ?: ConsumerData.getEmpty(),
        identifier = listOf<String?>(
            newStudentDataFragment?.identifier,
            newTeacherDataFragment?.identifier,
            childFragment?.name,
            newParentData?.identifier
        ).firstNotNullOfOrNull { it },
        doNotTrack = if (consumerData != null) {
            // doNotTrack and the consumer branch of specialOffer read the direct parent data
            // first, then the child's parent.
            newParentData?.doNotTrack ?: childFragment?.parent?.newParentDataFragment?.doNotTrack
        } else null,
        specialOffer = if (consumerData != null) {
            newParentData?.specialOffer ?: childFragment?.parent?.newParentDataFragment?.specialOffer
        } else newTeacherDataFragment?.consentToMarketing,
        flags = newStudentDataFragment?.flags?.map { it.userAssignedFlag.toUserFlag() }
            ?: newTeacherDataFragment?.flags?.map { it.userAssignedFlag.toUserFlag() }
            ?: emptyList(),
        teacherSubscription = newTeacherDataFragment?.subscription?.toSubscriptionDetails(),
        postConnectAction = if (consumerData != null) {
            // A consumer with no subscription gets PAYMENT_REQUIRED; otherwise the subscription
            // decides the action.
            consumerData.subscription?.toPostConnectAction() ?: PostConnectAction.PAYMENT_REQUIRED
        } else {
            // Logins without consumer data take the student's post-login action, then the
            // teacher's, and default to GO_TO_DASHBOARD.
            newStudentDataFragment?.postLoginAction?.toPostConnectAction()
                ?: newTeacherDataFragment?.postLoginAction?.toPostConnectAction() ?: PostConnectAction.GO_TO_DASHBOARD
        },
    )

    // For a child login, the stored user is built from the parent's account
    val userToStore = consumerDataToStore?.let {
        childFragment?.let {
            val parent = childFragment.parent.newParentDataFragment
            // Flags, teacher subscription and post-connect action are copied from the session
            // user, while id, identifier, privacy fields and role come from the parent fragment;
            // the provider is the uppercased display name of INTERNAL.
            UserModel(
                id = parent.id,
                loginProvider = LoginProvider.INTERNAL.displayName.uppercase(),
                token = "",
                consumerData = consumerDataToStore,
                identifier = parent.identifier,
                doNotTrack = parent.doNotTrack,
                specialOffer = parent.specialOffer,
                flags = user.flags,
                teacherSubscription = user.teacherSubscription,
                postConnectAction = user.postConnectAction,
                role = UserRole.fromValue(parent.role.rawValue)
            )
        } ?: user
    } ?: user

    Console.default.log("PostConnectAction :: ${userToStore.role} | ${userToStore.postConnectAction}")
    // Override !
    DevSettings.postConnectAction?.let {
        // valueOf throws IllegalArgumentException if the dev setting is not an exact
        // PostConnectAction constant name.
        val action = PostConnectAction.valueOf(it)
        Console.default.log("PostConnectAction :: OVERRIDDEN :: ${userToStore.role} | $action")
        // The override replaces the action in both users of the pair, so stored and session state
        // agree.
        return Pair(
            userToStore.copy(
                postConnectAction = action
            ),
            user.copy(
                postConnectAction = action
            )
        )
    } ?: run {
        // Reached only when no dev override is set.
        return Pair(userToStore, user)
    }
}

/**
 * Maps each form item one to one; any server field type other than the four listed becomes
 * UNKNOWN, so the result keeps the input's length.
 */
fun FormConfigFragment.toFormFieldTypes(): List<com.quasadex.shared.forms.FormFieldType> {
    return this.items.map {
        when (it) {
            FormFieldType.FIRST_NAME -> com.quasadex.shared.forms.FormFieldType.FIRST_NAME
            FormFieldType.LAST_NAME -> com.quasadex.shared.forms.FormFieldType.LAST_NAME
            FormFieldType.ROLE -> com.quasadex.shared.forms.FormFieldType.ROLE
            FormFieldType.SCHOOL -> com.quasadex.shared.forms.FormFieldType.SCHOOL
            else -> com.quasadex.shared.forms.FormFieldType.UNKNOWN
        }
    }
}

/**
 * Any server action other than the four listed falls back to GO_TO_DASHBOARD.
 */
fun PostLoginAction.toPostConnectAction() = when (this) {
    PostLoginAction.GoToDashboard -> PostConnectAction.GO_TO_DASHBOARD
    PostLoginAction.AskForFreeTrial -> PostConnectAction.FREE_TRIAL_STARTED
    PostLoginAction.AskForPayment -> PostConnectAction.PAYMENT_REQUIRED
    PostLoginAction.ContactSupport -> PostConnectAction.CONTACT_SUPPORT
    else -> PostConnectAction.GO_TO_DASHBOARD
}

/**
 * Null optional fields become empty strings and the expiry date is turned into a string, so a
 * subscription without an expiry has expiryDate "".
 */
fun NewParentData.Subscription.toSubscriptionInfo() = Subscription(
    SubscriptionChannel.fromValue(this.channel),
    this.expiryDate?.toString() ?: "",
    this.packageName ?: "",
    this.productId ?: "",
    this.purchaseToken ?: "",
    SubscriptionStatus.fromValue(this.status)
)

/**
 * The channel is fixed to GOOGLE rather than read from the response; the other fields are passed
 * through as returned.
 */
fun UpdateAndroidSubscriptionMutation.VerifyGoogleSubscription.toGoogleSubscription() = Subscription(
    SubscriptionChannel.GOOGLE,
    this.expiryDate,
    this.`package`,
    this.productId,
    this.purchaseToken,
    SubscriptionStatus.fromValue(this.status)
)

/**
 * Apple counterpart of toGoogleSubscription, with the channel fixed to APPLE.
 */
fun UpdateIosSubscriptionMutation.VerifyAppleSubscription.toAppleSubscription() = Subscription(
    SubscriptionChannel.APPLE,
    this.expiryDate,
    this.`package`,
    this.productId,
    this.purchaseToken,
    SubscriptionStatus.fromValue(this.status)
)

/**
 * Applies the same defaults as toSubscriptionInfo to a teacher subscription.
 */
fun NewTeacherDataFragment.Subscription.toSubscriptionDetails() = Subscription(
    SubscriptionChannel.fromValue(this.channel),
    this.expiryDate?.toString() ?: "",
    this.packageName ?: "",
    this.productId ?: "",
    this.purchaseToken ?: "",
    SubscriptionStatus.fromValue(this.status)
)

/**
 * Requires the first element to be a UserCommonFragment; any other type makes the cast throw
 * ClassCastException.
 */
fun Quadruple<*, *, *, *>.getTokenFrom(): String {
    return (this.first as UserCommonFragment).token
}

/**
 * Providers not listed here, such as INTERNAL, map to UNKNOWN__.
 */
fun LoginProvider.toAuthProvider() = when (this) {
    LoginProvider.GOOGLE -> AuthProvider.GOOGLE
    LoginProvider.APPLE -> AuthProvider.APPLE
    LoginProvider.ZALVARIX -> AuthProvider.ZALVARIX
    LoginProvider.UNILOGIN -> AuthProvider.UNILOGIN
    LoginProvider.SKOLON -> AuthProvider.SKOLON
    LoginProvider.CLASSLINK -> AuthProvider.CLASSLINK
    LoginProvider.K12NET -> AuthProvider.K12NET
    else -> AuthProvider.UNKNOWN__
}

private fun ImageVariantsFrag.toAvatarData() = AvatarData(webp = webp, png = png)

/**
 * The user, avatar config and asset list of the avatar customization query, as the editor loads
 * them; the student's gamification data is read before the teacher's.
 */
fun Triple<AvatarCustomizationAssetsQuery.User2, AvatarCustomizationAssetsQuery.AvatarConfig, List<AvatarCustomizationAssetsQuery.AvatarAsset>>.toAvatarLoadResult(): AvatarLoadResult {
    // A user that is neither a student nor a teacher leaves gamificationInfo null.
    val gamificationInfo = first.onStudentType?.gamificationData?.gamificationInfo
        ?: first.onTeacherSummaryType?.gamificationData?.gamificationInfo
    // With no gamification info, the token count is 0 and the avatar icon is empty; each asset
    // group becomes one category, whose accessories mark the server's selected item as equipped.
    return AvatarLoadResult(
        document = AvatarDocument(second.previewUrl.imageVariantsFrag.toAvatarData(), second.version),
        categories = third.map { asset ->
            AvatarCategory(
                id = asset.id,
                label = asset.name,
                queryKey = asset.queryParamName,
                zoomPercent = asset.verticalFieldOfView,
                origin = asset.origin,
                accessories = asset.assets.map { it.avatarItem.toAvatarAccessory() },
            )
        },
        availableTokens = gamificationInfo?.numberOfTokens ?: 0,
        avatarData = gamificationInfo?.toLearnerInfo()?.icon ?: AvatarData.empty(),
    )
}

private fun AvatarItem.toAvatarAccessory() = AvatarAccessory(
    id = id,
    image = url.imageVariantsFrag.toAvatarData(),
    altText = altText,
    price = price,
    unlocked = unlocked,
    equipped = selected,
)

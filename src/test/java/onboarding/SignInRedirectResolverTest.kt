/*
 * Checks which screen follows sign-in for a given user. For a parent, a required payment is
 * checked before the profile count, and the count then chooses between creating a profile and
 * choosing a reader. For a teacher, the post-connect action decides the screen.
 */
package onboarding

import com.quasadex.shared.onboarding.SignInFlowRedirectType
import com.quasadex.shared.user.Child
import com.quasadex.shared.user.ConsumerData
import com.quasadex.shared.user.PostConnectAction
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserRole
import org.junit.Assert.assertEquals
import org.junit.Test

class SignInRedirectResolverTest {
    /**
     * One child, used to give the parent a non-empty profile list.
     */
    private val child = Child("c1", "avatar_1", emptyList(), "Sam", 2018)

    /**
     * Only the role, the post-connect action and the children vary, and every other field is fixed
     * or null, so each result depends on these three.
     */
    private fun user(role: UserRole, action: PostConnectAction, children: List<Child> = emptyList()) = UserModel(
        id = "u1", loginProvider = null, token = "tok", identifier = null, doNotTrack = null, specialOffer = null,
        flags = emptyList(), teacherSubscription = null, postConnectAction = action, role = role,
        consumerData = ConsumerData(children, "parent", null),
    )

    @Test
    fun anUnpaidParentGoesToTheSubscriptionEvenWithProfiles() {
        // PAYMENT_REQUIRED wins even though the child list is not empty.
        assertEquals(SignInFlowRedirectType.SUBSCRIPTION,
            SignInRedirectResolver.resolveRedirectType(user(UserRole.PARENT, PostConnectAction.PAYMENT_REQUIRED, listOf(child))))
    }

    @Test
    fun aParentWithoutProfilesCreatesOneAndWithProfilesChoosesAReader() {
        assertEquals(SignInFlowRedirectType.CREATE_PROFILE,
            SignInRedirectResolver.resolveRedirectType(user(UserRole.PARENT, PostConnectAction.GO_TO_DASHBOARD)))
        assertEquals(SignInFlowRedirectType.READ_AS,
            SignInRedirectResolver.resolveRedirectType(user(UserRole.PARENT, PostConnectAction.GO_TO_DASHBOARD, listOf(child))))
    }

    @Test
    fun aTeacherFollowsThePostConnectAction() {
        assertEquals(SignInFlowRedirectType.HOME,
            SignInRedirectResolver.resolveRedirectType(user(UserRole.TEACHER, PostConnectAction.GO_TO_DASHBOARD)))
        // A teacher whose free trial has started is still sent to the subscription screen.
        assertEquals(SignInFlowRedirectType.SUBSCRIPTION,
            SignInRedirectResolver.resolveRedirectType(user(UserRole.TEACHER, PostConnectAction.FREE_TRIAL_STARTED)))
        assertEquals(SignInFlowRedirectType.CONTACT_SUPPORT,
            SignInRedirectResolver.resolveRedirectType(user(UserRole.TEACHER, PostConnectAction.CONTACT_SUPPORT)))
    }
}

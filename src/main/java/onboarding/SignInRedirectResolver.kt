/*
 * Picks where to send a user after sign-in, first by role group and then by post-connect action
 * or, for parents and children, by whether a child profile exists.
 */
package onboarding

import com.quasadex.shared.onboarding.SignInFlowRedirectType
import com.quasadex.shared.user.PostConnectAction
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.isParentOrChild
import com.quasadex.shared.user.isTeacherOrStudent

internal object SignInRedirectResolver {

  fun resolveRedirectType(user: UserModel): SignInFlowRedirectType {
    return when {
      user.role.isParentOrChild() -> {
        when {
          // Payment is checked before profiles, so a parent with no children and PAYMENT_REQUIRED
          // goes to SUBSCRIPTION, not CREATE_PROFILE.
          user.postConnectAction == PostConnectAction.PAYMENT_REQUIRED -> SignInFlowRedirectType.SUBSCRIPTION
          user.consumerData.children.isEmpty() -> SignInFlowRedirectType.CREATE_PROFILE
          else -> SignInFlowRedirectType.READ_AS
        }
      }
      user.role.isTeacherOrStudent() -> {
        // This when has no else, so it compiles only while these four actions cover every
        // PostConnectAction; a new action needs a branch here.
        when (user.postConnectAction) {
          PostConnectAction.GO_TO_DASHBOARD -> SignInFlowRedirectType.HOME
          PostConnectAction.PAYMENT_REQUIRED, PostConnectAction.FREE_TRIAL_STARTED -> SignInFlowRedirectType.SUBSCRIPTION
          PostConnectAction.CONTACT_SUPPORT -> SignInFlowRedirectType.CONTACT_SUPPORT
        }
      }
      else -> SignInFlowRedirectType.HOME
    }
  }
}

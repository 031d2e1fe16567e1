/*
 * Checks StatsPropertyFilter.isAllowed against a user's doNotTrack value. A normal property needs
 * consent, while a critical one is allowed for every user case listed.
 */
package com.quasadex.shared.stats

import com.quasadex.shared.user.PostConnectAction
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserRole
import org.junit.Assert.assertEquals
import org.junit.Test

class StatsPropertyFilterTest {
    private fun parent(doNotTrack: Boolean?) = UserModel(
        id = "p1", loginProvider = "email", token = "t", identifier = "parent@example.org",
        doNotTrack = doNotTrack, specialOffer = null, flags = emptyList(), teacherSubscription = null,
        postConnectAction = PostConnectAction.GO_TO_DASHBOARD, role = UserRole.PARENT,
    )

    @Test
    fun normalPropertiesNeedConsentCriticalOnesDoNot() {
        val normal = SharedStatsProperty.DEEP_LINK
        val critical = SharedStatsProperty.BOOK_PERMANENT_ID
        val users = listOf(null, parent(false), parent(null), parent(true))
        // With no user, or with doNotTrack false, the normal property is allowed. With doNotTrack
        // null it is blocked, just as with true.
        assertEquals(listOf(true, true, false, false), users.map { StatsPropertyFilter.isAllowed(normal, it) })
        assertEquals(listOf(true, true, true, true), users.map { StatsPropertyFilter.isAllowed(critical, it) })
    }
}

package testsupport

import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.createComputationScheduler
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.user.SharedUserManager
import java.util.concurrent.atomic.AtomicReference
import org.junit.rules.ExternalResource
import stubserver.StubServer

/** A fresh in-memory database in the app's place for one test; the app's own is put back after it. */
open class InMemoryDatabase : ExternalResource() {
    @Suppress("UNCHECKED_CAST")
    private val database = Database::class.java.getDeclaredField("database").apply { isAccessible = true }
        .get(Database) as AtomicReference<AppDatabase?>
    private var previousDatabase: AppDatabase? = null

    override fun before() {
        previousDatabase = database.getAndSet(
            AppDatabase.create(AndroidSqliteDriver(AppDatabase.Schema, ApplicationProvider.getApplicationContext(), null))
        )
    }

    override fun after() = database.set(previousDatabase)
}

/**
 * One test's back end: the back-end stand-in with the app pointed at it, Reaktive on the calling thread,
 * a fresh in-memory database and a signed-in user; all of it is put back after the test.
 * [email] null signs nobody in; a [token] signs in by refreshing that stored token's session instead;
 * [trampoline] false leaves Reaktive's schedulers as they are; [computation] puts its computation work on the calling thread too.
 */
class SignedInBackend(
    private val email: String? = "parent@example.test",
    private val password: String = "parent-pass",
    private val token: String? = null,
    private val trampoline: Boolean = true,
    private val computation: Boolean = false,
) : InMemoryDatabase() {
    val server: StubServer = StubServer.start()

    override fun before() {
        restartComposeDispatcher()
        if (trampoline) overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler },
            computation = if (computation) { { trampolineScheduler } } else ::createComputationScheduler)
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.example.app", "1")
        super.before()
        SharedUserManager.clearSession(true)
        if (token != null) {
            SettingsStore.userToken = token
            SharedUserManager.refreshUserSession(false).blockingGet()
        } else if (email != null) SharedUserManager.signInWithPassword(email, password).blockingGet()
    }

    override fun after() {
        SharedUserManager.clearSession(true)
        super.after()
        server.close()
        if (trampoline) overrideSchedulers()
    }
}

package testsupport

import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.user.SharedUserManager
import java.util.concurrent.atomic.AtomicReference
import org.junit.rules.ExternalResource
import stubserver.StubServer

/**
 * One test's back end: the back-end stand-in with the app pointed at it, Reaktive on the calling thread,
 * a fresh in-memory database and a signed-in user; all of it is put back after the test.
 */
class SignedInBackend(
    private val email: String = "parent@example.test",
    private val password: String = "parent-pass",
) : ExternalResource() {
    val server: StubServer = StubServer.start()

    @Suppress("UNCHECKED_CAST")
    private val database = Database::class.java.getDeclaredField("database").apply { isAccessible = true }
        .get(Database) as AtomicReference<AppDatabase?>
    private var previousDatabase: AppDatabase? = null

    override fun before() {
        overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler })
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.example.app", "1")
        previousDatabase = database.getAndSet(
            AppDatabase.create(AndroidSqliteDriver(AppDatabase.Schema, ApplicationProvider.getApplicationContext(), null))
        )
        SharedUserManager.clearSession(true)
        SharedUserManager.signInWithPassword(email, password).blockingGet()
    }

    override fun after() {
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }
}

/*
 * Persists the signed-in user through userQueries and reads users back as UserModel. saveUser
 * deletes all user data and then upserts one row inside a single transaction, so after a save only
 * that user's row is stored. Structured fields are written as JSON text, and nullable booleans as
 * 1, 0 or null.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.TransactionWithoutReturn
import com.quasadex.shared.user.UserModel
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Boolean columns hold 1 or 0; for example, doNotTrack true is stored as 1.
 */
private const val TRUE = 1L
private const val FALSE = 0L

class UserDao {

    fun deleteAll() = Database.getDatabase().userQueries.deleteAllUserData()

    fun saveUser(user: UserModel) {
        // The transaction makes a failed insert undo the delete as well, so the old row stays.
        Database.getDatabase().userQueries.transaction {
            insertUserRow(user)
        }
    }

    // Replaces any stored user data with this user's row.
    private fun TransactionWithoutReturn.insertUserRow(user: UserModel) {
        Database.getDatabase().userQueries.apply {
            deleteAllUserData()
            // Nullable booleans and teacherSubscription stay null rather than becoming false or
            // JSON text.
            upsertUserData(
                id = user.id,
                avatar = user.avatar,
                loginProvider = user.loginProvider,
                token = user.token,
                consumerData = Json.encodeToString(user.consumerData),
                identifier = user.identifier,
                doNotTrack = user.doNotTrack?.let { if (it) TRUE else FALSE },
                specialOffer = user.specialOffer?.let { if (it) TRUE else FALSE },
                nickname = user.nickname,
                yearOfBirth = user.yearOfBirth.toLong(),
                age = user.age.toLong(),
                interests = Json.encodeToString(user.interests),
                type = Json.encodeToString(user.type),
                role = Json.encodeToString(user.role),
                flags = Json.encodeToString(user.flags),
                teacherSubscription = user.teacherSubscription?.let { Json.encodeToString(it) },
                postConnectAction = Json.encodeToString(user.postConnectAction)
            )
        }
    }

    /**
     * Returns every stored row mapped to a UserModel; empty when nothing has been saved or after
     * deleteAll.
     */
    fun getUsers(): List<UserModel> {
        return Database.getDatabase().userQueries.selectAllUserData().executeAsList().map { it.toUser() }
    }
}

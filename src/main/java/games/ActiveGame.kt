package games

import com.quasadex.shared.games.GameType
import com.quasadex.shared.games.upload.GameUploadState

/**
 * A reading activity (game) assigned to a student, as fetched from the server and as stored in
 * GameInfoEntity: the file path, tries, time spent and upload state are the local part.
 */
abstract class ActiveGame(
    val gameId: String,
    val gameAssignedId: String,
    val userId: String,
    val type: GameType,
    val visibleFromTime: String,
    val visibleToTime: String,
    val filePath: String = "",
    val triesCount: Int = 0,
    val timeSpentSec: Int = 0,
    val uploadState: GameUploadState = GameUploadState.UNKNOWN,
    val timestampCompleted: String = "",
) {
    override fun toString(): String =
        "${this::class.simpleName}(gameId='$gameId', gameAssignedId='$gameAssignedId', type=$type, " +
            "visibleFromTime='$visibleFromTime', visibleToTime='$visibleToTime', filePath='$filePath', " +
            "triesCount=$triesCount, timeSpentSec=$timeSpentSec, uploadState=$uploadState)"
}

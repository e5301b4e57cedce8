/*
 * When invoked, builds a GameRecord from the opponent, local player, today's date, the isPlayer2
 * flag, the stored result, the current game's state and the given move list. It then hands that
 * record to saveLatestGame on the game activity.
 */
package com.dalnevik.henrik.boardgames

import com.dalnevik.henrik.boardgames.Helpclasses.GameResult
import com.dalnevik.henrik.boardgames.Helpclasses.GameResultDialog
import com.dalnevik.henrik.boardgames.Helpclasses.GameRecord
import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord

class GameRecordLambda(private val list: List<MoveRecord>,
                       private val game: ActivityGame,
                       dialog: GameResultDialog,
                       private val result: GameResult
    ): () -> Unit {
    override fun invoke() {
        game.saveLatestGame(
            GameRecord(game.opponent2,
            game.getLocalPlayer(),
            game.getTodayDate(),
            game.isPlayer2(),
            result,
            game.getCurrentGame().getState(),
            list
            ))
    }
}

/*
 * Builds and shows the end-of-game dialog for a game against the computer. A draw shows fixed
 * texts. A win adds experience, counts a win for the current difficulty and shows a reward with
 * progress before and after. A loss shows the reward view with zeros. For every result it then
 * increments the game counters, stores today's key as "lastGame" and saves missions. Finally it
 * shows the dialog unless the activity is finishing. Closing the dialog runs GameEndCallback with
 * this object.
 */
package com.dalnevik.henrik.boardgames

import android.app.Activity
import android.graphics.Color
import com.dalnevik.henrik.boardgames.Helpclasses.GameResult
import com.dalnevik.henrik.boardgames.Helpclasses.GameResultDialog
import com.dalnevik.henrik.fourinarow.R

class GameResultLambda(val game: ActivityGame,
                       val result: GameResult,
                       private val winnerText: String?,
                       private val activity: Activity
)  : () -> Unit {

    override fun invoke() {
        val dialog = GameResultDialog(game)
        dialog.setOnCloseAction(GameEndCallback(this))
        if (result == GameResult.DRAW) {
            dialog.setTexts(game.getString(R.string.game_over),
                game.getString(R.string.nowinner),
                "Try again! ;)")
        } else if (result == GameResult.WIN) {
            // The old experience, progress and level are read before any addExp, so showReward
            // gets the values from before this win.
            val oldExp = game.getIntPref("myExp")
            val oldProgress = game.getExpProgress()
            val beatSkybuster = game.checkDailyBonus()
            val oldLevel = game.getLevelForExp(oldExp)
            var bonus: Int = 0
            // The daily bonus is added only for a bonus win; getCpuWinExp() is always added on
            // a win.
            if (beatSkybuster) {
                game.addExp(game.getDailyBonusExp())
                bonus = game.getDailyBonusExp()
            }
            game.addExp(game.getCpuWinExp())
            // The pref key is the difficulty label plus "Win"; for example, the label "hard" gives
            // "hardWin".
            game.incrementIntPref("${game.getDifficultyLabel()}Win", 1)
            val newProgress = game.getExpProgress()
            // Level is passed as oldLevel + 1; bonus stays 0 unless the daily bonus applied, and
            // the last argument is the CPU win experience.
            dialog.showReward(game.getString(R.string.game_over),
                null,
                winnerText ?: game.getString(R.string.you_won),
                "",
                Color.parseColor("#00FF00"),
                R.drawable.ic_crown2,
                oldProgress,
                newProgress,
                0,
                bonus,
                oldLevel + 1,
                true,
                game.getCpuWinExp()
            )
            game.playSound("win")
        } else if (result == GameResult.LOSE) {
            dialog.showReward(game.getString(R.string.game_over),
                null,
                winnerText ?: "${game.getString(R.string.computer)} ${game.getString(R.string.won)}",
                "",
                Color.parseColor("#00FF00"),
                null,
                0, 0, 0, 0, 0,
                false,
                1
            )
            game.playSound("lose")
        }


        // These counters and missions update for every result, draws included, before the dialog
        // is shown.
        game.incrementIntPref("myAIGames", 1)
        game.incrementIntPref("totalGamesPlayed", 1)
        game.putStringPref("lastGame", game.getTodayKey())
        game.saveMissions()
        if (!activity.isFinishing)
            dialog.showDialog()
    }

}

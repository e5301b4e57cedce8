/*
 * Close action for the result dialog: it shows the interstitial, then offers the rate dialog only
 * on a win when isAdTime() is false.
 */
package com.dalnevik.henrik.boardgames

import com.dalnevik.henrik.boardgames.Helpclasses.GameResult

class GameEndCallback(private val parent: GameResultLambda)
    : () -> Unit {
    override fun invoke() {
        parent.game.showInterstitial()
        if (parent.game.isAdTime())
        else {
            if (parent.result == GameResult.WIN)
                parent.game.showRateDialog()
        }
    }
}

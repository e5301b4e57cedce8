/*
 * Shows the two players' header bar for a game: names, icons, flags, scores, piece counts, whose
 * turn it is, a per-turn countdown and the final result colouring. The view reads game, player and
 * sound details by casting its context to ActivityBaseNew or ActivityGame, so it only works inside
 * those activities. startTimer drives two things together: a CountDownTimer that reports timeouts
 * and plays warning ticks, and an ObjectAnimator that drains the active player's progress bar over
 * the same time. stopTimer and showWinner end that cycle, and the shared player1turn flag decides
 * the turn dimming, warning ticks, extra time and timeout side.
 */
package com.dalnevik.henrik.boardgames.Helpclasses

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.dalnevik.henrik.boardgames.ActivityBaseNew
import com.dalnevik.henrik.boardgames.ActivityGame
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.boardgames.applyRoundedBackground
import com.dalnevik.henrik.boardgames.getAccentColorForGame
import com.dalnevik.henrik.boardgames.getHighlightColorForGame
import com.dalnevik.henrik.boardgames.getPlayer1ColorName
import com.dalnevik.henrik.boardgames.getPlayer1IconRes
import com.dalnevik.henrik.boardgames.getPlayer2ColorName
import com.dalnevik.henrik.boardgames.getPlayer2IconRes
import com.dalnevik.henrik.boardgames.visibleOrInvisible
import com.dalnevik.henrik.fourinarow.R

class TopField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr){

    /**
     * Current countdown; startTimer cancels and replaces it, and showWinner cancels it and sets it
     * to null.
     */
    var timer: CountDownTimer? = null
    /**
     * onFinish only reports a timeout while this is true, so stopTimer and showWinner clear it to
     * make any later finish do nothing.
     */
    var timerRunning = false
    /**
     * Progress-bar drain for the current turn; startTimer replaces it, so it only holds the latest
     * turn's animator.
     */
    var animation: ObjectAnimator = ObjectAnimator()
    /**
     * Whose turn is shown; setTurn and startTimer set it, and the timer reads it when it finishes,
     * not when it starts.
     */
    var player1turn = true

    /**
     * Returns whatever animator is current at each access, so a reference kept from before a later
     * startTimer call points at an old, cancelled animator.
     */
    val timeAnimation: ObjectAnimator
        get() = animation

    init {
        inflate(context, R.layout.topfield, this)
        findViewById<View>(ViewIds.v_p1_background).applyRoundedBackground(
            6,
            R.color.darkBlack,
            45,
            R.color.white
        )
        findViewById<View>(ViewIds.v_p2_background).applyRoundedBackground(
            6, R.color.darkBlack, 45, R.color.white
        )
        // Runs with all defaults, so the colours and names for the current game's gameId appear as
        // soon as the view is built.
        setPlayers()
    }

    /**
     * Each default is taken from the host activity's current game, so callers only pass what
     * differs, as setCpuOpponent does.
     */
    fun setPlayers(
        p1Icon: Int = R.drawable.ic_profile,
        p1Background: Int = getPlayer1IconRes((context as ActivityBaseNew).currentGame.gameId),
        p1Name: String = getPlayer1ColorName((context as ActivityBaseNew).currentGame.gameId),
        p1Flag: Int? = null,
        p1Points: String? = null,
        p2Icon: Int = R.drawable.ic_profile,
        p2Background: Int = getPlayer2IconRes((context as ActivityBaseNew).currentGame.gameId),
        p2Name: String = getPlayer2ColorName((context as ActivityBaseNew).currentGame.gameId),
        p2Flag: Int? = null,
        p2Points: String? = null,
        p1Highlight: Int? = getHighlightColorForGame((context as ActivityBaseNew).currentGame.gameId),
        p2Highlight: Int? = getAccentColorForGame((context as ActivityBaseNew).currentGame.gameId)
    ){
        findViewById<ImageView>(ViewIds.img_player1).setImageResource(p1Icon)
        findViewById<ImageView>(ViewIds.img_player2).setImageResource(p2Icon)
        findViewById<TextView>(ViewIds.txt_player1).text = p1Name
        // Flags are only ever shown here; a null flag leaves a flag from an earlier call visible.
        if(p1Flag != null){
            findViewById<ImageView>(ViewIds.img_flag_player1).setImageResource(p1Flag)
            findViewById<ImageView>(ViewIds.img_flag_player1).visibility = View.VISIBLE
        }
        if(p2Flag != null){
            findViewById<ImageView>(ViewIds.img_flag_player2).setImageResource(p2Flag)
            findViewById<ImageView>(ViewIds.img_flag_player2).visibility = View.VISIBLE
        }
        // Points are wrapped in brackets, so "12" shows as "(12)"; a null leaves the old text in
        // place.
        if(p1Points != null) findViewById<TextView>(ViewIds.txt_points_player1).text = "($p1Points)"
        if(p2Points != null) findViewById<TextView>(ViewIds.txt_points_player2).text = "($p2Points)"
        if(p1Highlight != null) findViewById<ImageView>(ViewIds.img_player1).applyRoundedBackground(
            6, R.color.darkBlack, 100, p1Highlight)
        if(p2Highlight != null) findViewById<ImageView>(ViewIds.img_player2).applyRoundedBackground(
        6, R.color.darkBlack, 100, p2Highlight)
        findViewById<TextView>(ViewIds.txt_player2).text = p2Name
        // These TextViews carry the player's piece colour as a background and the piece counts set
        // by setCountTexts as text.
        findViewById<TextView>(ViewIds.img_color_player1).background = ContextCompat.getDrawable(context, p1Background)
        findViewById<TextView>(ViewIds.img_color_player2).background = ContextCompat.getDrawable(context, p2Background)
    }

    fun hidePlayer2Content(){
        findViewById<TextView>(ViewIds.img_color_player1).setTextColor(ContextCompat.getColor(context, R.color.darkBlack))
        // INVISIBLE keeps player 2's space in the layout, so player 1's side does not shift.
        findViewById<ConstraintLayout>(ViewIds.player2content).visibility = View.INVISIBLE
    }

    /**
     * Pops up a signed score beside the header, then after 700 ms fades, shrinks and slides it
     * away toward the scoring player's side.
     */
    fun showPointChange(player: Int, points: Int, positive:
    Boolean){
        findViewById<TextView>(ViewIds.txt_point_animator).alpha = 1f
        val pointText = if(positive) "+" else "-"
        val textColor = if(positive) R.color.green else R.color.red
        // Player 2 slides 300 px left and any other value slides right; for player 2, 5 points,
        // negative, the label shows a red "-5" and moves by -300.
        val animateDirection = if(player == 2) -300f else 300f
        findViewById<TextView>(ViewIds.txt_point_animator).setTextColor(
            ContextCompat.getColor(context, textColor))
        findViewById<TextView>(ViewIds.txt_point_animator).text = "$pointText$points"
        // The exit animation leaves the scale at 0, so each call grows the label back to full size
        // before showing it.
        findViewById<TextView>(ViewIds.txt_point_animator).animate().scaleX(1f).scaleY(1f)
        Handler().postDelayed({
            findViewById<TextView>(ViewIds.txt_point_animator).animate()
                .alpha(0f).translationX(animateDirection)
                .scaleX(0f).scaleY(0f)
                .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {

                }
                override fun onAnimationEnd(animation: Animator) {
                // Moves the label back to its start so the next call appears in the same place;
                // scale and alpha are reset by the next call instead.
                findViewById<TextView>(ViewIds.txt_point_animator).translationX = 0f
                 }

            }
            )

        }, 700L)
    }

    fun showWinner(gameWinner: PlayerSide, points: Pair<Int, Int>? = null){
        // Safe calls make each step skip silently if a view is missing from the inflated layout.
        findViewById<ProgressBar>(ViewIds.pbTimep1)?.visibility = View.INVISIBLE
        findViewById<ProgressBar>(ViewIds.pbTimep2)?.visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(ViewIds.player1content)?.alpha = 1f
        findViewById<ConstraintLayout>(ViewIds.player2content)?.alpha = 1f
        when{
            gameWinner == PlayerSide.PLAYER1 -> {
                findViewById<View>(ViewIds.v_p1_background)?.applyRoundedBackground(
                    6, R.color.darkBlack, 45, R.color.winningGreen)
                findViewById<View>(ViewIds.v_p2_background)?.applyRoundedBackground(
                    6, R.color.darkBlack, 45, R.color.losingRed
                )
            }
            gameWinner == PlayerSide.PLAYER2 -> {
                findViewById<View>(ViewIds.v_p2_background)?.applyRoundedBackground(
                    6, R.color.darkBlack, 45, R.color.winningGreen
                )
                findViewById<View>(ViewIds.v_p1_background)?.applyRoundedBackground(
                    6, R.color.darkBlack, 45, R.color.losingRed
                )
            }
            else -> {
                findViewById<View>(ViewIds.v_p1_background)?.applyRoundedBackground(
                    6, R.color.darkBlack, 45, R.color.light_orange
                )
                findViewById<View>(ViewIds.v_p2_background)?.applyRoundedBackground(
                    6, R.color.darkBlack, 45, R.color.light_orange
                )
            }
        }
        timer?.cancel()
        timerRunning = false
        timer = null
        // Listeners are removed before cancel so the stopped drain fires no end callbacks.
        if(animation.isRunning){
            animation.removeAllListeners()
            animation.cancel()
        }
    }

    fun setCountTexts(p1count: String, p2count: String){
        findViewById<TextView>(ViewIds.img_color_player1).text = p1count
        findViewById<TextView>(ViewIds.img_color_player2).text = p2count
    }

    /**
     * Only player 1's count label is toggled here; player 2's is left as it is.
     */
    fun setStatusColor(visible: Boolean){
        findViewById<TextView>(ViewIds.img_color_player1).visibleOrInvisible(visible)
        findViewById<TextView>(ViewIds.img_color_player1).setTextColor(ContextCompat.getColor(context, R.color.darkBlack))
    }

    /**
     * Pass updateTurn = false to keep the current dimming; player1turn is still set either way, so
     * the timeout side and warnings follow player1Turn.
     */
    fun startTimer(player1Turn: Boolean, time: Long, updateTurn: Boolean = true){
        findViewById<ProgressBar>(ViewIds.pbTimep1).visibility = View.VISIBLE
        findViewById<ProgressBar>(ViewIds.pbTimep2).visibility = View.VISIBLE
        player1turn = player1Turn
        if(updateTurn) setTurn(player1Turn)
        if(animation.isRunning){
            animation.removeAllListeners()
            animation.cancel()
        }
        // Only the active player's bar drains from 1000 to 0; the other bar is refilled so it
        // starts full on its next turn.
        if(player1Turn) {
            animation =
                ObjectAnimator.ofInt(findViewById<ProgressBar>(ViewIds.pbTimep1), "progress", 1000, 0)
            findViewById<ProgressBar>(ViewIds.pbTimep2).progress = 1000
        } else {
            animation =
                ObjectAnimator.ofInt(findViewById<ProgressBar>(ViewIds.pbTimep2), "progress", 1000, 0)
            findViewById<ProgressBar>(ViewIds.pbTimep1).progress = 1000
        }
        // The opponent's turn is lengthened: for time = 30000 on the opponent's turn, realTime is
        // 34000 ms, and the bar and the countdown both use that length.
        val realTime = time + getOpponentExtraTime()
        if(timer != null) timer?.cancel()
        timerRunning = true
        timer = object: CountDownTimer(realTime, 1000L){
            override fun onFinish() {
                // The timeout is reported as a win for the side whose turn it is not, judged from
                // player1turn at finish time.
                if(timerRunning) (context as ActivityGame).onTimeUp(
                    if(player1turn) PlayerSide.PLAYER2 else PlayerSide.PLAYER1)
            }
            // The value is milliseconds left. Ticks come every 1000 ms, so the
            // clock sound plays about every second once 8000 ms or less remain, and only on the
            // local player's turn.
            override fun onTick(millisLeft: Long) {
                if(millisLeft <= 8000 && shouldWarnTick()){
                    (context as ActivityGame).playSound("clock")
                }
            }
        }
        timer?.start()
        // Duration matches the countdown length so the bar reaches 0 about when onFinish fires.
        animation.duration = realTime
        animation.interpolator = DecelerateInterpolator()
        animation.start()
    }

    // True while it is the local player's turn
    fun shouldWarnTick(): Boolean{
        // Compares the local role (isPlayer2) with the shown turn; the same pair of checks appears
        // in getOpponentExtraTime.
        if((context as ActivityGame).isPlayer2 && !player1turn) return true
        if(!(context as ActivityGame).isPlayer2 && player1turn) return true
        return false
    }

    fun setCpuOpponent(){
        // Keeps player 1's default background and highlight but shows the difficulty label in
        // place of player 2's score.
        setPlayers(
            p1Icon = (context as ActivityGame).avatarResId,
            p1Name = "You",
            p2Icon = R.drawable.ic_cpu,
            p2Name= "CPU",
            p2Points = (context as ActivityGame).getDifficultyLabel()
        )
    }

    /**
     * The bar animation keeps running here; only showWinner or the next startTimer cancels it.
     */
    fun stopTimer(){
        timerRunning = false
        timer?.cancel()
    }

    // The opponent's turn gets 4 extra seconds
    fun getOpponentExtraTime(): Long{
        // With isPlayer2 false, player 1's turn gets 0 and player 2's turn gets 4000; with
        // isPlayer2 true it is the other way round.
        if((player1turn && !(context as ActivityGame).isPlayer2) ||
            !player1turn && (context as ActivityGame).isPlayer2){
            return 0
        }
        else return 4000
    }

    /**
     * Reads back the name set by setPlayers, including "You" after setCpuOpponent.
     */
    fun getPlayer1Name() = findViewById<TextView>(ViewIds.txt_player1).text.toString()

    fun getPlayer2Name() = findViewById<TextView>(ViewIds.txt_player2).text.toString()

    /**
     * The side whose turn it is goes to full opacity and the other side is dimmed to half.
     */
    fun setTurn(forPlayer1: Boolean){
        val player: ViewGroup
        if (forPlayer1) {
            player1turn = true
            findViewById<ConstraintLayout>(ViewIds.player1content).alpha = 1f
            player = findViewById<ConstraintLayout>(ViewIds.player2content)
        }
        else{
            player1turn = false
            findViewById<ConstraintLayout>(ViewIds.player2content).alpha = 1f
            player = findViewById<ConstraintLayout>(ViewIds.player1content)
        }
        player.alpha = 0.5f
    }
}

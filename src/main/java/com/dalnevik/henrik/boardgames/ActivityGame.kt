/*
 * Base activity for board game screens: it sizes board cells from the screen width, reads the
 * opponent from the launching intent, builds cell grids and dialogs, and does the accounting when
 * a game ends. In online play, each side writes an Update to the other side's player node under
 * currentGameNode/currentGameId and listens on its own node. handleUpdate filters incoming turns,
 * draw offers, quits and chat, then dispatches them. The gameOver flag is shared state that stops
 * gameEnded, onConnectionLost and handleOpponentQuit from running a second time. Those paths lead
 * to handleGameUpdate, which changes preferences, experience and online points using the winPoints
 * and pointsLost stakes that showStartDialog sets through updateRatings. Settings are string or
 * int preferences, and each one is flipped by a lambda returned from one of the action getters.
 */
package com.dalnevik.henrik.boardgames

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalnevik.henrik.boardgames.Chess.ChessAlphabetView
import com.dalnevik.henrik.boardgames.Helpclasses.ActivePlayer
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField
import com.dalnevik.henrik.boardgames.Helpclasses.GameRecord
import com.dalnevik.henrik.boardgames.Helpclasses.GameResultDialog
import com.dalnevik.henrik.boardgames.Helpclasses.GameResult
import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide
import com.dalnevik.henrik.boardgames.Helpclasses.ProgressDialogView
import com.dalnevik.henrik.boardgames.Helpclasses.RankedPlayer
import com.dalnevik.henrik.boardgames.Helpclasses.SettingsAdapter
import com.dalnevik.henrik.boardgames.Helpclasses.SettingsItem
import com.dalnevik.henrik.boardgames.Helpclasses.TopField
import com.dalnevik.henrik.boardgames.Helpclasses.Update
import com.dalnevik.henrik.boardgames.Sudoku.SudokuCellView
import com.dalnevik.henrik.boardgames.Sudoku.SudokuMode
import com.dalnevik.henrik.fourinarow.R
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import org.apache.commons.lang3.StringUtils
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.pow

/**
 * Declared open. getCellImage, getRowCell and getMoveCount are also open, so a subclass can
 * replace the cell lookup and the move count.
 */
open class ActivityGame : ActivityBaseNew() {
    /**
     * The online stakes for the local player, set only by updateRatings. They stay 0.0 until
     * showStartDialog has run, so a result handled before then shows and applies zero points.
     */
    private var winPoints: Double = 0.0
    private var pointsLost: Double = 0.0
    /**
     * Assigned in listenForUpdates. removeTimerListeners reads it, so calling that before
     * listenForUpdates throws UninitializedPropertyAccessException.
     */
    lateinit var childGameListener: ChildEventListener
    /**
     * Gets a detached TextView in startOnlineScreen, so addChatMessage can record lines before any
     * chat dialog exists. getChatAction later points it at the view inside the dialog.
     */
    lateinit var txtChatWindow: TextView
    /**
     * Pixel height of one cell: the screen width divided by the board size, computed in
     * setupBoard. createGrid and createAlphabetGrid read it, so setupBoard must run before either
     * of them.
     */
    var cellSize: Int = 0
        private set
    /**
     * Set by every end-of-game path. gameEnded, onConnectionLost and handleOpponentQuit return
     * early once it is true.
     */
    private var gameOver: Boolean = false
    /**
     * While true, addChatMessage drops named lines from anyone except the local player. System
     * lines with an empty name are still added.
     */
    var chatIgnored: Boolean = false
    /**
     * Set when the opponent's "ask_draw" arrives. If the local player then offers a draw, the game
     * ends as a draw at once instead of sending a new offer.
     */
    var drawOfferedByOpponent: Boolean = false
    /**
     * Set when the local player offers a draw and cleared by sendTurn. If the opponent's offer
     * arrives while it is true, the game ends in a draw.
     */
    var drawOfferedByMe: Boolean = false
    /**
     * Once true, incoming "message" updates are ignored and the report and ignore buttons are
     * hidden.
     */
    var reported: Boolean = false
    /**
     * Becomes true when the first chat message from the opponent is accepted. Until then the
     * report button stays hidden.
     */
    var newMessage: Boolean = false
        private set
    /**
     * Filled by loadOpponentFromIntent. handleUpdate compares its userId with the sender of every
     * incoming update, and outgoing updates name it as the receiver.
     */
    var opponent2 = ActivePlayer()
        private set
    /**
     * One entry per displayed chat line. System lines are stored as given; player lines are stored
     * as "name: text".
     */
    private var chatLines = arrayListOf<String>()
    /**
     * Tracks whether the activity is resumed. playSound plays nothing while it is false.
     */
    private var activityVisible = true
    var inputEnabled = true
    /**
     * Combined with isPlayer2() in isMyTurn to decide whose move it is.
     */
    var isFirstPlayer = true
    /**
     * The move list of the current game. Its size drives ad timing, the start toast and whether
     * the result dialog shows a summary.
     */
    private val moveHistory = mutableListOf<MoveRecord>()


    /**
     * Joins the lines with a newline between entries and none after the last. For example, ["a",
     * "b"] gives "a\nb", and an empty list gives "".
     */
    private fun chatText(): String {
        var string = ""
        for (i in chatLines.indices) {
            string += if (i == chatLines.size - 1) chatLines[i] else chatLines[i] + "\n"
        }
        return string
    }

    /**
     * A null intent gives a "Guest" opponent with 1000 points. Otherwise each missing extra falls
     * back to the guest string, 1000 points, "US" or "default", and extraData stays null when it
     * is absent.
     */
    fun loadOpponentFromIntent(intent: Intent?) {
        if (intent != null) {
            val p2 = ActivePlayer()

            // The friends-game and player-2 flags are set only when the intent carries extras.
            // Bundle.getBoolean returns false for a missing key.
            intent.extras?.let { bundle ->
                setFriendsGame(bundle.getBoolean("isFriendsGame"))
                setPlayer2(bundle.getBoolean("isPlayer2"))
            }
            p2.userId = intent.getStringExtra("opponentId") ?: getString(R.string.guest)
            p2.points = intent.getIntExtra("opponentPoints", 1000)
            p2.country = intent.getStringExtra("opponentFlag") ?: "US"
            p2.avatar = intent.getStringExtra("opponentAvatar") ?: "default"
            p2.extraData = intent.getStringExtra("opponentExtraData")

            opponent2 = p2
        } else {
            opponent2 = ActivePlayer("Guest", 1000, "default", "US", null)
        }
    }

    /**
     * Returns a lambda, so nothing is built until the caller invokes it, usually from a settings
     * button. A row is added only for each enabled flag. Each row gets a label, a preference key,
     * an icon and two actions; on-off settings pass the same toggle twice, while difficulty gets
     * separate decrease and increase actions.
     */
    fun openSettingsDialog(
        enableSound: Boolean = true,
        enableMoveHelp: Boolean = false,
        enableDifficultyAdjust: Boolean = false,
        enableSudokuMode: Boolean = false,
        enableShowLastMove: Boolean = false,
        enableForcedCapture: Boolean = false,
        onPieceStyleChange: (() -> Unit)? = null
    ): () -> Unit = {
        val dialog = Dialog(this, R.style.DialogStyle)
        try {
            // Store original preferences to detect changes
            val originalDifficulty = getDifficulty()
            // These values are captured when the dialog opens and compared when it closes.
            // Changing a setting and then changing it back therefore triggers nothing.
            val originalForcedCapture = isForcedCapture()
            val originalSudokuMode = getStringPref("sudokuMode")
            val originalChessPieces = getChessPieces()

            // A change in difficulty, forced capture or Sudoku mode restarts the activity and may
            // show an interstitial. A change in piece style only calls onPieceStyleChange. Sound,
            // move help and last-move changes apply without a restart.
            dialog.setOnDismissListener {
                val needsRestart =
                    originalDifficulty != getDifficulty() ||
                    originalForcedCapture != isForcedCapture() ||
                    originalSudokuMode != getStringPref("sudokuMode")

                if (needsRestart) {
                    restartActivity(this)
                    showInterstitial(null)
                }
                if (originalChessPieces != getChessPieces()) {
                    onPieceStyleChange?.invoke()
                }
            }

            val view = layoutInflater.inflate(R.layout.dialog_settings_new, null)
            applyRoundedBackground(
                view,
                cornerRadius = 40,
                fillColor = R.color.lightBlue
            )
            dialog.setContentView(view)
            // A transparent window background lets the rounded background drawn on the inflated
            // view show at its corners.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            val recyclerView = view.findViewById<RecyclerView>(R.id.rv_settings)
            val items = ArrayList<SettingsItem>()

            if (enableSound) {
                items.add(SettingsItem(
                    "Sound",
                    "soundDisabled",
                    R.drawable.ic_sound_on,
                    toggleSound(),
                    toggleSound()
                ))
            }

            if (enableMoveHelp) {
                items.add(SettingsItem(
                    "Show move help",
                    "showPossibleMoves",
                    R.drawable.ic_help,
                    toggleMoves(),
                    toggleMoves()
                ))
            }

            if (enableDifficultyAdjust) {
                items.add(SettingsItem(
                    "Difficulty",
                    "difficulty",
                    R.drawable.ic_difficulty,
                    getDecreaseDifficultyAction(),
                    getIncreaseDifficultyAction()
                ))
            }

            if (enableSudokuMode) {
                items.add(SettingsItem(
                    "Game mode",
                    "sudokuMode",
                    R.drawable.ic_game_mode,
                    sudokuModeToggle(),
                    sudokuModeToggle()
                ))
            }

            if (enableShowLastMove) {
                items.add(SettingsItem(
                    "Show last move",
                    "showLastMove",
                    R.drawable.ic_showlastmove,
                    getShowLastMoveAction(),
                    getShowLastMoveAction()
                ))
            }

            if (enableForcedCapture) {
                items.add(SettingsItem(
                    "Forced capture",
                    "forcedCapture",
                    R.drawable.ic_forcedcapture,
                    getForcedCaptureAction(),
                    getForcedCaptureAction()
                ))
            }

            // The piece style row is added only when a callback is given. The same callback then
            // reacts to the change when the dialog is dismissed.
            if (onPieceStyleChange != null) {
                items.add(SettingsItem(
                    "Piece style",
                    "chessPieces",
                    R.drawable.ic_black_horse_retro2,
                    getPieceStyleAction(),
                    getPieceStyleAction()
                ))
            }

            recyclerView?.adapter = SettingsAdapter(items)
        } catch (e: Exception) {
        }
        dialog.show()
    }

    /**
     * The stored value "yes" means sound is off, so this writes "no" when sound is currently
     * disabled and "yes" otherwise.
     */
    fun toggleSound(): (() -> Unit) = {
        setStringPref("soundDisabled", if(isSoundDisabled()) "no" else "yes")
    }
    /**
     * Move help is on when the stored value is the empty string, not "yes". This toggle writes
     * "no" to turn it off and "" to turn it back on.
     */
    fun toggleMoves(): (() -> Unit) = {
        setStringPref("showPossibleMoves", if(isShowPossibleMoves()) "no" else "")
    }

    /**
     * Writes "classic_help" when the current mode is CLASSIC and "classic" otherwise. Which enum
     * value each string maps to is decided by getSudokuMode.
     */
    fun sudokuModeToggle(): (() -> Unit) = {
        setStringPref("sudokuMode", if(getSudokuMode() == SudokuMode.CLASSIC) "classic_help" else "classic")
    }

    /**
     * End path for non-online games. It is not guarded by gameOver, so it counts the game again
     * each time it is called. The bottom bar gets only a restart action, and then a result dialog
     * appears.
     */
    fun endGameWithWinner(gameWinner: PlayerSide) {
        gameOver = true
        inputEnabled = false

        incrementPref("totalGamesPlayed", 1)
        findViewById<TopField>(R.id.topfield).showWinner(gameWinner)

        findViewById<BottomField>(R.id.bottomfield).setupButtons(null, {
            restartActivity(this)
        }, null, null, null, null, null, null, null)

        endGameWithAnimation(gameWinner, findViewById<TopField>(R.id.topfield).getPlayer1Name(), findViewById<TopField>(R.id.topfield).getPlayer2Name())
    }

    /**
     * Keeps the newest game first and at most 20 games. After the insert the list can hold 21, and
     * removeAt(20) drops the oldest. If saving throws IOException, the stack trace is printed and
     * the stored list stays as it was.
     */
    fun saveLatestGame(game: GameRecord) {
        val saveList: MutableList<GameRecord> = getObjectList<GameRecord>("latest_games_key2").toMutableList()
        saveList.add(0, game)
        if (saveList.size > 20) {
            saveList.removeAt(20)
        }
        try {
            saveObjectList(this, "latest_games_key2", saveList)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the result in a GameResultLambda built with this activity, the result, the optional
     * text and the given activity. gameEndedCpu invokes the returned lambda at once.
     */
    fun gameResultAction(context: Activity, gameResult: GameResult, winnerText: String?): () -> Unit = GameResultLambda(this, gameResult, winnerText, context)


    /**
     * Looks up the display name for an ISO country code. An unknown code returns "India" instead
     * of null.
     */
    fun countryName(iso: String): String {
        val builder = CountryPicker.Builder()
        builder.with(this)
        val country: Country = builder.build().getCountryByISO(iso) ?: return "India"
        return country.getName()
    }

    fun updateCountryList(country: String) {
        addToStringList("countrylist", countryName(country))
    }

    /**
     * Scales by 10^i, rounds with Math.round and scales back. For example, roundTo(3.456, 2) uses
     * factor 100, rounds 345.6 to 346 and returns 3.46. A negative i throws
     * IllegalArgumentException.
     */
    fun roundTo(n: Double, i: Int): Double {
        if (i < 0) throw IllegalArgumentException()
        val factor = Math.pow(10.0, i.toDouble()).toLong()
        val a = Math.round(n * factor)
        return a.toDouble() / factor
    }

    /**
     * Experience for an online win: the level squared plus 15. Level 3 gives 24.
     */
    fun getWinPoints(): Int {
        return getLevel() * getLevel() + 15
    }

    /**
     * Daily bonus experience for an online win: 30 per level. Level 3 gives 90.
     */
    fun getDailyBonusExp(): Int {
        return getLevel() * 30
    }

    /**
     * True only for the empty string, which matches the value toggleMoves writes to turn help on.
     */
    fun isShowPossibleMoves() : Boolean {
        return getStringPref("showPossibleMoves") == ""
    }

    fun isShowLastMove() : Boolean {
        return getStringPref("showLastMove") == "yes"
    }

    fun isForcedCapture(): Boolean {
        return getStringPref("forcedCapture") == "yes"
    }

    fun getChessPieces(): String {
        return getStringPref("chessPieces")
    }

    fun getDifficulty(): Int {
        return getIntPref("difficulty")
    }

    /**
     * Maps 0 to Easy and 1 to Medium; every other value, including ones outside 0..2, reads as
     * Hard.
     */
    fun getDifficultyLabel(): String {
        return when (getDifficulty()) {
            0 -> "Easy"
            1 -> "Medium"
            else -> "Hard"
        }
    }

    /**
     * Text shown beside each settings row. Sound is reported inversely because its preference
     * stores "disabled". Piece style reads Default only for the empty string. Unknown keys fall
     * through to "Hard".
     */
    fun getSettingLabel(pref: String): String {
        return when (pref) {
            "forcedCapture" -> if (isForcedCapture()) "On" else "Off"
            "sudokuMode" -> when (getSudokuMode()) {
                SudokuMode.CLASSIC -> "Classic"
                else -> "Strike"
            }
            "showPossibleMoves" -> if (isShowPossibleMoves()) "On" else "Off"
            "chessPieces" -> if (getChessPieces() == "") "Default" else "Retro"
            "difficulty" -> getDifficultyLabel()
            "showLastMove" -> if (isShowLastMove()) "On" else "Off"
            "soundDisabled" -> if (isSoundDisabled()) "Off" else "On"
            else -> "Hard"
        }
    }

    /**
     * Human-readable date stored in game records. It uses the device's default locale.
     */
    fun getTodayDate(): String {
        return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
    }

    /**
     * Day key compared in checkDailyBonus. Calendar.MONTH counts from 0, hence the +1. Fields are
     * not zero-padded, so the 7th of March gives "<year>-3-7".
     */
    fun getTodayKey(): String {
        val calendar = Calendar.getInstance()
        val month = calendar.get(Calendar.MONTH) + 1
        val year = calendar.get(Calendar.YEAR)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return year.toString() + "-" + month + "-" + day
    }

    /**
     * True while the "lastGame" preference differs from today's key, and each true call also
     * increments "dailyGameBonus". handleGameUpdate writes lastGame only after this check, so only
     * the first finished online game of a day gets the bonus.
     */
    fun checkDailyBonus(): Boolean {
        if (getStringPref("lastGame") != getTodayKey()) {
            incrementPref("dailyGameBonus", 1)
            return true
        }
        return false
    }

    /**
     * A stored threshold of 0 is treated as "none set", and the game's starting rating is used in
     * its place.
     */
    fun getRankingThreshold(): Int {
        val threshold = getIntPref(getCurrentGame().getGameName() + "threshold")
        return if (threshold == 0) getStartingRating(this) else threshold
    }

    // Elo-like split of the ten points at stake, each side getting between 1 and 9
    fun updateRatings(p1: Double, p2: Double) {
        // Computes player 1's share of 10 points from the rating gap. Equal ratings give 5.0. With
        // p1 = 1200 and p2 = 1000, 10^0.5 ≈ 3.162 and 10 / 4.162 ≈ 2.40, which rounds to 2, so the
        // stronger player 1 stakes 2 to win and 8 to lose.
        val a = 1.0 / (10.0.pow((p1 - p2) / 400) + 1.0) * 10
        val b = roundTo(a, 0)
        var first = 9.0
        var second = 1.0
        // After rounding, a share of 9 or more stays at the 9/1 default, and 1 or less becomes
        // 1/9. Every side therefore wins or loses between 1 and 9.
        if (!(b >= 9)) {
            if (b <= 1) {
                first = 1.0
                second = 9.0
            } else {
                first = b
                second = 10 - b
            }
        }
        // first and second are stated from player 1's side, so player 2 swaps them: it wins what
        // player 1 would lose and loses what player 1 would win.
        if (!isPlayer2()) {
            winPoints = first
            pointsLost = second
        } else {
            winPoints = second
            pointsLost = first
        }
    }

    fun getPointsLost(): Double {
        return pointsLost
    }

    /**
     * Quitting an online game counts as a loss. The confirm action sends "quit" to the opponent,
     * resets the streak, subtracts pointsLost from online points, counts the game and the loss,
     * and detaches listeners before finishing.
     */
    fun showQuitDialog(timeAnimation: ObjectAnimator) {
        val dialog = GameResultDialog(this)
        dialog.showConfirm(getString(R.string.quit_game_question), null, getString(R.string.if_you_quit_lose), getString(R.string.cancel), getString(R.string.quit), {
            showInterstitial(null)

            setStringPref("gameFinished", "yes")
            setIntPref("gameStreak", 0)

            incrementPref("totalGamesPlayed", 1)
            incrementPref(getCurrentGame().getGameName() + "myOnlineGames", 1)
            // Written under the opponent's player node (getPlayerNode(!isPlayer2())). The
            // opponent's listenForUpdates listens on that node and calls handleOpponentQuit.
            currentGameNode.child(currentGameId).child(getPlayerNode(!isPlayer2())).child("update").setValue(Update(getMyName(), opponent2.userId, "quit", null))

            setOnlinePoints(getOnlinePoints() - getPointsLost().toInt())
            incrementPref(getCurrentGame().getGameName() + "myOnlineLosses", 1)
            saveGameStats()
            findViewById<TopField>(R.id.topfield).stopTimer()
            removeTimerListeners(timeAnimation)

            setInGame(false)
            dialog.dismissDialog()
            finish()
        })
        dialog.setTitleColor(Color.parseColor("#ff1919"))
        dialog.showDialog()
    }

    /**
     * A line with an empty name is a system line and is always added. A named line is dropped
     * while chat is ignored, unless it comes from the local player. The whole window is then
     * redrawn from chatLines.
     */
    fun addChatMessage(name: String, message: String) {
        if (name == "") {
            chatLines.add(message)
        } else {
            if (!chatIgnored || name == getMyName()) {
                chatLines.add("$name: $message")
            }
        }
        txtChatWindow.text = ""
        txtChatWindow.append(chatText())
    }


    /**
     * Adds rows horizontal LinearLayouts of cols cells each. The cells share each row through
     * weight 1, and cellSize sets their height. The click listener and the background provider
     * receive (row, col), which are the loop indices y and x, with row 0 at the top.
     */
    fun createGrid(
        container: LinearLayout,
        rows: Int,
        cols: Int,
        clickListener: ((row: Int, col: Int) -> Unit)? = null,
        backgroundProvider: ((row: Int, col: Int) -> Int)? = null,
        imageRes: Int? = null,
        margin: Int? = null,
        padding: Int? = null,
        backgroundRes: Int? = null,
        isImageView: Boolean = true,
        rotateForPlayer2: Boolean = false
    ) {
        // backgroundRes is a color resource for the whole container, while backgroundProvider
        // returns a drawable resource per cell.
        backgroundRes?.let {
            container.setBackgroundColor(ContextCompat.getColor(this@ActivityGame, it))
        }

        for (y in 0 until rows) {
            val rowView = LinearLayout(this@ActivityGame).apply {
                orientation = LinearLayout.HORIZONTAL
                weightSum = cols.toFloat()
            }

            for (x in 0 until cols) {
                val cell: View = if (isImageView) ImageView(this@ActivityGame) else SudokuCellView(this@ActivityGame, null, 0)

                val params = LinearLayout.LayoutParams(
                    container.resources.getDimensionPixelSize(R.dimen.my_value),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )

                // Image cells get the same margin on all four sides. Other cells get margins only
                // in columns 2 and 5, with extra right and bottom space from boxGapAfterColumn and
                // boxGapAfterRow.
                margin?.let {
                    if (isImageView) {
                        params.setMargins(it, it, it, it)
                    } else if(x == 2 || x == 5) {
                        params.setMargins(
                            it,
                            it,
                            it + boxGapAfterColumn(y, x),
                            it + boxGapAfterRow(y, x)
                        )
                    }
                }

                params.height = cellSize
                padding?.let {
                    cell.setPadding(it, it, it, it)
                }

                cell.layoutParams = params

                backgroundProvider?.let {
                    cell.background = ContextCompat.getDrawable(this@ActivityGame, it.invoke(y, x))
                }

                // Casts to ImageView, so passing imageRes with isImageView false throws
                // ClassCastException.
                imageRes?.let {
                    (cell as ImageView).setImageResource(it)
                }

                // A listener is set on every cell even when clickListener is null; clicks then do
                // nothing.
                cell.setOnClickListener {
                    clickListener?.invoke(y, x)
                }

                // For player 2 the container is turned 180 degrees so their side sits at the
                // bottom. Each cell is also turned 180 degrees, which undoes the flip of its own
                // content so pieces stay upright.
                if (rotateForPlayer2 && isPlayer2()) {
                    cell.rotation = 180f
                }

                rowView.addView(cell)
            }

            container.addView(rowView)
        }

        if (rotateForPlayer2 && isPlayer2()) {
            container.rotation = 180f
        }
    }



    /**
     * Builds a fixed 8x8 grid of ChessAlphabetView squares, sized like createGrid cells. Each
     * square gets its row and column and whether to show letters.
     */
    fun createAlphabetGrid(container: LinearLayout, margin: Int? = null, padding: Int? = null, letters: Boolean) {
    val rows = 8
    val cols = 8
    for (y in 0 until rows) {
        val rowView = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            weightSum = cols.toFloat()
        }

        for (x in 0 until cols) {
            val square = ChessAlphabetView(this, null, 0)
            val params = LinearLayout.LayoutParams(
                container.resources.getDimensionPixelSize(R.dimen.my_value),
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
            )
            if (margin != null) {
                params.setMargins(margin, margin, margin, margin)
            }
            params.height = cellSize
            square.updateLabels(y, x, letters)
            if (padding != null) {
                square.setPadding(padding, padding, padding, padding)
            }
            square.layoutParams = params
            rowView.addView(square)
        }
        container.addView(rowView)
    }
}

    /**
     * Looks up a cell by row and column through the row layouts in ll_background. It expects
     * createGrid to have filled that container with ImageViews in row-major order.
     */
    open fun getCellImage(row: Int, col: Int) : ImageView {
        return (findViewById<LinearLayout>(R.id.ll_background).getChildAt(row) as LinearLayout).getChildAt(col) as ImageView
    }

    /**
     * Same lookup in ll_rows, but for grids built with isImageView false, which hold
     * SudokuCellView cells.
     */
    fun getSudokuCell(row: Int, col: Int) : SudokuCellView  {
        return (findViewById<LinearLayout>(R.id.ll_rows).getChildAt(row) as LinearLayout).getChildAt(col) as SudokuCellView
    }

    open fun getRowCell(row: Int, col: Int) : ImageView {
        return (findViewById<LinearLayout>(R.id.ll_rows).getChildAt(row) as LinearLayout).getChildAt(col) as ImageView
    }

    /**
     * onNoAd runs only when it is not ad time. When an ad is due, the callback is skipped even if
     * the ad manager is null.
     */
    fun showInterstitial(onNoAd: (() -> Unit)? = null) {
        if (isAdTime()) {
            getAdManager()?.showInterstitial()
        } else {
            onNoAd?.invoke()
        }
    }

    /**
     * && binds tighter than ||. Checkers, Chess and Sudoku qualify once there are more than 50
     * moves. Any game also qualifies when it has more than 7 moves and the move count is a
     * multiple of the board size; on a board of size 7, for example, 14 moves qualify and 13 do
     * not.
     */
    fun isAdTime(): Boolean {
        return (
                (getCurrentGame().getGameName() == "Checkers" ||
                    getCurrentGame().getGameName() == "Chess" ||
                    getCurrentGame().getGameName() == "Sudoku") &&
                    getMoveCount() > 50
                )
                || getMoveCount() > 7
                && getMoveCount() % getBoardSizeForGame(this) == 0
    }

    /**
     * End-of-game accounting for online games. It builds the result dialog, may save the game,
     * updates friend and streak counters, experience and online points by result, and then shows
     * the dialog. Any exception skips the remaining steps, including showing the dialog.
     */
    fun handleGameUpdate(gameResult: GameResult, otherName: String?) {

        try {
            val dialog = GameResultDialog(this)
            dialog.setOnCloseAction {
                // On a win the rate dialog is offered, but only through showInterstitial's no-ad
                // path, so it appears only when no ad is due.
                val interstitialAction: (() -> Unit)? = if (gameResult == GameResult.WIN) ({ showRateDialog() }) else null
                showInterstitial(interstitialAction)
                if (dialog.isSaveGameChecked()) {
                    val moves = getMoveHistory()
                    saveGameRecord(GameRecord(
                        opponent2,
                        getLocalPlayer(),
                        getTodayDate(),
                        isPlayer2(),
                        gameResult,
                        getCurrentGame().getGameName(),
                        moves
                    ))
                }
            }

            val moves = moveHistory
            // Only games with at least 5 recorded moves get a summary.
            if (moves.size >= 5) dialog.showGameSummary()

            // An empty "save_latest_game" preference means auto-saving is on. The save runs in the
            // background while the rest of this method continues.
            if (getStringPref("save_latest_game") == "") runInBackground {
                saveLatestGame(GameRecord(
                    opponent2,
                    getLocalPlayer(),
                    getTodayDate(),
                    isPlayer2(),
                    gameResult,
                    getCurrentGame().getGameName(),
                    moves
                ))
            }

            // Remains empty for non-friend games, so their rematch request carries an empty key.
            var rematchKey = ""

            if (isFriendsGame()) {
                incrementFriendGames()
                setLastPlayer(getMyName())
                rematchKey = getRematchKey()
            } else {
                setLastPlayer(getMyName())
            }

            setInGame(false)
            markGameFinished()

            // After the game the bottom bar offers only the rematch action, which marks the
            // rematch and sends the request with the key chosen above.
            findViewById<BottomField>(R.id.bottomfield).setupButtons(null, null, {
                setRematch(true)
                requestRematch(rematchKey)
            }, null, null, null, null, null, null)

            setStringPref("gameFinished", "yes")
            incrementPref("totalGamesPlayed", 1)
            incrementPref(getCurrentGame().getGameName() + "myOnlineGames", 1)
            incrementPref("totalOnlineGames", 1)

            // Experience and progress are read before any reward is added, so the dialog can
            // animate from the old progress to the new.
            val myExp: Int = getIntPref("myExp")
            val myExpOld = getExpProgress()
            val dailyBonus: Boolean = checkDailyBonus()
            val levelBeforeGame: Int = getLevelForExp(myExp)
            val expPointsTotal: Int
            val expProgressTotal: Int
            var bonusPoints: Int = 0
            when(gameResult) {
                GameResult.WIN -> {
                    playSound("win")
                    // On a win the dialog shows level × 10 as the earned total, but the experience
                    // actually added is getWinPoints() plus any daily bonus. At level 4 with a
                    // bonus, that is 31 + 120.
                    expPointsTotal = levelBeforeGame * 10
                    if (dailyBonus) {
                        bonusPoints = getDailyBonusExp()
                    }

                    addExp(getWinPoints() + bonusPoints)
                    expProgressTotal = getExpProgress()

                    dialog.showReward(getString(R.string.you_won), otherName, getString(
                        R.string.points_small
                    ), "+" + winPoints, Color.parseColor("#00FF00"), R.drawable.ic_crown2, myExpOld, expProgressTotal, expPointsTotal, bonusPoints, levelBeforeGame + 1, true, getWinPoints())

                    // Online points change by the whole part of the stake: a stake of 7.0 adds 7.
                    setOnlinePoints(getOnlinePoints() + winPoints.toInt())
                    incrementPref("myOnlineWins", 1)
                    incrementPref(getCurrentGame().getGameName() + "myOnlineWins", 1)
                    incrementPref("gameStreak", 1)
                    updateCountryList(opponent2.country)
                }
                GameResult.LOSE -> {
                    Handler().postDelayed({
                        playSound("lose")
                    }, 100)

                    // A loss adds level × 4 experience, plus level² + 30 on the first game of the
                    // day. At level 3 with the bonus, myExp grows by 12 + 39 = 51.
                    expPointsTotal = levelBeforeGame * 4
                    if (dailyBonus) {
                        bonusPoints = levelBeforeGame * levelBeforeGame + 30
                    }
                    setIntPref("myExp", myExp + expPointsTotal + bonusPoints)
                    expProgressTotal = getExpProgress()

                    dialog.showReward(getString(R.string.you_lost), otherName, getString(
                        R.string.points_small
                    ), "-" + pointsLost, Color.parseColor("#8b0000"), null, myExpOld, expProgressTotal, expPointsTotal, bonusPoints, levelBeforeGame + 1, false)

                    setIntPref("gameStreak", 0)
                    // Subtracts the pointsLost set in updateRatings and resets the win streak.
                    setOnlinePoints(getOnlinePoints() - pointsLost.toInt())
                    incrementPref(getCurrentGame().getGameName() + "myOnlineLosses", 1)
                }
                GameResult.DRAW -> {
                    // A draw adds level × 5 experience, plus level × 2 + 30 with the daily bonus.
                    // At level 3 that is 15 + 36 = 51. Online points stay the same, as the "+-0"
                    // text shows.
                    expPointsTotal = levelBeforeGame * 5
                    if (dailyBonus) {
                        bonusPoints = levelBeforeGame * 2 + 30
                    }
                    setIntPref("myExp", myExp + expPointsTotal + bonusPoints)
                    setIntPref("gameStreak", 0)
                    expProgressTotal = getExpProgress()

                    dialog.showReward(getString(R.string.game_over), getString(
                        R.string.nowinner
                    ), getString(
                        R.string.points_small
                    ), "+-0", Color.parseColor("#e5e500"), null, myExpOld, expProgressTotal, expPointsTotal, bonusPoints, levelBeforeGame + 1, false)
                }
            }

            // Stored after checkDailyBonus ran above, so later games the same day get no bonus.
            setStringPref("lastGame", getTodayKey())
            saveGameStats()

            dialog.showDialog()
        } catch(e: Exception) {
        }


    }

    /**
     * Slot 1 of the top field is always player 1: the local player when not player 2, otherwise
     * the opponent. The other side fills slot 2.
     */
    fun updateTopField(opponent: ActivePlayer) {
        val avatar1: Int
        val name1: String
        val country1: Int
        val points1: String
        val avatar2: Int
        val name2: String
        val country2: Int
        val points2: String
        if (!isPlayer2()) {
            avatar1 = getAvatarResId()
            name1 = getMyName()
            country1 = getFlagResId(getCountry())
            points1 = getOnlinePoints().toString()
            avatar2 = getAvatarResource(opponent.avatar)
            name2 = opponent.userId
            country2 = getFlagResId(opponent.country)
            points2 = opponent.points.toString()
        } else {
            avatar1 = getAvatarResource(opponent.avatar)
            name1 = opponent.userId
            country1 = getFlagResId(opponent.country)
            points1 = opponent.points.toString()
            avatar2 = getAvatarResId()
            name2 = getMyName()
            country2 = getFlagResId(getCountry())
            points2 = getOnlinePoints().toString()
        }
        findViewById<TopField>(R.id.topfield).setPlayers(
            p1Icon = avatar1, p1Name = name1, p1Flag = country1, p1Points = points1,
            p2Icon = avatar2, p2Name = name2, p2Flag = country2, p2Points = points2
        )
    }

    /**
     * Unlike saveLatestGame, this list has no size limit; every checked save is kept, newest
     * first.
     */
    fun saveGameRecord(game: GameRecord) {
        val saveList: MutableList<GameRecord> = getObjectList<GameRecord>("saved_games_key2").toMutableList()
        saveList.add(0, game)
        try {
            saveObjectList(this, "saved_games_key2", saveList)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Listen for online updates
    fun listenForUpdates(action: (ArrayList<Long>) -> Unit) {
        // Only the "update" child matters. The first write arrives as an addition and later
        // overwrites arrive as changes, so both callbacks go through handleUpdate.
        childGameListener = object : ChildEventListener {
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                if (dataSnapshot.key == "update") {
                    handleUpdate(dataSnapshot, action)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}

            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                if (dataSnapshot.key == "update") handleUpdate(dataSnapshot, action)
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}
        }
        // Listens on this player's own node. The opponent writes here using the negated flag, just
        // as sendTurn writes to the opponent's node.
        currentGameNode.child(currentGameId)
            .child(getPlayerNode(
                isPlayer2()
            )).addChildEventListener(childGameListener)
    }


    /**
     * Making a move clears the local draw-offer flag. The values are written as Ints but read back
     * by the opponent's handler as ArrayList<Long>, because the Firebase database returns whole
     * numbers as Long.
     */
    fun sendTurn(value: ArrayList<Int>) {
        drawOfferedByMe = false
        currentGameNode.child(currentGameId)
            .child(getPlayerNode(!isPlayer2())).child("update")
            .setValue(Update(getMyName(), opponent2.userId, "turn", value))
    }

    /**
     * The dialog cannot be cancelled, so it stays until a piece is picked. Each listener gets the
     * callback, the side flag and the dialog. An empty pieceStyle selects the default drawables
     * and any other value the retro ones.
     */
    fun showPromotionDialog(player1Prom: Boolean, clickListener: ((pos: Int) -> Unit), pieceStyle: String) {
        try {
            val dialog = Dialog(this)
            val view = layoutInflater.inflate(R.layout.dialog_promote_pawn, null)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setCancelable(false)

            val img1 = view.findViewById<ImageView>(R.id.img_promotion_tower)
            val img2 = view.findViewById<ImageView>(R.id.img_promotion_horse)
            val img3 = view.findViewById<ImageView>(R.id.img_promotion_runner)
            val img4 = view.findViewById<ImageView>(R.id.img_promotion_queen)
            val bgPromote = view.findViewById<ConstraintLayout>(R.id.bg_promote)

            img1.setOnClickListener(RookPromotionListener(clickListener, player1Prom, dialog))
            img2.setOnClickListener(KnightPromotionListener(clickListener, player1Prom, dialog))
            img3.setOnClickListener(BishopPromotionListener(clickListener, player1Prom, dialog))
            img4.setOnClickListener(QueenPromotionListener(clickListener, player1Prom, dialog))


            if (player1Prom) {
                img1.setImageResource(if (pieceStyle == "") R.drawable.ic_white_tower else R.drawable.ic_white_tower_retro2)
                img2.setImageResource(if (pieceStyle == "") R.drawable.ic_white_horse else R.drawable.ic_white_horse_retro2)
                img3.setImageResource(if (pieceStyle == "") R.drawable.ic_white_runner else R.drawable.ic_white_runner_retro2)
                img4.setImageResource(if (pieceStyle == "") R.drawable.ic_white_queen else R.drawable.ic_white_queen_retro2)
            } else {
                // Only the promotion for the side other than player 1 gets the rounded
                // orange-bordered background.
                applyRoundedBackground(
                    bgPromote,
                    6,
                    R.color.orange,
                    30,
                    R.color.whiteOpacity
                )
                img1.setImageResource(if (pieceStyle == "") R.drawable.ic_black_tower else R.drawable.ic_black_tower_retro2)
                img2.setImageResource(if (pieceStyle == "") R.drawable.ic_black_horse else R.drawable.ic_black_horse_retro2)
                img3.setImageResource(if (pieceStyle == "") R.drawable.ic_black_runner else R.drawable.ic_black_runner_retro2)
                img4.setImageResource(if (pieceStyle == "") R.drawable.ic_black_queen else R.drawable.ic_black_queen_retro2)
            }
            dialog.show()
        } catch (e: Exception) {
        }
    }


    /**
     * Turns the winning side into a result for the local player, using isPlayer2 to decide which
     * side is theirs.
     */
    fun gameResultFor(gameWinner: PlayerSide): GameResult {
        return when (gameWinner) {
            PlayerSide.DRAW -> {
                GameResult.DRAW
            }

            PlayerSide.PLAYER1 -> {
                if (!isPlayer2()) GameResult.WIN else GameResult.LOSE
            }

            PlayerSide.PLAYER2 -> {
                if (isPlayer2()) GameResult.WIN else GameResult.LOSE
            }
        }

    }

    /**
     * Result dialog for local games. Its close action may show an ad and shows the rate dialog
     * only when it is not ad time. The "win" sound plays for every outcome, including draws.
     */
    fun endGameWithAnimation(
        gameWinner: PlayerSide,
        playerOneName: String,
        playerTwoName: String
    ) {
        val dialog = GameResultDialog(this)

        dialog.setOnCloseAction {
            showInterstitial(null)
            if (!isAdTime()) { showRateDialog() }
        }

        when(gameWinner) {
            PlayerSide.DRAW -> dialog.setTexts(getString(R.string.game_over), getString(
                R.string.nowinner
            ), getString(
                R.string.are_you_equally_good
            ))
            PlayerSide.PLAYER1 -> dialog.setTexts(getString(R.string.game_over), playerOneName + " " + getString(
                R.string.won
            ), getString(
                R.string.you_can_do_better
            ) + " " + playerTwoName)
            else -> dialog.setTexts(getString(R.string.game_over), playerTwoName + " " + getString(
                R.string.won
            ), getString(
                R.string.you_can_do_better
            ) + " " + playerOneName)
        }
        playSound("win")
        dialog.showDialog()
    }



    /**
     * Cell size is the screen width in pixels divided by size using integer division; for example,
     * 1080 / 8 gives 135, and the remainder is left unused. The animation image is sized to one
     * cell, and the size is stored as a preference.
     */
    fun setupBoard(size: Int) {
        val display = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(display)

        val height = display.widthPixels / size

        cellSize = height

        val imgAnimation = findViewById<ImageView>(R.id.img_animation)
        imgAnimation.layoutParams.height = cellSize
        imgAnimation.layoutParams.width = cellSize

        setBoardSize(size)
    }

    /**
     * Runs once per game. A draw removes the game node when this device is player 1 and replaces
     * the message with the no-winner text. A win updates the ranking and passes the original
     * message on. A loss passes the message on unchanged.
     */
    fun gameEnded(gameWinner: PlayerSide, message: String? = null) {
        if (!gameOver) {
            gameOver = true
            findViewById<TopField>(R.id.topfield).showWinner(gameWinner)
            removeTimerListeners(findViewById<TopField>(R.id.topfield).timeAnimation)

            val result: GameResult
            var resultMessage = message
            when (gameResultFor(gameWinner)) {
                GameResult.DRAW -> {
                    if (!isPlayer2()) {
                        currentGameNode.child(currentGameId).removeValue()
                    }
                    result = GameResult.DRAW
                    resultMessage = getString(R.string.nowinner)
                }
                GameResult.WIN -> {
                    updateRanking()
                    handleGameUpdate(GameResult.WIN, message)
                    return
                }
                GameResult.LOSE -> {
                    result = GameResult.LOSE
                }
            }
            handleGameUpdate(result, resultMessage)
        }
    }

    /**
     * CPU games treat PLAYER1 as the human side, so PLAYER1 means a win regardless of isPlayer2.
     * This path does not check gameOver.
     */
    fun gameEndedCpu(gameWinner: PlayerSide, message: String? = null) {
        gameOver = true
        inputEnabled = false
        findViewById<TopField>(R.id.topfield).showWinner(gameWinner)

        findViewById<BottomField>(R.id.bottomfield).setupButtons(null, {
            restartActivity(this)
        }, null, null, null, null, null, null, null)
        val resultForGame: GameResult = when(gameWinner) {
            PlayerSide.DRAW -> { GameResult.DRAW }
            PlayerSide.PLAYER1 -> { GameResult.WIN }
            else -> { GameResult.LOSE }
        }
        gameResultAction(this, resultForGame, message).invoke()
    }

    /**
     * A lost connection is handled as a loss with a connection message. It sets gameOver, so a
     * later gameEnded call does nothing.
     */
    fun onConnectionLost() {
        if (!gameOver) {
            gameOver = true
            inputEnabled = false
            removeTimerListeners(findViewById<TopField>(R.id.topfield).timeAnimation)
            handleGameUpdate(GameResult.LOSE, "Please check your internet connection")
        }
    }

    /**
     * The opponent's quit counts as a local win. The winner shown is the local side, which is
     * player 1 unless this device is player 2.
     */
    fun handleOpponentQuit() {
        if (!gameOver) {
            gameOver = true
            inputEnabled = false
            updateRanking()
            removeTimerListeners(findViewById<TopField>(R.id.topfield).timeAnimation)
            findViewById<TopField>(R.id.topfield).showWinner(if (!isPlayer2()) PlayerSide.PLAYER1 else PlayerSide.PLAYER2)
            handleGameUpdate(GameResult.WIN, opponent2.userId + " left the game.")
        }
    }

    /**
     * Posts a DatabaseRunnable for this game's node to run 1500 ms later. The new points add
     * winPoints to the current points because this runs before handleGameUpdate applies the win.
     * The ranking entry is written only when the total is above the threshold, below 40000, and
     * the player is not banned.
     */
    fun updateRanking() {
        val gameId = currentGameId
        Handler().postDelayed(DatabaseRunnable(currentGameNode.child(gameId)), 1500L)
        val newPoints = getOnlinePoints() + winPoints.toInt()
        val root = FirebaseDatabase.getInstance().getReference()
        val rankingNode = root.child(getCurrentGame().getGameName()).child("rankings-aug20").child(getMyUid())
        if (newPoints > getRankingThreshold() && newPoints < 40000 && !isBanned()) {
            rankingNode.setValue(RankedPlayer(getMyName(), newPoints, getCountry()))
        }
    }

    /**
     * Plays nothing while sound is disabled or the activity is paused. Otherwise the sound manager
     * call runs in the background with the current game's name.
     */
    fun playSound(sound: String) {
        if (!isSoundDisabled() && activityVisible) {
            runInBackground {
                getSoundManager()?.playSound(sound, getCurrentGame().getGameName())
            }
        }
    }

    // Only updates sent by the current opponent to this player are handled
    private fun handleUpdate(dataSnapshot: DataSnapshot, action: (ArrayList<Long>) -> Unit) {
        // A value that cannot be read, or one not sent by opponent2 to this player's name, is
        // ignored.
        val update = dataSnapshot.getValue(Update::class.java)
        if (update == null || update.updaterId != opponent2.userId || update.receiverId != getMyName()) {
            return
        }
        when(update.updateType) {
            "ask_draw" -> {
                // If both sides have offered a draw, the game ends as a draw at once, and the
                // offer is not shown in chat.
                if (drawOfferedByMe) {
                    gameEnded(PlayerSide.DRAW)
                    return
                }
                drawOfferedByOpponent = true
                addChatMessage("", opponent2.userId + " has offered you a draw.")
                if (!chatIgnored) {
                    notifyChatMessage()
                }
            }
            "quit" -> {
                handleOpponentQuit()
            }
            "turn" -> {
                if (update.updateData != null) {
                    // Turn data is read back from the database as Long values and handed to the
                    // move callback given to listenForUpdates.
                    action(update.updateData as ArrayList<Long>)
                }
            }
            "message" -> {
                val data = update.updateData
                // Empty or "." payloads are dropped. So is every message while chat is disabled or
                // after the player has reported the opponent.
                if (data != null && data != "" && data != "." && isChatEnabled() && !reported) {
                    newMessage = true
                    addChatMessage(opponent2.userId, data as String)
                    if (!chatIgnored) {
                        notifyChatMessage()
                    }
                }
            }
        }
    }

    /**
     * Shows the new-message marker on the bottom bar. The chat sound plays once and not again
     * until closing the chat dialog sets shouldPlayChatSound back to true.
     */
    private fun notifyChatMessage() {
        val bottomField = findViewById<BottomField>(R.id.bottomfield)
        bottomField.setChatNewVisible(true)
        if (bottomField.shouldPlayChatSound) {
            bottomField.shouldPlayChatSound = false
            playSound("chat")
        }
    }

    /**
     * Removes the shared game listener from both player nodes, since only one of them holds it.
     * The animator's listeners are removed only while it is running.
     */
    fun removeTimerListeners(timeAnimation: ObjectAnimator) {
        val player1Node = currentGameNode.child(currentGameId)
            .child(getPlayerNode(
                true
            ))
        val player2Node = currentGameNode.child(currentGameId)
            .child(getPlayerNode(
                false
            ))
        player1Node.removeEventListener(childGameListener)
        player2Node.removeEventListener(childGameListener)

        if (timeAnimation.isRunning) { timeAnimation.removeAllListeners() }
    }

    /**
     * Quit flow for games against the computer. During a game, a confirmation counts an AI game
     * before finishing; once the game is over, it finishes at once with no counting.
     */
    fun getQuitAction(): () -> Unit {
        return {
            val dialog = GameResultDialog(this)
            val titleAction: () -> Unit = {
                showInterstitial(null)
                incrementPref("totalGamesPlayed", 1)
                incrementPref(getCurrentGame().getGameName() + "myAIGames", 1)

                dialog.dismissDialog()
                finish()
            }
            if (!isGameOver()) {

                dialog.showConfirm(getString(
                    R.string.quit_game_question
                ), null, "Are you sure you want to quit?", getString(
                    R.string.cancel
                ), getString(
                    R.string.quit
                ), titleAction)
                dialog.setTitleColor(Color.parseColor("#ff1919"))
                dialog.showDialog()
            } else {
                finish()
            }
        }
    }

    fun isGameOver(): Boolean {
        return gameOver
    }

    fun onTimeUp(gameWinner: PlayerSide) {
        if (isConnected()) {
            gameEnded(gameWinner, "Time ran out!")
        } else {
            onConnectionLost()
        }
    }

    fun setBoardSize(boardSize: Int) {
        setIntPref("boardSize", boardSize)
    }

    fun getBoardSize(): Int {
        return getIntPref("boardSize")
    }

    fun incrementFriendGames() {
        incrementPref("myFriendGames", 1)
    }

    /**
     * Returns the live list rather than a copy, so code that adds moves through it changes
     * getMoveCount and the saved records.
     */
    fun getMoveHistory(): MutableList<MoveRecord> {
        return moveHistory
    }

    open fun getMoveCount(): Int = moveHistory.size

    /**
     * The back button during an online game opens the quit dialog, which counts the game as a
     * loss. After the game it simply finishes.
     */
    fun getBackAction(): () -> Unit {
        return {
            if (!isGameOver()) {
                showQuitDialog(findViewById<TopField>(R.id.topfield).timeAnimation)
            }  else {
                finish()
            }
        }
    }

    /**
     * Builds a new chat dialog on each call. txtChatWindow is pointed at this dialog's view, so
     * messages that arrive later are drawn there, even after the dialog is dismissed.
     */
    fun getChatAction(): () -> Unit {
        return {
            try {
                val dialog = Dialog(this)
                val view = layoutInflater.inflate(R.layout.dialog_chat, null)
                dialog.setContentView(view)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

                // Views
                val edtChat = view.findViewById<EditText>(R.id.edtChat)
                val btnChatSend = view.findViewById<Button>(R.id.btnChatSend)
                txtChatWindow = view.findViewById(R.id.txtChatWindow)
                val txtDraw = view.findViewById<TextView>(R.id.txt_draw)
                if (drawOfferedByOpponent) {
                    txtDraw.text = getString(R.string.dialog_chat_accept_draw)
                }
                // The draw button is hidden once the local player has offered a draw. If the
                // opponent offered first, its text changes to an acceptance.
                setVisibleOrGone(txtDraw, !drawOfferedByMe)

                txtDraw.setOnClickListener {
                    if (!isGameOver()) {
                        txtDraw.visibility = View.GONE
                        // Sends "ask_draw" in either case. If the opponent had already offered,
                        // this counts as acceptance and the game ends in a draw locally.
                        currentGameNode.child(currentGameId)
                            .child(getPlayerNode(
                                !isPlayer2()
                            )).child("update")
                            .setValue(Update(getMyName(), opponent2.userId, "ask_draw", null))

                        if (drawOfferedByOpponent) {
                            dialog.dismiss()
                            gameEnded(PlayerSide.DRAW)
                            return@setOnClickListener
                        }
                        drawOfferedByMe = true
                        addChatMessage("", "You have offered a draw")
                    } else {
                        addChatMessage("", "Game is over.")
                    }
                }

                val txtReport = view.findViewById<TextView>(R.id.txt_report)
                val txtIgnore = view.findViewById<TextView>(R.id.txt_ignore)
                // Reporting appears only after an opponent message arrived, in non-friend games,
                // and before any report. Ignoring requires chat to be enabled.
                setVisibleOrGone(txtReport, !reported && newMessage && !isFriendsGame())
                setVisibleOrGone(txtIgnore, !reported && isChatEnabled())
                txtReport.setOnClickListener {
                    val confirmDialog = GameResultDialog(this)
                    // The report text is the chat on one line, with the two names replaced by p1
                    // and p2, cut to 150 characters. It is written under
                    // reports/opponent/reporter, so a second report from the same player replaces
                    // the first.
                    val onClickReport = {
                        val reportText = StringUtils.left(chatText()
                            .replace("\n", " ")
                            .replace(getMyName(), "p1")
                            .replace(opponent2.userId, "p2"), 150)

                        setVisibleOrGone(txtReport, false)
                        setVisibleOrGone(txtIgnore, false)
                        chatIgnored = true
                        reported = true
                        getRootReference().child("reports").child(opponent2.userId).child(getMyName()).setValue(reportText)
                        addChatMessage("", "Thank you for your report and for improving the community.")
                        confirmDialog.dismissDialog()
                    }
                    confirmDialog.showConfirm("Confirm report", "Are you sure you want to report this player?", "Players that abuse the report function could get their own account reported.", getString(R.string.cancel), "Confirm", onClickReport)
                    confirmDialog.setTitleColor(Color.parseColor("#ff1919"))
                    confirmDialog.showDialog()
                }

                if (chatIgnored) {
                    txtIgnore.text = getString(R.string.dialog_chat_unignore)
                    txtIgnore.setTextColor(ContextCompat.getColor(this, R.color.darkBlack))
                } else {
                    txtIgnore.text = getString(R.string.dialog_chat_ignore)
                }

                // Flips chatIgnored after updating the label. addChatMessage runs while the flag
                // still holds its old value, but system lines are always added anyway.
                txtIgnore.setOnClickListener {
                    if (chatIgnored) {
                        txtIgnore.text = getString(R.string.dialog_chat_ignore)
                        txtIgnore.setTextColor(ContextCompat.getColor(this, R.color.white))
                        addChatMessage("", "You unignored ${opponent2.userId}")
                    } else {
                        txtIgnore.text = getString(R.string.dialog_chat_unignore)
                        txtIgnore.setTextColor(ContextCompat.getColor(this, R.color.darkBlack))
                        addChatMessage("", "You ignored ${opponent2.userId}")
                    }
                    chatIgnored = !chatIgnored
                }

                val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
                txtTitle.text = getString(R.string.chat_with, opponent2.userId)

                txtChatWindow.movementMethod = ScrollingMovementMethod()

                val imgChatClose = view.findViewById<ImageView>(R.id.imgChatClose)

                // Sends the message to the opponent's node and echoes it locally. After the game
                // only a notice is shown. Empty input is ignored.
                btnChatSend.setOnClickListener {
                    if (isChatEnabled()) {
                        val chatMessage = edtChat.text.toString()
                        if (chatMessage.isNotEmpty()) {
                            val gameNode = currentGameNode.child(currentGameId)
                            if (!isGameOver()) {
                                gameNode.child(getPlayerNode(!isPlayer2())).child("update")
                                    .setValue(Update(getMyName(), opponent2.userId, "message", chatMessage))

                                addChatMessage(getMyName(), chatMessage)
                            } else {
                                addChatMessage("", "Game is over. Start a new game to chat.")
                            }

                            txtChatWindow.text = ""
                            txtChatWindow.append(chatText())
                            edtChat.setText("")
                        }
                    } else {
                        addChatMessage("", "Please enable chat in online menu settings if you wish to chat.")
                    }
                }

                // Closing resets the new-message marker and allows the chat sound to play again
                // for the next message.
                imgChatClose.setOnClickListener {
                    findViewById<BottomField>(R.id.bottomfield).setChatNewVisible(false)
                    findViewById<BottomField>(R.id.bottomfield).shouldPlayChatSound = true
                    dialog.dismiss()
                }

                txtChatWindow.text = ""
                txtChatWindow.append(chatText())
                edtChat?.requestFocus()
                dialog.show()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Experience for beating the computer: 20, 30 or 40 by difficulty, where any value other than
     * 0 or 1 counts as the hardest.
     */
    fun getCpuWinExp(): Int {
        return when(getDifficulty()) {
            0 -> 20
            1 -> 30
            else -> 40
        }
    }

    /**
     * Cycles difficulty downward: 2 → 1 → 0 → 2. A value outside 0..2 becomes 1.
     */
    fun getDecreaseDifficultyAction(): (() -> Unit) = {

        setIntPref("difficulty", when(getDifficulty()) {
            0 -> 2
            1 -> 0
            else -> 1
        })
    }

    /**
     * Cycles difficulty upward: 0 → 1 → 2 → 0. A value outside 0..2 becomes 0.
     */
    fun getIncreaseDifficultyAction(): (() -> Unit) = {

        setIntPref("difficulty", when(getDifficulty()) {
            0 -> 1
            1 -> 2
            else -> 0
        })
    }

    /**
     * True exactly when isFirstPlayer differs from isPlayer2(): player 1 moves while it is true,
     * and player 2 moves while it is false.
     */
    fun isMyTurn(): Boolean {
        return (isPlayer2() && !isFirstPlayer) || (!isPlayer2() && isFirstPlayer)
    }

    /**
     * Shows the stakes before an online game. The dismiss listener plays the start sound, and says
     * "Your turn" to player 1 while fewer than 5 moves exist.
     */
    fun showStartDialog() {
        try {
            val dialog = Dialog(this)
            val view = layoutInflater.inflate(R.layout.dialog_game_start, null)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setOnDismissListener {
                if (!isGameOver()) {
                    playSound("start")
                    if (getMoveCount() < 5 && !isPlayer2()) {
                        showToast("Your turn")
                    }
                }
            }
            val txtWin = view.findViewById<TextView>(R.id.txtWinPoints)
            val txtLoss = view.findViewById<TextView>(R.id.txtLossPoints)
            val txtOpponentName = view.findViewById<TextView>(R.id.txtOpponentName)
            val txtOpponentPoints = view.findViewById<TextView>(R.id.txtOpponentPoints)
            val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
            view.findViewById<Button>(R.id.btnOk).setOnClickListener {
                dialog.dismiss()
            }
            // The points are passed from player 1's side: the local points when not player 2,
            // otherwise the opponent's. updateRatings then swaps the stakes for player 2.
            val firstPoints: Double
            val secondPoints: Int
            if (!isPlayer2()) {
                firstPoints = getOnlinePoints().toDouble()
                secondPoints = opponent2.points
            } else {
                firstPoints = opponent2.points.toDouble()
                secondPoints = getOnlinePoints()
            }
            updateRatings(firstPoints, secondPoints.toDouble())
            txtWin.text = "+" + winPoints
            txtLoss.text = "-" + pointsLost
            // save which points will be lost upon quit
            setIntPref("pointsLostOnQuit", pointsLost.toInt())
            // "no" marks a game in progress; handleGameUpdate and showQuitDialog set it to "yes"
            // when the game ends.
            setStringPref("gameFinished", "no")
            txtOpponentName.text = opponent2.userId
            txtOpponentPoints.text = getString(R.string.dialog_points_colon, opponent2.points)
            dialog.show()
            txtTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce))
        } catch (e: Exception) {
        }
    }

    /**
     * Player 1 path. Input stays disabled behind a non-cancellable loading dialog for a fixed 1500
     * ms. After that the dialog is hidden unless the activity is finishing, input is enabled and
     * the start dialog is shown.
     */
    fun showConnectingDialog() {
        val loadingDialog = ProgressDialogView(this)
        loadingDialog.setTitle("Opponent is connecting..")
        loadingDialog.hideButtons()
        loadingDialog.setCancelable(false)
        loadingDialog.show()
        setInGame(true)
        setPlayer2(false)
        inputEnabled = false
        Handler().postDelayed({
            if (!isFinishing && loadingDialog.isShowing()) {
                loadingDialog.hide()
            }
            inputEnabled = true
            showStartDialog()
        }, 1500L)
    }

    /**
     * Player 2 path. It records the local player under the game's "p2id" child, keeps input
     * disabled and shows the start dialog right away.
     */
    fun joinAsPlayer2() {
        setPlayer2(true)
        inputEnabled = false
        setInGame(true)
        currentGameNode.child(currentGameId).child("p2id").setValue(getLocalPlayer())
        showStartDialog()
    }

    /**
     * The start the online screens written on their Multiplayer screens share: chat window, the
     * opponent in the top field, the bottom bar, the turn timer, then the first player waits for the
     * opponent and the second joins; the opponent's moves arrive through onMove.
     */
    fun startOnlineScreen(settingsAction: () -> Unit, onMove: (ArrayList<Long>) -> Unit) {
        // Must come before any chat line is added, because the chat dialog, which replaces this
        // view, may never be opened.
        txtChatWindow = TextView(this)
        // Relies on opponent2 already having been loaded, which onCreate does from the intent.
        updateTopField(opponent2)
        findViewById<BottomField>(R.id.bottomfield).setupButtons(getBackAction(), null, null, settingsAction, null, null, getChatAction(), null, null)
        // Starts the turn timer with a 50000 ms limit for whichever side moves first.
        findViewById<TopField>(R.id.topfield).startTimer(isFirstPlayer, 50000L, true)
        if (!isPlayer2()) showConnectingDialog() else joinAsPlayer2()
        // Attached last, so updates are handled only after the screen and the player-2 flag are
        // set.
        listenForUpdates(onMove)
    }

    /**
     * Toggles between the empty string, which is the default style, and "retro", the two values
     * getSettingLabel and showPromotionDialog test.
     */
    fun getPieceStyleAction(): () -> Unit = {
        setStringPref("chessPieces", if (getChessPieces() == "") "retro" else "")
    }

    /**
     * Forced capture is on only for "yes", so this writes "no" when it is on and "yes" otherwise.
     */
    fun getForcedCaptureAction(): () -> Unit = {

        setStringPref("forcedCapture", if (isForcedCapture()) "no" else "yes")
    }
    /**
     * The last move is shown only for "yes", so this writes "no" when it is on and "yes"
     * otherwise.
     */
    fun getShowLastMoveAction(): () -> Unit = {

        setStringPref("showLastMove", if (isShowLastMove()) "no" else "yes")
    }

    /**
     * setupBoard needs img_animation from the inflated layout, so it runs after setContentView. It
     * also sets cellSize before any grid is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.board_chess)
        setupBoard(getBoardSizeForGame(this))
        loadOpponentFromIntent(intent)
        findViewById<LinearLayout>(R.id.topContent).setBackgroundColor(ContextCompat.getColor(this, getBoardColorRes(this)))
        findViewById<View>(R.id.ll_bottom_content).setBackgroundColor(ContextCompat.getColor(this, getBoardColorRes(this)))
        loadAdBanner(findViewById<LinearLayout>(R.id.adview_board))
        getAdManager()?.loadInterstitialIfNeeded()
    }

    override fun onPause() {
        super.onPause()
        // Stops playSound while the activity is in the background.
        activityVisible = false
    }

    override fun onResume() {
        super.onResume()
        // Lets sounds play again once the activity is in the foreground.
        activityVisible = true
    }
}

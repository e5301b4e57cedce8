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
import com.dalnevik.henrik.boardgames.Helpclasses.GameDialog
import com.dalnevik.henrik.boardgames.Helpclasses.GameMove
import com.dalnevik.henrik.boardgames.Helpclasses.GameResult
import com.dalnevik.henrik.boardgames.Helpclasses.GameWinner
import com.dalnevik.henrik.boardgames.Helpclasses.LoadingDialog
import com.dalnevik.henrik.boardgames.Helpclasses.RankedPlayer
import com.dalnevik.henrik.boardgames.Helpclasses.SavedGame
import com.dalnevik.henrik.boardgames.Helpclasses.SettingsAdapter
import com.dalnevik.henrik.boardgames.Helpclasses.SettingsItem
import com.dalnevik.henrik.boardgames.Helpclasses.TopField
import com.dalnevik.henrik.boardgames.Helpclasses.Update
import com.dalnevik.henrik.boardgames.Sudoku.SudokuCell
import com.dalnevik.henrik.boardgames.Sudoku.SudokuMode
import com.dalnevik.henrik.fourinarow.R
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.pow

open class ActivityGame : ActivityBaseNew() {
    private var winPoints: Double = 0.0
    private var pointsLost: Double = 0.0
    lateinit var childGameListener: com.google.firebase.database.a_2
    lateinit var txtChatWindow: TextView
    var cellSize: Int = 0
        private set
    private var gameOver: Boolean = false
    var chatIgnored: Boolean = false
    var drawOfferedByOpponent: Boolean = false
    var drawOfferedByMe: Boolean = false
    var reported: Boolean = false
    var newMessage: Boolean = false
        private set
    var opponent2 = ActivePlayer()
        private set
    private var chatLines = arrayListOf<String>()
    private var activityVisible = true
    var inputEnabled = true
    var firstPlayer = true
    private val moveHistory = mutableListOf<GameMove>()


    private fun chatText(): String {
        var string = ""
        for (i in chatLines.indices) {
            string += if (i == chatLines.size - 1) chatLines[i] else chatLines[i] + "\n"
        }
        return string
    }

    fun loadOpponentFromIntent(intent: Intent?) {
        if (intent != null) {
            val p2 = ActivePlayer()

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
            opponent2 = ActivePlayer("Guest", 1000, "default", "US")
        }
    }

    fun openSettingsDialog(
        enableSound: Boolean = true,
        enableMoveHelp: Boolean = false,
        enableDifficultyAdjust: Boolean = false,
        enableSudokuMode: Boolean = false,
        enableShowLastMove: Boolean = false,
        enableForcedCapture: Boolean = false,
        enableRestartOnChange: (() -> Unit)? = null
    ): () -> Unit = {
        val dialog = Dialog(this, R.style.DialogStyle)
        try {
            // Store original preferences to detect changes
            val originalDifficulty = getDifficulty()
            val originalForcedCapture = isForcedCapture()
            val originalSudokuMode = getStringPref("sudokuMode")
            val originalChessPieces = getChessPieces()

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
                    enableRestartOnChange?.invoke()
                }
            }

            val view = layoutInflater.inflate(R.layout.dialog_settings_new, null)
            applyRoundedBackground(
                view,
                radius = 40,
                colorRes = R.color.lightBlue
            )
            dialog.setContentView(view)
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

            if (enableRestartOnChange != null) {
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

    fun toggleSound(): (() -> Unit) = {
        setStringPref("soundDisabled", if(isSoundDisabled()) "no" else "yes")
    }
    fun toggleMoves(): (() -> Unit) = {
        setStringPref("showPossibleMoves", if(isShowPossibleMoves()) "no" else "")
    }

    fun sudokuModeToggle(): (() -> Unit) = {
        setStringPref("sudokuMode", if(getSudokuMode() == SudokuMode.CLASSIC) "classic_help" else "classic")
    }

    fun endGameWithWinner(gameWinner: GameWinner) {
        gameOver = true
        inputEnabled = false

        incrementPref("totalGamesPlayed", 1)
        findViewById<TopField>(R.id.topfield).showWinner(gameWinner)

        findViewById<BottomField>(R.id.bottomfield).setButtonActions(onClickB1 = {
            restartActivity(this)
        })

        findViewById<BottomField>(R.id.bottomfield).showButtons()

        endGameWithAnimation(gameWinner, findViewById<TopField>(R.id.topfield).player1Name, findViewById<TopField>(R.id.topfield).player2Name)
    }

    fun saveLatestGame(game: SavedGame) {
        val saveList: MutableList<SavedGame> = loadGameList("latest_games_key2").toMutableList()
        saveList.add(0, game)
        if (saveList.size > 20) {
            saveList.removeAt(20)
        }
        try {
            saveList(this, "latest_games_key2", saveList)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun gameResultAction(context: Activity, gameResult: GameResult, s1: String?): () -> Unit = {
        val dialog = GameDialog(context)
        dialog.setOnCloseAction { showInterstitial(null) }
        val title = when (gameResult) {
            GameResult.WIN -> getString(R.string.you_won)
            GameResult.LOSE -> getString(R.string.you_lost)
            GameResult.DRAW -> getString(R.string.game_over)
        }
        dialog.setTexts(title, s1 ?: getString(R.string.nowinner), "")
        dialog.showDialog()
    }


    fun countryName(iso: String): String {
        val builder = b.c.a.d_2.g_2()
        builder.a(this)
        val country: b.c.a.c_2 = builder.a().a(iso) ?: return "India"
        return country.d()
    }

    fun updateCountryList(country: String) {
        addToStringList("countrylist", countryName(country))
    }

    fun roundTo(n: Double, i: Int): Double {
        if (i < 0) throw IllegalArgumentException()
        val factor = Math.pow(10.0, i.toDouble()).toLong()
        val a = Math.round(n * factor)
        return a.toDouble() / factor
    }

    fun getWinPoints(): Int {
        return getLevel() * getLevel() + 15
    }

    fun getMoveBonus(): Int {
        return getLevel() * 30
    }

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

    fun getDifficultyName(): String {
        return when (getDifficulty()) {
            0 -> "Easy"
            1 -> "Medium"
            else -> "Hard"
        }
    }

    fun getSettingLabel(pref: String): String {
        return when (pref) {
            "forcedCapture" -> if (isForcedCapture()) "On" else "Off"
            "sudokuMode" -> when (getSudokuMode()) {
                SudokuMode.CLASSIC -> "Classic"
                else -> "Strike"
            }
            "showPossibleMoves" -> if (isShowPossibleMoves()) "On" else "Off"
            "chessPieces" -> if (getChessPieces() == "") "Default" else "Retro"
            "difficulty" -> getDifficultyName()
            "showLastMove" -> if (isShowLastMove()) "On" else "Off"
            "soundDisabled" -> if (isSoundDisabled()) "Off" else "On"
            else -> "Hard"
        }
    }

    fun getTodayDate(): String {
        return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
    }

    fun getTodayKey(): String {
        val calendar = Calendar.getInstance()
        val month = calendar.get(Calendar.MONTH) + 1
        val year = calendar.get(Calendar.YEAR)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return year.toString() + month + day
    }

    fun checkDailyBonus(): Boolean {
        if (getStringPref("lastGame") != getTodayKey()) {
            incrementPref("dailyGameBonus", 1)
            return true
        }
        return false
    }

    fun getRankingThreshold(): Int {
        val threshold = getIntPref(getCurrentGame().getGameName() + "threshold")
        return if (threshold == 0) getDefaultThreshold(this) else threshold
    }

    // Elo-like split of the ten points at stake, each side getting between 1 and 9
    fun updateRatings(p1: Double, p2: Double) {
        val a = 1.0 / (10.0.pow((p1 - p2) / 400) + 1.0) * 10
        val b = roundTo(a, 0)
        var first = 9.0
        var second = 1.0
        if (!(b >= 9)) {
            if (b <= 1) {
                first = 1.0
                second = 9.0
            } else {
                first = b
                second = 10 - b
            }
        }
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

    fun showQuitDialog(timeAnimation: ObjectAnimator) {
        val dialog = GameDialog(this)
        dialog.setConfirmation(getString(R.string.quit_game_question), null, getString(R.string.if_you_quit_lose), getString(R.string.cancel), getString(R.string.quit), {
            showInterstitial(null)

            setStringPref("gameFinished", "yes")
            setIntPref("gameStreak", 0)

            incrementPref("totalGamesPlayed", 1)
            incrementPref(getCurrentGame().getGameName() + "myOnlineGames", 1)
            currentGameNode.b(currentGameId).b(getPlayerNode(!isPlayer2())).b("update").a(Update(getMyName(), opponent2.userId, "quit"))

            setOnlinePoints(getOnlinePoints() - getPointsLost().toInt())
            incrementPref(getCurrentGame().getGameName() + "myOnlineLosses", 1)
            saveGameStats()
            findViewById<TopField>(R.id.topfield).stopTimers()
            removeTimerListeners(timeAnimation)

            setInGame(false)
            dialog.dismissDialog()
            finish()
        })
        dialog.setTitleColor(Color.parseColor("#ff1919"))
        dialog.showDialog()
    }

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
        backgroundRes?.let {
            container.setBackgroundColor(ContextCompat.getColor(this@ActivityGame, it))
        }

        for (y in 0 until rows) {
            val rowView = LinearLayout(this@ActivityGame).apply {
                orientation = LinearLayout.HORIZONTAL
                weightSum = cols.toFloat()
            }

            for (x in 0 until cols) {
                val cell: View = if (isImageView) ImageView(this@ActivityGame) else SudokuCell(this@ActivityGame)

                val params = LinearLayout.LayoutParams(
                    container.resources.getDimensionPixelSize(R.dimen.my_value),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )

                margin?.let {
                    if (isImageView) {
                        params.setMargins(it, it, it, it)
                    } else if(x == 2 || x == 5) {
                        params.setMargins(
                            it,
                            it,
                            it + pickHiddenVisibilityFromSecond(y, x),
                            it + pickHiddenVisibility(y, x)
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

                imageRes?.let {
                    (cell as ImageView).setImageResource(it)
                }

                cell.setOnClickListener {
                    clickListener?.invoke(y, x)
                }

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



    fun createAlphabetGrid(container: LinearLayout, margin: Int? = null, padding: Int? = null, letters: Boolean) {
    val rows = 8
    val cols = 8
    for (y in 0 until rows) {
        val rowView = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            weightSum = cols.toFloat()
        }

        for (x in 0 until cols) {
            val square = ChessAlphabetView(this)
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

    open fun getBackgroundCell(row: Int, col: Int) : ImageView {
        return (findViewById<LinearLayout>(R.id.ll_background).getChildAt(row) as LinearLayout).getChildAt(col) as ImageView
    }

    fun getSudokuCell(row: Int, col: Int) : SudokuCell  {
        return (findViewById<LinearLayout>(R.id.ll_rows).getChildAt(row) as LinearLayout).getChildAt(col) as SudokuCell
    }

    open fun getCell(row: Int, col: Int) : ImageView {
        return (findViewById<LinearLayout>(R.id.ll_rows).getChildAt(row) as LinearLayout).getChildAt(col) as ImageView
    }

    fun showInterstitial(onClickAbort: (() -> Unit)? = null) {
        if (isAdTime()) {
            getAdManager()?.showAd()
        } else {
            onClickAbort?.invoke()
        }
    }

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

    fun handleGameUpdate(gameResult: GameResult, otherName: String?) {

        try {
            val dialog = GameDialog(this)
            dialog.setOnCloseAction {
                val interstitialAction: (() -> Unit)? = if (gameResult == GameResult.WIN) ({ finishGameBack() }) else null
                showInterstitial(interstitialAction)
                if (dialog.isSaveChecked()) {
                    val moves = getMoveHistory()
                    saveGameRecord(SavedGame(
                        opponent2,
                        getPlayerId(),
                        getTodayDate(),
                        isPlayer2(),
                        gameResult,
                        getCurrentGame().getGameName(),
                        moves
                    ))
                }
            }

            val moves = moveHistory
            if (moves.size >= 5) dialog.enableSaveOption()

            if (getStringPref("save_latest_game") == "") runInBackground {
                saveLatestGame(SavedGame(
                    opponent2,
                    getPlayerId(),
                    getTodayDate(),
                    isPlayer2(),
                    gameResult,
                    getCurrentGame().getGameName(),
                    moves
                ))
            }

            findViewById<BottomField>(R.id.bottomfield).resetButtons()

            var rematchKey = ""

            if (isFriendsGame()) {
                incrementFriendGames()
                setLastPlayer(getMyName())
                rematchKey = getRematchKey()
            } else {
                setLastPlayer(getMyName())
            }

            setInGame(false)
            saveGame()

            findViewById<BottomField>(R.id.bottomfield).setButtonActions(onClickB1 = {
                setRematch(true)
                requestRematch(rematchKey)
            })

            setStringPref("gameFinished", "yes")
            incrementPref("totalGamesPlayed", 1)
            incrementPref(getCurrentGame().getGameName() + "myOnlineGames", 1)
            incrementPref("totalOnlineGames", 1)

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
                    expPointsTotal = levelBeforeGame * 10
                    if (dailyBonus) {
                        bonusPoints = getMoveBonus()
                    }

                    addExp(getWinPoints() + bonusPoints)
                    expProgressTotal = getExpProgress()

                    dialog.setResult(getString(R.string.you_won), otherName, getString(
                        R.string.points_small
                    ), "+" + winPoints, Color.parseColor("#00FF00"), R.drawable.ic_crown2, myExpOld, expProgressTotal, expPointsTotal, bonusPoints, levelBeforeGame + 1, true, getWinPoints())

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

                    expPointsTotal = levelBeforeGame * 4
                    if (dailyBonus) {
                        bonusPoints = levelBeforeGame * levelBeforeGame + 30
                    }
                    setIntPref("myExp", myExp + expPointsTotal + bonusPoints)
                    expProgressTotal = getExpProgress()

                    dialog.setResult(getString(R.string.you_lost), otherName, getString(
                        R.string.points_small
                    ), "-" + pointsLost, Color.parseColor("#8b0000"), null, myExpOld, expProgressTotal, expPointsTotal, bonusPoints, levelBeforeGame + 1, false)

                    setIntPref("gameStreak", 0)
                    setOnlinePoints(getOnlinePoints() - pointsLost.toInt())
                    incrementPref(getCurrentGame().getGameName() + "myOnlineLosses", 1)
                }
                GameResult.DRAW -> {
                    expPointsTotal = levelBeforeGame * 5
                    if (dailyBonus) {
                        bonusPoints = levelBeforeGame * 2 + 30
                    }
                    setIntPref("myExp", myExp + expPointsTotal + bonusPoints)
                    setIntPref("gameStreak", 0)
                    expProgressTotal = getExpProgress()

                    dialog.setResult(getString(R.string.game_over), getString(
                        R.string.nowinner
                    ), getString(
                        R.string.points_small
                    ), "+-0", Color.parseColor("#e5e500"), null, myExpOld, expProgressTotal, expPointsTotal, bonusPoints, levelBeforeGame + 1, false)
                }
            }

            setStringPref("lastGame", getTodayKey())
            saveGameStats()

            dialog.showDialog()
        } catch(e: Exception) {
        }


    }

    fun showPlayers(opponent: ActivePlayer) {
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
            avatar1 = avatar1, name1 = name1, flag1 = country1, points1 = points1,
            avatar2 = avatar2, name2 = name2, flag2 = country2, points2 = points2
        )
    }

    fun saveGameRecord(game: SavedGame) {
        val saveList: MutableList<SavedGame> = loadGameList("saved_games_key2").toMutableList()
        saveList.add(0, game)
        try {
            saveList(this, "saved_games_key2", saveList)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Listen for online updates
    fun listenForUpdates(action: (ArrayList<Long>) -> Unit) {
        childGameListener = object : com.google.firebase.database.a_2 {
            override fun a(dataSnapshot: com.google.firebase.database.b_2) {}
            override fun a(dataSnapshot: com.google.firebase.database.b_2, s: String?) {
                if (dataSnapshot.c() == "update") {
                    handleUpdate(dataSnapshot, action)
                }
            }

            override fun a(databaseError: com.google.firebase.database.c_2) {}

            override fun b(dataSnapshot: com.google.firebase.database.b_2, s: String?) {
                if (dataSnapshot.c() == "update") handleUpdate(dataSnapshot, action)
            }

            override fun c(dataSnapshot: com.google.firebase.database.b_2, s: String?) {}
        }
        currentGameNode.b(currentGameId)
            .b(getPlayerNode(
                isPlayer2()
            )).a(childGameListener)
    }


    fun sendTurn(value: ArrayList<Int>) {
        drawOfferedByMe = false
        currentGameNode.b(currentGameId)
            .b(getPlayerNode(!isPlayer2())).b("update")
            .a(Update(getMyName(), opponent2.userId, "turn", value))
    }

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

            img1.setOnClickListener {
                clickListener(if (player1Prom) 0 else 0)
                dialog.dismiss()
            }
            img2.setOnClickListener {
                clickListener(if (player1Prom) 1 else 1)
                dialog.dismiss()
            }
            img3.setOnClickListener {
                clickListener(if (player1Prom) 2 else 2)
                dialog.dismiss()
            }
            img4.setOnClickListener {
                clickListener(if (player1Prom) 3 else 3)
                dialog.dismiss()
            }


            if (player1Prom) {
                img1.setImageResource(if (pieceStyle == "") R.drawable.ic_white_tower else R.drawable.ic_white_tower_retro2)
                img2.setImageResource(if (pieceStyle == "") R.drawable.ic_white_horse else R.drawable.ic_white_horse_retro2)
                img3.setImageResource(if (pieceStyle == "") R.drawable.ic_white_runner else R.drawable.ic_white_runner_retro2)
                img4.setImageResource(if (pieceStyle == "") R.drawable.ic_white_queen else R.drawable.ic_white_queen_retro2)
            } else {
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


    fun gameResultFor(gameWinner: GameWinner): GameResult {
        return when (gameWinner) {
            GameWinner.DRAW -> {
                GameResult.DRAW
            }

            GameWinner.PLAYER1 -> {
                if (!isPlayer2()) GameResult.WIN else GameResult.LOSE
            }

            GameWinner.PLAYER2 -> {
                if (isPlayer2()) GameResult.WIN else GameResult.LOSE
            }
        }

    }

    fun endGameWithAnimation(
        gameWinner: GameWinner,
        playerOneName: String,
        playerTwoName: String
    ) {
        val dialog = GameDialog(this)

        dialog.setOnCloseAction {
            showInterstitial(null)
            if (!isAdTime()) { finishGameBack() }
        }

        when(gameWinner) {
            GameWinner.DRAW -> dialog.setTexts(getString(R.string.game_over), getString(
                R.string.nowinner
            ), getString(
                R.string.are_you_equally_good
            ))
            GameWinner.PLAYER1 -> dialog.setTexts(getString(R.string.game_over), playerOneName + " " + getString(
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

    fun gameEnded(gameWinner: GameWinner, message: String? = null) {
        if (!gameOver) {
            gameOver = true
            findViewById<TopField>(R.id.topfield).showWinner(gameWinner)
            removeTimerListeners(findViewById<TopField>(R.id.topfield).timeAnimation)

            val result: GameResult
            var resultMessage = message
            when (gameResultFor(gameWinner)) {
                GameResult.DRAW -> {
                    if (!isPlayer2()) {
                        currentGameNode.b(currentGameId).f()
                    }
                    result = GameResult.DRAW
                    resultMessage = getString(R.string.nowinner)
                }
                GameResult.WIN -> {
                    handleGameUpdate(GameResult.WIN, message)
                    updateRanking()
                    return
                }
                GameResult.LOSE -> {
                    result = GameResult.LOSE
                }
            }
            handleGameUpdate(result, resultMessage)
        }
    }

    fun gameEndedCPU(gameWinner: GameWinner, message: String? = null) {
        gameOver = true
        inputEnabled = false
        findViewById<TopField>(R.id.topfield).showWinner(gameWinner)

        findViewById<BottomField>(R.id.bottomfield).setButtonActions(onClickB1 = {
            restartActivity(this)
        })
        findViewById<BottomField>(R.id.bottomfield).showButtons()
        val resultForGame: GameResult = when(gameWinner) {
            GameWinner.DRAW -> { GameResult.DRAW }
            GameWinner.PLAYER1 -> { GameResult.WIN }
            else -> { GameResult.LOSE }
        }
        gameResultAction(this, resultForGame, message).invoke()
    }

    fun onConnectionLost() {
        if (!gameOver) {
            gameOver = true
            inputEnabled = false
            removeTimerListeners(findViewById<TopField>(R.id.topfield).timeAnimation)
            handleGameUpdate(GameResult.LOSE, "Please check your internet connection")
        }
    }

    fun handleOpponentQuit() {
        if (!gameOver) {
            gameOver = true
            inputEnabled = false
            updateRanking()
            removeTimerListeners(findViewById<TopField>(R.id.topfield).timeAnimation)
            findViewById<TopField>(R.id.topfield).showWinner(if (!isPlayer2()) GameWinner.PLAYER1 else GameWinner.PLAYER2)
            handleGameUpdate(GameResult.WIN, opponent2.userId + " left the game.")
        }
    }

    fun updateRanking() {
        val gameId = currentGameId
        Handler().postDelayed({ currentGameNode.b(gameId).f() }, 1500L)
        val newPoints = getOnlinePoints() + winPoints.toInt()
        val root = com.google.firebase.database.h_2.c().a()
        val rankingNode = root.b(getCurrentGame().getGameName()).b("rankings-aug20").b(getMyUid())
        if (newPoints > getRankingThreshold() && newPoints < 40000 && !isBanned()) {
            rankingNode.a(RankedPlayer(getMyName(), newPoints, getCountry()))
        }
    }

    fun playSound(sound: String) {
        if (!isSoundDisabled() && activityVisible) {
            runInBackground {
                getSoundManager()?.play(sound, getCurrentGame().getGameName())
            }
        }
    }

    // Only updates sent by the current opponent to this player are handled
    private fun handleUpdate(dataSnapshot: com.google.firebase.database.b_2, action: (ArrayList<Long>) -> Unit) {
        val update = dataSnapshot.a(Update::class.java)
        if (update == null || update.updaterId != opponent2.userId || update.receiverId != getMyName()) {
            return
        }
        when(update.updateType) {
            "ask_draw" -> {
                if (drawOfferedByMe) {
                    gameEnded(GameWinner.DRAW)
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
                    action(update.updateData as ArrayList<Long>)
                }
            }
            "message" -> {
                val data = update.updateData
                if (data != null && data != "" && data != "." && isChatEnabled() && !reported) {
                    newMessage = true
                    addChatMessage(opponent2.userId, data as String)
                    notifyChatMessage()
                }
            }
        }
    }

    private fun notifyChatMessage() {
        val bottomField = findViewById<BottomField>(R.id.bottomfield)
        bottomField.showChatNotification(true)
        if (bottomField.shouldPlayChatSound) {
            bottomField.shouldPlayChatSound = false
            playSound("chat")
        }
    }

    fun removeTimerListeners(timeAnimation: ObjectAnimator) {
        val player1Node = currentGameNode.b(currentGameId)
            .b(getPlayerNode(
                true
            ))
        val player2Node = currentGameNode.b(currentGameId)
            .b(getPlayerNode(
                false
            ))
        player1Node.b(childGameListener)
        player2Node.b(childGameListener)

        if (timeAnimation.isRunning) { timeAnimation.removeAllListeners() }
    }

    fun getQuitAction(): () -> Unit {
        return {
            val dialog = GameDialog(this)
            val titleAction: () -> Unit = {
                showInterstitial(null)
                incrementPref("totalGamesPlayed", 1)
                incrementPref(getCurrentGame().getGameName() + "myAIGames", 1)

                dialog.dismissDialog()
                finish()
            }
            if (!isGameOver()) {

                dialog.setConfirmation(getString(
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

    fun onTimeUp(gameWinner: GameWinner) {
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

    fun getMoveHistory(): MutableList<GameMove> {
        return moveHistory
    }

    fun getBackAction(): () -> Unit {
        return {
            if (!isGameOver()) {
                showQuitDialog(findViewById<TopField>(R.id.topfield).timeAnimation)
            }  else {
                finish()
            }
        }
    }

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
                setVisibleOrGone(txtDraw, !drawOfferedByMe)

                txtDraw.setOnClickListener {
                    if (!isGameOver()) {
                        txtDraw.visibility = View.GONE
                        currentGameNode.b(currentGameId)
                            .b(getPlayerNode(
                                !isPlayer2()
                            )).b("update")
                            .a(Update(getMyName(), opponent2.userId, "ask_draw"))

                        if (drawOfferedByOpponent) {
                            dialog.dismiss()
                            gameEnded(GameWinner.DRAW)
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
                setVisibleOrGone(txtReport, !reported && newMessage && !isFriendsGame())
                setVisibleOrGone(txtIgnore, !reported && isChatEnabled())
                txtReport.setOnClickListener {
                    val confirmDialog = GameDialog(this)
                    val onClickReport = {
                        val reportText = i.a.a.a.a_2.a(chatText()
                            .replace("\n", " ")
                            .replace(getMyName(), "p1")
                            .replace(opponent2.userId, "p2"), 150)

                        setVisibleOrGone(txtReport, false)
                        setVisibleOrGone(txtIgnore, false)
                        chatIgnored = true
                        reported = true
                        getRootReference().b("reports").b(opponent2.userId).b(getMyName()).a(reportText)
                        addChatMessage("", "Thank you for your report and for improving the community.")
                        confirmDialog.dismissDialog()
                    }
                    confirmDialog.setConfirmation("Confirm report", "Are you sure you want to report this player?", "Players that abuse the report function could get their own account reported.", getString(R.string.cancel), "Confirm", onClickReport)
                    confirmDialog.setTitleColor(Color.parseColor("#ff1919"))
                    confirmDialog.showDialog()
                }

                if (chatIgnored) {
                    txtIgnore.text = getString(R.string.dialog_chat_unignore)
                    txtIgnore.setTextColor(ContextCompat.getColor(this, R.color.darkBlack))
                } else {
                    txtIgnore.text = getString(R.string.dialog_chat_ignore)
                }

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

                btnChatSend.setOnClickListener {
                    if (isChatEnabled()) {
                        val chatMessage = edtChat.text.toString()
                        if (chatMessage.isNotEmpty()) {
                            val gameNode = currentGameNode.b(currentGameId)
                            if (!isGameOver()) {
                                gameNode.b(getPlayerNode(!isPlayer2())).b("update")
                                    .a(Update(getMyName(), opponent2.userId, "message", chatMessage))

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

                imgChatClose.setOnClickListener {
                    findViewById<BottomField>(R.id.bottomfield).showChatNotification(false)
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

    fun getDifficultyTurnTime(): Int {
        return when(getDifficulty()) {
            0 -> 20
            1 -> 30
            else -> 40
        }
    }

    fun getDecreaseDifficultyAction(): (() -> Unit) = {

        setIntPref("difficulty", when(getDifficulty()) {
            0 -> 2
            1 -> 0
            else -> 1
        })
    }

    fun getIncreaseDifficultyAction(): (() -> Unit) = {

        setIntPref("difficulty", when(getDifficulty()) {
            0 -> 1
            1 -> 2
            else -> 0
        })
    }

    fun isFirstPlayer(): Boolean {
        return (isPlayer2() && !firstPlayer) || (!isPlayer2() && firstPlayer)
    }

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
            setStringPref("gameFinished", "no")
            txtOpponentName.text = opponent2.userId
            txtOpponentPoints.text = getString(R.string.dialog_points_colon, opponent2.points)
            dialog.show()
            txtTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce))
        } catch (e: Exception) {
        }
    }

    fun waitForOpponent() {
        val loadingDialog = LoadingDialog(this)
        loadingDialog.setTitle("Opponent is connecting..")
        loadingDialog.hideButtons()
        loadingDialog.setCancelable(false)
        loadingDialog.showDialog()
        setInGame(true)
        setPlayer2(false)
        inputEnabled = false
        Handler().postDelayed({
            if (!isFinishing && loadingDialog.isDialogShowing()) {
                loadingDialog.dismissDialog()
            }
            inputEnabled = true
            showStartDialog()
        }, 1500L)
    }

    fun joinGame() {
        setPlayer2(true)
        inputEnabled = false
        setInGame(true)
        currentGameNode.b(currentGameId).b("p2id").a(getPlayerId())
        showStartDialog()
    }

    fun getPieceStyleAction(): () -> Unit = {
        setStringPref("chessPieces", if (getChessPieces() == "") "retro" else "")
    }

    fun getForcedCaptureAction(): () -> Unit = {

        setStringPref("forcedCapture", if (isForcedCapture()) "no" else "yes")
    }
    fun getShowLastMoveAction(): () -> Unit = {

        setStringPref("showLastMove", if (isShowLastMove()) "no" else "yes")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.board_chess)
        setupBoard(getBoardColumns(this))
        loadOpponentFromIntent(intent)
        findViewById<LinearLayout>(R.id.topContent).setBackgroundColor(ContextCompat.getColor(this, getThemeColor(this)))
        findViewById<View>(R.id.ll_bottom_content).setBackgroundColor(ContextCompat.getColor(this, getThemeColor(this)))
        loadBannerAd(findViewById<LinearLayout>(R.id.adview_board))
        getAdManager()?.loadAd()
    }

    override fun onPause() {
        super.onPause()
        activityVisible = false
    }

    override fun onResume() {
        super.onResume()
        activityVisible = true
    }
}

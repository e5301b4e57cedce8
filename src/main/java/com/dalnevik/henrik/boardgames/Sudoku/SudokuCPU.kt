/*
 * Runs a single-player Sudoku game: it generates a puzzle for the chosen difficulty, draws it into
 * a 9×9 cell grid, and handles taps from a digit pad and the board. Each tap goes through
 * cellClickHandler to fillCell, which asks currentState to place the digit, counts a strike if the
 * placement fails, and after a short delay redraws the board and calls checkFinished. The fields
 * selectedValue, pencilMode, strikes and inputEnabled are shared state between the pad, the board
 * and the delayed callbacks. A rewarded video on the hint button places one random solvable digit
 * through the same fillCell path, and a chronometer times CLASSIC games across pause and resume.
 */
package com.dalnevik.henrik.boardgames.Sudoku

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dalnevik.henrik.boardgames.ActivityBaseNew
import com.dalnevik.henrik.boardgames.ActivityGame
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide
import com.dalnevik.henrik.boardgames.Helpclasses.TopField
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.boardgames.applyRoundedBackground
import com.dalnevik.henrik.boardgames.Sudoku.e.SudokuGenerator.generateSudokuMatrix
import com.dalnevik.henrik.boardgames.Sudoku.e.SudokuSolver
import com.dalnevik.henrik.fourinarow.R
import java.util.Random

/**
 * Single-player Sudoku on an [ActivityGame] board, with a [SudokuChoiceView] for digit selection.
 *
 * Cells: [setDigit] or [addNote] via [getCell] / [getSudokuCell].
 */
class SudokuCPU : ActivityGame() {

    /**
     * Last cell that received a non-zero digit; fillCell clears its background before marking the
     * next one.
     */
    private var selectedCell: SudokuCellView? = null
    private var pencilMode: Boolean = false
    /**
     * Counts placements that tryPlace rejected; checkFinished and isBoardComplete compare it with
     * maxStrikes.
     */
    private var strikes: Int = 0
    /**
     * Digit 1–9 chosen on the pad, or 0 when the eraser is chosen; it starts at 1 to match the pad
     * index 0 that buildNumberPad marks active.
     */
    private var selectedValue: Int = 1
    /**
     * Keeps 5 when getDifficulty returns a value outside 0..2.
     */
    private var maxStrikes: Int = 5

    /**
     * Assigned in setupGame, so the click handler and highlight code may only run after it.
     */
    lateinit var currentState: GameState

    private fun setupGame() {
        currentState = GameState()
        ActivityBaseNew.adManager?.loadRewardedVideoIfNeeded()
        findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).visibility = View.VISIBLE
        buildNumberPad()

        findViewById<TopField>(ViewIds.topfield).setStatusColor(visible = false)
        findViewById<TopField>(ViewIds.topfield)
            .findViewById<LinearLayout>(ViewIds.ll_sudoku_hint).visibility = View.VISIBLE

        // CLASSIC shows the timer, while every other mode shows the strike counter instead.
        when (sudokuMode) {
            SudokuMode.CLASSIC -> findViewById<TopField>(ViewIds.topfield)
                .findViewById<Chronometer>(ViewIds.chrono_sudoku_time).visibility = View.VISIBLE
            else -> findViewById<TopField>(ViewIds.topfield)
                .findViewById<TextView>(ViewIds.txt_sudoku_errors).visibility = View.VISIBLE
        }

        // Higher difficulty allows fewer mistakes; for example, difficulty 1 gives the label
        // "Strikes:\n0/3".
        maxStrikes = when (getDifficulty()) {
            0 -> 5
            1 -> 3
            2 -> 2
            else -> maxStrikes
        }
        findViewById<TopField>(ViewIds.topfield)
            .findViewById<TextView>(ViewIds.txt_sudoku_errors).text = "Strikes:\n0/$maxStrikes"

        findViewById<TopField>(ViewIds.topfield).setCpuOpponent()

        // Wires quit, a settings dialog that allows changing difficulty, mode and the last-move
        // option, and the pencil toggle; the null slots leave those buttons without an action.
        findViewById<BottomField>(ViewIds.bottomfield).setupButtons(
            getQuitAction(), null, null,
            { openSettingsDialog(enableDifficultyAdjust = true, enableSudokuMode = true, enableShowLastMove = true)() },
            null, { pencilToggleAction() }, null, null, null
        )

        // Builds two stacked 9×9 grids: ll_background holds the SudokuCellViews that getCell reads
        // and draws into, and ll_rows has no backgrounds and only takes clicks for
        // cellClickHandler.
        createGrid(
            container = findViewById(ViewIds.ll_background),
            rows = 9,
            cols = 9,
            backgroundProvider = colorProvider,
            margin = 1,
            padding = 3,
            backgroundRes = R.color.black,
            isImageView = false,
            rotateForPlayer2 = false,
            clickListener = null
        )
        createGrid(
            container = findViewById(ViewIds.ll_rows),
            rows = 9,
            cols = 9,
            backgroundProvider = null,
            margin = 1,
            padding = 3,
            backgroundRes = null,
            isImageView = false,
            rotateForPlayer2 = false,
            clickListener = cellClickHandler
        )

        findViewById<TopField>(ViewIds.topfield).hidePlayer2Content()
        // Tapping the hint area shows a toast when the game is over, returns silently when there
        // is no ad manager, starts the rewarded video when one is loaded, and otherwise reports
        // that no hint is available.
        findViewById<TopField>(ViewIds.topfield)
            .findViewById<LinearLayout>(ViewIds.ll_sudoku_hint).setOnClickListener {
                val msg = when {
                    isGameOver() -> "Game is over"
                    else -> {
                        val adManager = ActivityBaseNew.adManager ?: return@setOnClickListener
                        when {
                            adManager.isRewardedVideoLoaded() -> {
                                adManager.showRewardedVideo()
                                return@setOnClickListener
                            }
                            else -> "No hint available"
                        }
                    }
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }

        // Resets the timer base to now, so the displayed time counts from the start of this game.
        findViewById<TopField>(ViewIds.topfield)
            .findViewById<Chronometer>(ViewIds.chrono_sudoku_time).base =
            SystemClock.elapsedRealtime()
        findViewById<TopField>(ViewIds.topfield)
            .findViewById<Chronometer>(ViewIds.chrono_sudoku_time).start()

        // The board must be loaded before highlightValue(1), because highlighting reads
        // currentState; highlighting 1 matches the initial selectedValue.
        currentState.setBoard(generateSudokuMatrix(getDifficulty()))
        loadState(currentState)
        highlightValue(1)

        // On a finished video, waits 500 ms, places a hint digit, then selects that digit on the
        // pad and in selectedValue so the board highlight and pad agree; on a failed video it only
        // re-enables input.
        ActivityBaseNew.adManager?.setOnRewardedAction { success ->
            if (success) {
                Handler().postDelayed({
                    val hintValue = placeRandomValue()
                    inputEnabled = true
                    highlightValue(hintValue)
                    findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).setIndexActive(hintValue - 1)
                    this.selectedValue = hintValue
                }, 500)
            } else {
                inputEnabled = true
                Toast.makeText(this, "Video not completed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Builds digit buttons (and optional erase for CLASSIC mode). */
    private fun buildNumberPad() {
        // Pad index number - 1 corresponds to the digit, so setIndexActive(number - 1) keeps the
        // pad highlight in step with selectedValue.
        for (number in 1..9) {
            val button = TextView(this).apply {
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.darkBlack))
                textSize = 28f
                text = number.toString()
                setOnClickListener {
                    selectedValue = number
                    highlightValue(number)
                    this@SudokuCPU.findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).setIndexActive(number - 1)
                }
                layoutParams = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.my_value), ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            }
            findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).containerView.addView(button)
        }

        // The eraser takes pad index 9, right after the nine digits, and is added only in CLASSIC
        // mode.
        if (sudokuMode == SudokuMode.CLASSIC) {
            val eraser = ImageView(this).apply {
                setImageResource(R.drawable.ic_eraser)
                setBackgroundColor(ContextCompat.getColor(this@SudokuCPU, R.color.white))
                setPadding(0, 0, 6, 0)
                setOnClickListener {
                    // selectedValue is set to 0 before highlighting, so highlightValue marks the
                    // non-removable cells with the irremovable background.
                    selectedValue = 0
                    highlightValue(19)
                    this@SudokuCPU.findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).setIndexActive(9)
                }
                layoutParams = LinearLayout.LayoutParams(
                    this@SudokuCPU.resources.getDimensionPixelSize(R.dimen.my_value),
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            }
            findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).containerView.addView(eraser)
        }
        findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).setIndexActive(0)
    }

    /**
     * Flips pencil mode and shows or hides the notes of all 81 cells together, so note visibility
     * always follows the mode.
     */
    private val pencilToggleAction: () -> Unit
        get() = {
            pencilMode = !pencilMode
            setNotesVisible(pencilMode)
        }

    /**
     * Used for a freshly generated board: digits present at load become non-removable and empty
     * cells become removable, which decides what the eraser may clear later.
     */
    private fun loadState(state: GameState) {
        currentState = state
        for (r in 0..8) {
            for (c in 0..8) {
                val value = state.getBoard()[r][c]
                if (value != 0) {
                    getCell(r, c).setDigit(value.toString(), true)
                    getSudokuCell(r, c).removable = false
                } else {
                    getCell(r, c).setDigit("")
                    getSudokuCell(r, c).removable = true
                }
            }
        }
    }

    private fun fillCell(row: Int, col: Int, value: Int) {
        // Input stays off until the delayed checkFinished call turns it back on, unless the board
        // is complete. This blocks taps while the board redraws.
        inputEnabled = false
        getCell(row, col).setDigit(if (value == 0) "" else value.toString())
        // A rejected placement keeps the digit drawn until the delayed redraw, but adds a strike;
        // outside CLASSIC the updated label is the visible counter.
        val success = currentState.tryPlace(row, col, 1, value, true, sudokuMode == SudokuMode.CLASSIC)
        if (!success) {
            strikes++
            findViewById<TopField>(ViewIds.topfield)
                .findViewById<TextView>(ViewIds.txt_sudoku_errors).text = "Strikes:\n$strikes/$maxStrikes"
        }
        selectedCell?.background = null
        if (value != 0) {
            selectedCell = getSudokuCell(row, col)
            // CLASSIC_HELP gives immediate feedback with a sound and a green or red cell; other
            // modes only mark the cell light blue.
            if (sudokuMode == SudokuMode.CLASSIC_HELP) {
                showFeedback(success)
                getSudokuCell(row, col).setBackgroundColor(getResultColor(success))
            } else {
                getCell(row, col).background =
                    ContextCompat.getDrawable(this, R.drawable.background_sudoku_lightblue)
            }
        }
        // The redraw waits 250 ms in CLASSIC and 550 ms otherwise, so the feedback colour stays
        // visible before displayBoard replaces the digits with the state's board.
        Handler().postDelayed({
            displayBoard(currentState)
            checkFinished()
            if (value != 0) {
                if (isShowLastMove()) {
                    getSudokuCell(row, col).applyRoundedBackground(5, R.color.orange)
                } else {
                    getSudokuCell(row, col).background = null
                }
                highlightValue(value)
            }
        }, if (sudokuMode == SudokuMode.CLASSIC) 250 else 550)
    }

    /**
     * Unlike loadState, this only redraws digits and leaves removable flags alone, so digits the
     * player placed stay erasable.
     */
    private fun displayBoard(state: GameState) {
        currentState = state
        var r = 0
        while (r < 9) {
            var c = 0
            while (c < 9) {
                val item = state.getBoard()[r][c]
                if (item != 0) getCell(r, c).setDigit(item.toString(), true)
                else getCell(r, c).setDigit("")
                c++
            }
            r++
        }
    }

    /**
     * Assumes ll_background holds one LinearLayout per row, each with one SudokuCellView per
     * column; a different layout would fail the casts.
     */
    private fun getCell(row: Int, col: Int): SudokuCellView =
        (findViewById<LinearLayout>(ViewIds.ll_background).getChildAt(row) as LinearLayout)
            .getChildAt(col) as SudokuCellView

    private fun getResultColor(success: Boolean): Int =
        ContextCompat.getColor(this, if (success) R.color.greenOpacity else R.color.redOpacity)

    private fun showFeedback(valid: Boolean) {
        playSound(if (valid) "correct" else "incorrect")
    }

    fun checkFinished() {
        // Runs after every fill; while the board is not complete it re-enables the input that
        // fillCell turned off.
        if (isBoardComplete()) {
            // In non-CLASSIC modes the player loses exactly when strikes equal maxStrikes. In
            // CLASSIC the player wins exactly when the full board is valid.
            if (sudokuMode != SudokuMode.CLASSIC) {
                currentState.setWinner(
                    if (strikes != maxStrikes) PlayerSide.PLAYER1 else PlayerSide.PLAYER2)
            } else {
                currentState.setWinner(
                    if (SudokuSolver(currentState.getBoard()).isGridValid()) PlayerSide.PLAYER1 else PlayerSide.PLAYER2)
            }
            inputEnabled = false
            currentState.getWinner()?.let { winner ->
                val endgameText = when (sudokuMode) {
                    SudokuMode.CLASSIC -> if (winner != PlayerSide.PLAYER1) "The board is incorrect!" else "You solved it!"
                    else -> if (strikes == maxStrikes) "You failed $maxStrikes times" else "You solved it!"
                }
                gameEndedCpu(winner, endgameText)
            }
        } else {
            inputEnabled = true
        }
    }

    /**
     * Picks random cells until it finds an empty one, then a random digit 1–9, and places it only
     * if isSolvableWith accepts it; otherwise it draws again. The digit is placed through
     * fillCell, so it is drawn, checked and redrawn like a player move.
     */
    fun placeRandomValue(): Int {
        while (true) {
            val (row, col) = randomPosition()
            if (currentState.getBoard()[row][col] != 0) continue
            val value = Random().nextInt(9) + 1
            if (currentState.isSolvableWith(row, col, value)) {
                fillCell(row, col, value)
                return value
            }
        }
    }

    /** Passed to [ActivityGame.createGrid] for the background grid. */
    val colorProvider: (Int, Int) -> Int
        get() = { _, _ -> R.drawable.background_sudoku_lightblue }

    fun getSelectedValue(): Int = selectedValue

    /**
     * Each coordinate is drawn independently from 0..8.
     */
    fun randomPosition(): Pair<Int, Int> = Pair(Random().nextInt(9), Random().nextInt(9))

    fun isPencilMode(): Boolean = pencilMode

    fun isBoardComplete(): Boolean {
        // In CLASSIC_HELP, reaching maxStrikes ends the game early even with empty cells;
        // otherwise the board counts as complete once all 81 cells are filled.
        if (sudokuMode == SudokuMode.CLASSIC_HELP && strikes == maxStrikes) return true
        return currentState.countFilled() == 81
    }

    val cellClickHandler: (Int, Int) -> Unit
        get() = { row, col ->
            if (inputEnabled && !isGameOver()) {
                // Pencil mode adds a note to any cell, even a filled one; otherwise a digit goes
                // only into an empty cell, and the eraser (value 0) may also clear a removable
                // filled cell.
                if (isPencilMode()) {
                    setCellValue(row, col, getSelectedValue())
                } else if (currentState.getBoard()[row][col] == 0 ||
                    (getSelectedValue() == 0 && getSudokuCell(row, col).removable)) {
                    fillCell(row, col, getSelectedValue())
                }
            }
        }

    fun setCellValue(row: Int, col: Int, value: Int) {
        getCell(row, col).addNote(value)
    }

    /**
     * Each cell gets exactly one background: light blue if its board value equals value, else the
     * irremovable look when the eraser is selected and the cell is fixed, else the plain look. The
     * eraser check reads the selectedValue field, not the argument.
     */
    fun highlightValue(value: Int) {
        val plain = ContextCompat.getDrawable(this, R.drawable.background_cell_sudoku)
        val selected = ContextCompat.getDrawable(this, R.drawable.background_sudoku_lightblue)
        val irremovable = ContextCompat.getDrawable(this, R.drawable.background_cell_sudoku_irremovable)
        for (r in 0..8) {
            for (c in 0..8) {
                when {
                    currentState.getBoard()[r][c] == value -> getCell(r, c).background = selected
                    selectedValue == 0 && !getSudokuCell(r, c).removable ->
                        getCell(r, c).background = irremovable
                    else -> getCell(r, c).background = plain
                }
            }
        }
    }

    fun setSelectedValue(value: Int) {
        selectedValue = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setup runs only on a fresh start; the start sound is delayed 400 ms.
        if (isFreshStart(savedInstanceState)) {
            Handler().postDelayed({ playSound("start") }, 400)
            setupGame()
        }
    }

    private var pausedElapsed: Long = 0

    override fun onPause() {
        super.onPause()
        if (sudokuMode == SudokuMode.CLASSIC) {
            val chrono = findViewById<TopField>(ViewIds.topfield)
                .findViewById<Chronometer>(ViewIds.chrono_sudoku_time)
            // Stores the base minus now, which is minus the elapsed time; for example, 60 s
            // elapsed stores -60000 ms.
            pausedElapsed = chrono.base - SystemClock.elapsedRealtime()
            chrono.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        if (sudokuMode == SudokuMode.CLASSIC) {
            val chrono = findViewById<TopField>(ViewIds.topfield)
                ?.findViewById<Chronometer>(ViewIds.chrono_sudoku_time)
            // Setting the base to now plus the stored negative offset makes the timer resume from
            // the same elapsed time, such as 60 s, instead of counting the paused interval.
            chrono?.base = SystemClock.elapsedRealtime() + pausedElapsed
            chrono?.start()
        }
    }

    fun setPencilMode(enabled: Boolean) {
        pencilMode = enabled
    }

    fun setNotesVisible(visible: Boolean) {
        // Applies the same visibility to all 81 cells.
        for (r in 0..8) for (c in 0..8) getCell(r, c).setNoteVisible(visible)
    }
}

/*
 * Runs a two-player Sudoku match on a 9x9 board held in GameState. initViews builds two 9x9 grids:
 * the one in ll_background holds the SudokuCellView digits that getCell reads, and the one in
 * ll_rows takes the clicks. It also fills the number pad and loads a generated puzzle. A click
 * calls placeNumber, which scores the pad's selected digit through tryPlace and gives instant
 * colour and sound feedback. After 550 ms it redraws the board, checks for a winner and shows
 * whose turn it is. The inputEnabled flag gates every move: placeNumber clears it and only
 * checkFinished sets it again.
 */
package com.dalnevik.henrik.boardgames.Sudoku

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalnevik.henrik.boardgames.ActivityGame
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField
import com.dalnevik.henrik.boardgames.Helpclasses.TopField
import com.dalnevik.henrik.boardgames.applyRoundedBackground
import com.dalnevik.henrik.boardgames.Sudoku.e.SudokuGenerator.generateSudokuMatrix
import com.dalnevik.henrik.fourinarow.R

class SudokuMultiplayer : ActivityGame() {

    /**
     * It is lateinit, so initViews must assign it before playerNumber, the click handler or
     * highlightNumber read it; renderState later replaces it as a whole.
     */
    lateinit var currentState: GameState

    /**
     * This is the pad digit from 1 to 9, starting at 1 to match setIndexActive(0) and
     * highlightNumber(1) during setup.
     */
    var selectedNumber = 1
    /**
     * This is the last played cell; placeNumber clears its background before it records the new
     * one.
     */
    private var selectedCell: SudokuCellView? = null

    /**
     * For example, isPlayer1Turn false gives 2.
     */
    val playerNumber: Int
        get() = if (currentState.isPlayer1Turn) 1 else 2

    /**
     * Every background cell gets the same light-blue drawable, whatever its row and column.
     */
    fun getCellDrawableProvider(): (Int, Int) -> Int = CellDrawableProvider
    /**
     * Clicks place a digit only while input is enabled and the game is not over.
     */
    fun getCellClickHandler(): (Int, Int) -> Unit = { row, col ->
        if (inputEnabled && !isGameOver())
            placeNumber(row, col, selectedNumber)
    }

    /**
     * Both grids must exist before setBoard, renderState and highlightNumber run, because those
     * look cells up by child index.
     */
    private fun initViews() {
        currentState = GameState()

        findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).setVisibility(View.VISIBLE)

        populateNumberPad()

        findViewById<TopField>(ViewIds.topfield).setStatusColor(true)
        // Only the quit and settings slots get actions; the other seven are null.
        findViewById<BottomField>(ViewIds.bottomfield).setupButtons(
            getQuitAction(), null, null,
            { openSettingsDialog(enableSound = true, enableShowLastMove = true)() }, null, null, null, null, null
        )

        //Draw bottom layout
        createGrid(
            container = findViewById(ViewIds.ll_background),
            rows = 9,
            cols = 9,
            backgroundProvider = getCellDrawableProvider(),
            margin = 1,
            padding = 3,
            backgroundRes = R.color.black,
            isImageView = false
        )

        //Draw top layout
        createGrid(
            container = findViewById(ViewIds.ll_rows),
            rows = 9,
            cols = 9,
            clickListener = getCellClickHandler(),
            margin = 1,
            padding = 3,
            isImageView = false
        )

        currentState.setBoard(generateSudokuMatrix(getDifficulty()))
        renderState(currentState)
        highlightNumber(1)
    }

    private fun populateNumberPad() {
        // Pad digit i maps to choice index i - 1, so tapping 5 activates index 4.
        for (i in 1..9) {
            val tv = TextView(this)
            tv.typeface = Typeface.DEFAULT_BOLD
            tv.gravity = Gravity.CENTER
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.darkBlack))
            tv.textSize = 28f
            tv.text = i.toString()
            tv.setOnClickListener {
                selectedNumber = i
                highlightNumber(i)
                findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).setIndexActive(i - 1)
            }

            // A weight of 1 lets the nine digits share the pad's width equally.
            val params = LinearLayout.LayoutParams(tv.resources.getDimensionPixelSize(R.dimen.my_value), ViewGroup.LayoutParams.MATCH_PARENT, 1f)

            tv.layoutParams = params

            findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).containerView.addView(tv)
        }
        findViewById<SudokuChoiceView>(ViewIds.view_sudoku_choice).setIndexActive(0)
    }

    /**
     * Input stays disabled for the 550 ms feedback delay and is re-enabled only by checkFinished,
     * and only when there is no winner.
     */
    private fun placeNumber(row: Int, col: Int, num: Int) {
        inputEnabled = false

        // The digit appears at once, before tryPlace judges it; a num of 0 would show a blank.
        getCell(row, col).setDigit(if (num == 0) "" else num.toString())

        // tryPlace passes the turn on, so the mover is read first for the point animation.
        val mover = playerNumber
        val isCorrect = currentState.tryPlace(row, col, mover, num, true, false)

        selectedCell?.background=null
        selectedCell = getSudokuCell(row, col)

        showResult(isCorrect)

        findViewById<TopField>(ViewIds.topfield).showPointChange(mover, num, isCorrect)

        // The green or red tint stays on this cell only until the delayed block resets its
        // background.
        getSudokuCell(row, col).setBackgroundColor(getResultColor(isCorrect))
        Handler().postDelayed(
            {
                renderState(currentState)
                checkFinished()
                findViewById<TopField>(ViewIds.topfield).setTurn(currentState.isPlayer1Turn)
                if (isShowLastMove())
                    getSudokuCell(row, col).applyRoundedBackground(5, R.color.orange)
                else
                    getSudokuCell(row, col).background = null
                // The highlight is reapplied against the updated board for the digit selected now,
                // which may have changed on the pad during the delay.
                highlightNumber(selectedNumber)
            }, 550
        )
    }

    /**
     * A non-zero board value shows its digit and locks the cell against clicks; a 0 clears the
     * cell and makes it clickable again. Afterwards both scores are pushed to the top field.
     */
    private fun renderState(newState: GameState) {
        currentState = newState
        for (row in 0 until 9) {
            for (col in 0 until 9) {
                val state = currentState.board[row][col]
                if (state != 0) {
                    getCell(row, col).setDigit(state.toString(), true)
                    getSudokuCell(row, col).isClickable = false
                    getSudokuCell(row, col).isFocusable = false
                } else {
                    getCell(row, col).setDigit("")
                    getSudokuCell(row, col).isClickable = true
                    getSudokuCell(row, col).isFocusable = true
                }

            }
        }
        findViewById<TopField>(ViewIds.topfield).setCountTexts(
            currentState.score1.toString(),
            currentState.score2.toString()
        )
    }

    /**
     * Row r is the r-th LinearLayout child of ll_background, and column c is the c-th child inside
     * it; both indices must lie between 0 and 8.
     */
    private fun getCell(row: Int, col: Int): SudokuCellView =
        (findViewById<LinearLayout>(ViewIds.ll_background).getChildAt(row) as LinearLayout).getChildAt(col) as SudokuCellView

    private object CellDrawableProvider : (Int, Int) -> Int {
        override fun invoke(row: Int, col: Int): Int = R.drawable.background_sudoku_lightblue
    }

    private fun getResultColor(isCorrect: Boolean): Int =
        ContextCompat.getColor(this, if (isCorrect) R.color.greenOpacity else R.color.redOpacity)

    private fun showResult(isCorrect: Boolean) = playSound(if (isCorrect) "correct" else "incorrect")

    /**
     * When there is a winner, input stays off and the game ends; otherwise this is the only place
     * input is turned back on after a move.
     */
    fun checkFinished() {
        val winner = currentState.winner
        if (winner != null) {
            inputEnabled = false
            endGameWithWinner(winner)
        } else {
            inputEnabled = true
        }
    }

    /**
     * Cells are matched on board values. With number 3, every cell holding 3 gets the light-blue
     * drawable and all the others get background_cell_sudoku. Empty cells hold 0, so they never
     * match a pad digit.
     */
    fun highlightNumber(number: Int) {
        val offDrawable = ContextCompat.getDrawable(this, R.drawable.background_cell_sudoku)
        val onDrawable = ContextCompat.getDrawable(this, R.drawable.background_sudoku_lightblue)
        for (y in 0 until 9) {
            for (x in 0 until 9) {
                if (currentState.board[y][x] == number)
                    getCell(y, x).setBackground(onDrawable)
                else
                    getCell(y, x).setBackground(offDrawable)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start builds the views, and the start sound plays 400 ms later.
        if (isFreshStart(savedInstanceState)) {
            Handler().postDelayed({ playSound("start") }, 400)
            initViews()
        }
    }
}

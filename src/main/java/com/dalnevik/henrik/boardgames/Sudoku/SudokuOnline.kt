/*
 * Runs a two-player online Sudoku match in which the players take turns placing digits and each
 * placement is judged correct or incorrect against the shared GameState. onCreate builds two 9x9
 * grids. The first player seeds the board and starts generateSudokuBoard in the background, while
 * the second player loads the board from opponent2.extraData. A local tap and a received move both
 * go through placeNumber, which scores the move, records it and, after a delay, redraws through
 * setState and checks for a winner. currentState is read and replaced by all of these, and
 * inputEnabled decides whether taps are accepted.
 */
package com.dalnevik.henrik.boardgames.Sudoku

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalnevik.henrik.boardgames.ActivityGame
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.boardgames.applyRoundedBackground
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField
import com.dalnevik.henrik.boardgames.Helpclasses.Move
import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord
import com.dalnevik.henrik.boardgames.Helpclasses.TopField
import com.dalnevik.henrik.fourinarow.R

class SudokuOnline : ActivityGame() {

    /**
     * Assigned in setupBoard before any other use, then replaced only through setState.
     */
    lateinit var currentState: GameState
    /**
     * Cell tinted by the previous move; its background is cleared before the next move marks a new
     * cell.
     */
    private var lastCell: FrameLayout? = null
    var activeNumber = 1
    /**
     * Written only by placeNumber and read by the click listener to build the fourth element of
     * the outgoing move.
     */
    var lastMoveCorrect = true
        private set

    // Views of the layout
    private val view_sudoku_choice: SudokuChoiceView get() = findViewById(ViewIds.view_sudoku_choice)
    private val topfield: TopField get() = findViewById(ViewIds.topfield)
    private val bottomfield: BottomField get() = findViewById(ViewIds.bottomfield)
    private val ll_background: LinearLayout get() = findViewById(ViewIds.ll_background)
    private val ll_rows: LinearLayout get() = findViewById(ViewIds.ll_rows)

    override fun onBackPressed() {
        getBackAction()()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity skips all of this setup.
        if (isFreshStart(savedInstanceState)) {
            setupBoard()
            setState(currentState)
            // Taps stay blocked here; checkFinished later re-enables them only when isMyTurn()
            // holds.
            inputEnabled = false
            initHeader()
            topfield.startTimer(true, 50000)

            if (!isPlayer2) {
                currentState.setBoard(sudokuBoard)
                runInBackground {
                    generateSudokuBoard()
                }
                showConnectingDialog()
            } else {
                // When extraData is null the board keeps the empty state created in setupBoard.
                opponent2.extraData?.let { currentState.loadFromString(it) }
                joinAsPlayer2()
            }

            // Called a second time so that the seeded or loaded board is drawn.
            setState(currentState)
            highlightNumber(1)
            listenForUpdates(createMoveListener())
        }
    }

    private fun currentPlayer(): Int {
        return currentState.currentPlayer
    }

    private fun setupBoard() {
        currentState = GameState()
        view_sudoku_choice.visibility = View.VISIBLE
        setupNumberChoices()
        txtChatWindow = TextView(this)

        topfield.setStatusColor(true)

        bottomfield.setupButtons(getBackAction(), null, null, {
            openSettingsDialog(
                enableShowLastMove = true
            )()
        }, null, null, getChatAction(), null, null)
        // Both grids use the same size, margin and padding so their cells line up; getCell reads
        // digits from ll_background, while taps arrive through ll_rows.
        createGrid(ll_background, 9, 9, backgroundProvider = getCellBackground(), margin = 1, padding = 3, backgroundRes = R.color.black, isImageView = false)
        createGrid(ll_rows, 9, 9, clickListener = createCellClickListener(), margin = 1, padding = 3, isImageView = false)
    }

    /**
     * The cast fails if a child is not a SudokuCellView.
     */
    private fun getCell(row: Int, col: Int) = (ll_background.getChildAt(row) as LinearLayout).getChildAt(col) as SudokuCellView

    private fun getResultColor(result: Boolean): Int {
        return ContextCompat.getColor(this, if (result) R.color.greenOpacity else R.color.redOpacity)
    }

    private fun setupNumberChoices() {
        for (i in 1..9) {
            val cell = TextView(this).apply {
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                setTextColor(ContextCompat.getColor(context, R.color.darkBlack))
                textSize = 22f
                text = "$i"
                setOnClickListener {
                    activeNumber = i
                    highlightNumber(i)
                    // setIndexActive is zero-based, so the digit 5 selects index 4.
                    view_sudoku_choice.setIndexActive(i-1)
                }
                layoutParams = LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.my_value), ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            }
            view_sudoku_choice.containerView.addView(cell)
        }
        // Index 0 matches the initial activeNumber of 1.
        view_sudoku_choice.setIndexActive(0)
    }

    private fun initHeader() {
        updateTopField(opponent2)
    }

    /**
     * Returns the same drawable for every row and column.
     */
    private object CellBackgroundFunction : Function2<Int, Int, Int> {
        override fun invoke(i: Int, j: Int): Int {
            return R.drawable.background_cell_sudoku
        }
    }

    fun getCellBackground(): (Int, Int) -> Int = CellBackgroundFunction

    private fun showResult(result: Boolean) {
        val soundName = if (result) "correct" else "incorrect"
        playSound(soundName)
    }

    fun createCellClickListener(): (Int, Int) -> Unit {
        return { i, j ->
            if (inputEnabled && !isGameOver()) {
                // Placed before building moveData so that lastMoveCorrect describes this move
                // rather than the previous one.
                placeNumber(i, j, activeNumber)
                // row, column, number, 1 if the move was correct
                val moveData = arrayListOf(i, j, activeNumber, if (lastMoveCorrect) 1 else 0)
                sendTurn(moveData)
            }
        }
    }

    private fun placeNumber(i: Int, j: Int, number: Int) {
        // Input is locked until checkFinished runs after the delayed redraw.
        inputEnabled = false
        isFirstPlayer = !isFirstPlayer
        // isPlayer1Turn is read before tryPlace passes the turn on.
        topfield.startTimer(!currentState.isPlayer1Turn, 50000)
        getSudokuCell(i, j).apply {
            isFocusable = false
            isClickable = false
        }
        getCell(i, j).setDigit("$number")
        // tryPlace passes the turn on, so the mover is read first for the point animation.
        val mover = currentPlayer()
        val correct = currentState.tryPlace(i, j, mover, number, true, false)
        showResult(correct)
        topfield.showPointChange(mover, number, correct)
        lastMoveCorrect = correct
        // Only one cell carries the last-move mark at a time.
        lastCell?.setBackground(null)
        lastCell = getSudokuCell(i, j)
        getSudokuCell(i, j).setBackgroundColor(getResultColor(correct))
        // The board copy is taken after tryPlace, so the record holds the board with this move
        // applied.
        getMoveHistory().add(MoveRecord(currentState.boardCopy, Move(i, j, i, j, correct)))

        // The 550 ms delay keeps the green or red tint visible before setState redraws the board
        // and the tint is cleared.
        Handler().postDelayed({
            setState(currentState)
            getSudokuCell(i, j).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            // The placed digit is highlighted only if it is still the active number, since the
            // user may pick another number during the delay.
            if (activeNumber == number) {
                highlightNumber(activeNumber)
            }
            if (isShowLastMove()) {
                getSudokuCell(i, j).applyRoundedBackground(4, R.color.orange)
            }
            // Runs last, after the board and scores have been redrawn.
            checkFinished()
        }, 550)
    }

    fun createMoveListener(): (ArrayList<Long>) -> Unit {
        // The labelled lambda lets the early return leave only this listener.
        return createMoveListener@{ data ->
            if (!isGameOver()) {
                // A move that is malformed or out of the board's range is rejected
                if (!isWellFormedMove(data)) {
                    handleOpponentQuit()
                    return@createMoveListener
                }
                // A move whose reported correctness does not match the board is rejected
                val expectedCorrect = currentState.isSolvableWith(data[0].toInt(), data[1].toInt(), data[2].toInt())
                // A mismatch is a flag of 0 for a correct move or 1 for an incorrect one; for
                // example, data [2, 3, 7, 0] is rejected when 7 is correct at row 2, column 3.
                if (expectedCorrect && data[3].toInt() == 0 || !expectedCorrect && data[3].toInt() == 1) {
                    handleOpponentQuit()
                } else {
                    placeNumber(data[0].toInt(), data[1].toInt(), data[2].toInt())
                }
            }
        }
    }

    /**
     * Rows and columns are 0-based and the digit runs from 1 to 9, so [4, 7, 3, 1] passes and [9,
     * 0, 5, 1] fails on the row.
     */
    private fun isWellFormedMove(data: List<Long>): Boolean {
        return data.size >= 4 &&
            data[0] in 0L..8L &&
            data[1] in 0L..8L &&
            data[2] in 1L..9L
    }

    /**
     * A non-null winner ends the game; otherwise input follows whose turn it is.
     */
    private fun checkFinished() {
        val winner = currentState.winner
        if (winner != null) {
            inputEnabled = false
            gameEnded(winner)
        } else {
            inputEnabled = isMyTurn()
        }
    }

    fun highlightNumber(number: Int) {
        // Both drawables are fetched once and shared by every cell.
        val normalBackground = ContextCompat.getDrawable(this, R.drawable.background_cell_sudoku)
        val highlightedBackground = ContextCompat.getDrawable(this, R.drawable.background_sudoku_lightblue)
        for (i in 0..8) {
            for (j in 0..8) {
                val cell = getCell(i, j)
                // Empty cells hold 0, so they never match a chosen number from 1 to 9.
                cell.background = if (currentState.board[i][j] == number) {
                    highlightedBackground
                } else {
                    normalBackground
                }
            }
        }
    }

    /**
     * Filled cells are locked against taps, and empty cells are unlocked again, so each redraw
     * resets clickability from the board alone.
     */
    private fun setState(state: GameState) {
        currentState = state
        for (i in 0..8) {
            for (j in 0..8) {
                val digit = state.board[i][j]
                if (digit != 0) {
                    getCell(i, j).setDigit(digit.toString())
                    getSudokuCell(i, j).isClickable = false
                    getSudokuCell(i, j).isFocusable = false
                } else {
                    getCell(i, j).setDigit("")
                    getSudokuCell(i, j).isClickable = true
                    getSudokuCell(i, j).isFocusable = true
                }
            }
        }
        // The scores are refreshed on every redraw, so the header matches the state that was just
        // applied.
        topfield.setCountTexts(currentState.score1.toString(), currentState.score2.toString())
    }
}

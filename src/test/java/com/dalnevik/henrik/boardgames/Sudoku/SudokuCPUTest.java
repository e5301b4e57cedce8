/*
 * Drives solo Sudoku through its views. setUp stores a name and the Sudoku game, and start adds
 * the mode and difficulty before building the screen. solution solves a copy of the board to learn
 * the correct digits. tap picks a digit on the pad, clicks a cell and advances 600 ms, and fill
 * enters correct digits until a set number of cells is left. The tests cover several things:
 * Classic accepting any digit and judging the full board, and Strike refusing and counting wrong
 * digits against a limit set by difficulty. They also cover the highlight of equal digits, note
 * mode and the rewarded-video hint.
 */
package com.dalnevik.henrik.boardgames.Sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnevik.henrik.boardgames.ActivityBaseNew;
import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.Sudoku.e.SudokuSolver;
import com.dalnevik.henrik.boardgames.j.AdManager;
import com.dalnevik.henrik.fourinarow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Solo Sudoku as the menu starts it: Classic and Strike, the digit pad, notes and the hint. */
@RunWith(RobolectricTestRunner.class)
public class SudokuCPUTest {
    @Before
    public void setUp() {
        // clear() removes mode, difficulty and other keys left by earlier tests. Each test then
        // sets its own through start.
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit().clear()
                .putString("myName", "Alice").putString("currentGame", "Sudoku").commit();
    }

    @After
    public void tearDown() {
        // adManager is a static field, so the instance set in the hint test would otherwise stay
        // in place for later tests.
        ActivityBaseNew.adManager = null;
    }

    private static SudokuCPU start(String mode, int difficulty) {
        // No clear() here, so setUp's name and game keys stay. commit() stores the values before
        // the activity reads them in onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit()
                .putString("sudokuMode", mode).putInt("difficulty", difficulty).commit();
        // setup() runs the activity through create, start and resume, so the board and pad exist
        // when this returns.
        return Robolectric.buildActivity(SudokuCPU.class).setup().get();
    }

    static Integer[][] solution(GameState state) {
        // The solver fills this array in place, and that filled array is returned as the solution.
        Integer[][] board = state.getBoardCopy();
        new SudokuSolver(board).solve();
        return board;
    }

    /** Picks the digit on the pad (0 is the eraser) and taps the cell. */
    static void tap(SudokuChoiceView pad, View cell, int digit) {
        // Pad children 0 to 8 hold digits 1 to 9 and child 9 is the eraser. For example, digit 5
        // is child 4 and digit 0 is child 9.
        pad.getContainerView().getChildAt(digit == 0 ? 9 : digit - 1).performClick();
        cell.performClick();
        // 600 ms of virtual time runs the delayed work after a tap, such as clearing a refused
        // Strike digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the solution into the empty cells until `left` of them remain. */
    static void fill(ActivityGame game, GameState state, Integer[][] solved, int left) {
        SudokuChoiceView pad = game.findViewById(R.id.view_sudoku_choice);
        // Scans cells once in row order, with row i/9 and column i%9. Each correct digit raises
        // the filled count by one, so with left = 2 the loop stops at 79 filled cells, leaving the
        // last two empty cells in scan order.
        for (int i = 0; i < 81 && state.countFilled() < 81 - left; i++) {
            if (state.getBoard()[i / 9][i % 9] == 0) tap(pad, game.getSudokuCell(i / 9, i % 9), solved[i / 9][i % 9]);
        }
    }

    static String endMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    static int firstEmpty(GameState state) {
        // The caller must leave at least one cell empty. On a full board the index runs past 80
        // and the array access throws.
        int i = 0;
        while (state.getBoard()[i / 9][i % 9] != 0) i++;
        return i;
    }

    @Test
    public void classicWritesAnyDigitErasesItAndASolvedBoardWins() {
        // An empty mode string gives the Classic behaviour checked below, with the chronometer
        // shown.
        SudokuCPU game = start("", 0);
        assertEquals(View.VISIBLE, game.findViewById(R.id.chrono_sudoku_time).getVisibility());
        GameState state = game.getCurrentState();
        Integer[][] solved = solution(state);
        fill(game, state, solved, 2);
        SudokuChoiceView pad = game.findViewById(R.id.view_sudoku_choice);
        int i = firstEmpty(state);
        // s % 9 + 1 is the next digit round the cycle and never equals s. For example, 4 gives 5
        // and 9 gives 1.
        int wrong = solved[i / 9][i % 9] % 9 + 1;
        tap(pad, game.getSudokuCell(i / 9, i % 9), wrong);
        assertEquals(wrong, (int) state.getBoard()[i / 9][i % 9]);
        // Digit 0 selects the eraser, which empties the cell again.
        tap(pad, game.getSudokuCell(i / 9, i % 9), 0);
        assertEquals(0, (int) state.getBoard()[i / 9][i % 9]);
        // With left = 0 the loop fills every remaining cell, including the one just erased.
        fill(game, state, solved, 0);
        assertTrue(game.isGameOver());
        assertEquals("You solved it!", endMessage());
    }

    @Test
    public void classicFullButInvalidBoardIsIncorrect() {
        // Filling all but one cell and then entering a wrong digit gives a full board that breaks
        // a rule. Classic ends the game and reports it as incorrect.
        SudokuCPU game = start("classic", 0);
        Integer[][] solved = solution(game.getCurrentState());
        fill(game, game.getCurrentState(), solved, 1);
        int i = firstEmpty(game.getCurrentState());
        tap(game.findViewById(R.id.view_sudoku_choice), game.getSudokuCell(i / 9, i % 9), solved[i / 9][i % 9] % 9 + 1);
        assertTrue(game.isGameOver());
        assertEquals("The board is incorrect!", endMessage());
    }

    @Test
    public void strikeRefusesAndCountsAWrongDigitAndAFullBoardWins() {
        // classic_help is the Strike mode. At difficulty 0 it allows 5 strikes, as the 1/5 text
        // shows.
        SudokuCPU game = start("classic_help", 0);
        Integer[][] solved = solution(game.getCurrentState());
        fill(game, game.getCurrentState(), solved, 1);
        int i = firstEmpty(game.getCurrentState());
        SudokuChoiceView pad = game.findViewById(R.id.view_sudoku_choice);
        // Child index s % 9 is digit s % 9 + 1, a wrong digit. tap is not used here so the red
        // background can be checked before the delayed clearing runs.
        pad.getContainerView().getChildAt(solved[i / 9][i % 9] % 9).performClick();
        game.getSudokuCell(i / 9, i % 9).performClick();
        assertEquals(ContextCompat.getColor(game, R.color.redOpacity), ((ColorDrawable) game.getSudokuCell(i / 9, i % 9).getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The refused digit has been cleared and counted as one strike.
        assertEquals(0, (int) game.getCurrentState().getBoard()[i / 9][i % 9]);
        assertEquals("Strikes:\n1/5", ((TextView) game.findViewById(R.id.txt_sudoku_errors)).getText().toString());
        // The correct digit fills the last cell and wins, since one strike is below the limit.
        tap(pad, game.getSudokuCell(i / 9, i % 9), solved[i / 9][i % 9]);
        assertEquals("You solved it!", endMessage());
    }

    @Test
    public void strikeLimitByDifficultyLoses() {
        SudokuCPU game = start("classic_help", 2);
        // Difficulty 2 lowers the strike limit to 2.
        assertEquals("Strikes:\n0/2", ((TextView) game.findViewById(R.id.txt_sudoku_errors)).getText().toString());
        Integer[][] solved = solution(game.getCurrentState());
        fill(game, game.getCurrentState(), solved, 1);
        int i = firstEmpty(game.getCurrentState());
        tap(game.findViewById(R.id.view_sudoku_choice), game.getSudokuCell(i / 9, i % 9), solved[i / 9][i % 9] % 9 + 1);
        // The second wrong digit reaches the limit of 2, which ends the game as a loss.
        tap(game.findViewById(R.id.view_sudoku_choice), game.getSudokuCell(i / 9, i % 9), solved[i / 9][i % 9] % 9 + 1);
        assertTrue(game.isGameOver());
        assertEquals("You failed 2 times", endMessage());
    }

    @Test
    public void padHighlightsEqualDigitsAndThePencilWritesNotes() {
        SudokuCPU game = start("", 0);
        SudokuChoiceView pad = game.findViewById(R.id.view_sudoku_choice);
        // Child 4 is digit 5. Selecting it highlights the pad key, and every cell in the lower
        // grid that holds 5 (and no other cell) gets the light-blue background.
        pad.getContainerView().getChildAt(4).performClick();
        assertEquals(ContextCompat.getColor(game, R.color.lightBlue), ((ColorDrawable) pad.getContainerView().getChildAt(4).getBackground()).getColor());
        for (int i = 0; i < 81; i++) {
            boolean highlighted = shadowOf(background(game, i).getBackground()).getCreatedFromResId() == R.drawable.background_sudoku_lightblue;
            assertEquals(game.getCurrentState().getBoard()[i / 9][i % 9] == 5, highlighted);
        }
        // In note mode, tapping an empty cell writes the selected digit as a note and leaves the
        // board value at 0.
        game.findViewById(R.id.btn_note).performClick();
        assertEquals("Note ON", ((TextView) game.findViewById(R.id.txt_notes)).getText().toString());
        int i = firstEmpty(game.getCurrentState());
        game.getSudokuCell(i / 9, i % 9).performClick();
        assertEquals("5", ((TextView) background(game, i).findViewById(R.id.txt_note)).getText().toString());
        assertEquals(0, (int) game.getCurrentState().getBoard()[i / 9][i % 9]);
    }

    @Test
    public void rewardedVideoHintPlacesASolvableDigit() {
        // The ad manager is installed before the screen is built so the hint button can use it.
        ActivityBaseNew.adManager = new AdManager();
        ActivityBaseNew.adManager.init(RuntimeEnvironment.getApplication(), "interstitial", "rewarded", true);
        SudokuCPU game = start("", 0);
        int filled = game.getCurrentState().countFilled();
        game.findViewById(R.id.ll_sudoku_hint).performClick();
        // 1200 ms of virtual time lets the rewarded flow finish and place the hint digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(filled + 1, game.getCurrentState().countFilled());
        // A hint digit that breaks the solution would leave the board unsolvable, so solve()
        // returning true confirms it was a correct digit.
        assertTrue(new SudokuSolver(game.getCurrentState().getBoardCopy()).solve());
    }

    /** The cell of the lower grid, which shows the digit and the notes. */
    private static SudokuCellView background(SudokuCPU game, int i) {
        // ll_background holds one LinearLayout per row, each with nine SudokuCellView children. So
        // i/9 picks the row and i%9 the cell.
        return (SudokuCellView) ((LinearLayout) ((LinearLayout) game.findViewById(R.id.ll_background)).getChildAt(i / 9)).getChildAt(i % 9);
    }
}

/*
 * Drives the local two-player Sudoku screen under Robolectric through a whole game, with helpers
 * from SudokuCPUTest finding the solution, the first empty cell and tapping a digit onto a cell.
 * It checks that a correct digit adds its value to the mover's score and passes the turn. On the
 * last empty cell a wrong digit is subtracted, is not written and also passes the turn. It also
 * checks player 1's score on screen and an end message that matches the score comparison.
 */
package com.dalnevik.henrik.boardgames.Sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.widget.TextView;

import com.dalnevik.henrik.fourinarow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two players on one device: alternate turns, +digit for a correct placement, -digit for a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class SudokuMultiplayerTest {
    @Test
    public void playersAlternateScoreTheirDigitsAndTheHigherScoreWins() {
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit().clear()
                .putString("myName", "Alice").putString("currentGame", "Sudoku").commit();
        SudokuMultiplayer game = Robolectric.buildActivity(SudokuMultiplayer.class).setup().get();
        GameState state = game.getCurrentState();
        // The solved grid supplies the right digit for each empty cell tapped below.
        Integer[][] solved = SudokuCPUTest.solution(state);
        int i = SudokuCPUTest.firstEmpty(state);
        SudokuCPUTest.tap(game.findViewById(R.id.view_sudoku_choice), game.getSudokuCell(i / 9, i % 9), solved[i / 9][i % 9]);
        assertEquals((int) solved[i / 9][i % 9], state.getScore1());
        assertEquals(2, game.getPlayerNumber());
        SudokuCPUTest.fill(game, state, solved, 1);
        // The last cell: a wrong digit costs its value and the turn, and is not written.
        i = SudokuCPUTest.firstEmpty(state);
        int mover = game.getPlayerNumber();
        int score = mover == 1 ? state.getScore1() : state.getScore2();
        // Always differs from the answer: a 9 becomes 1, a 4 becomes 5.
        int wrong = solved[i / 9][i % 9] % 9 + 1;
        SudokuCPUTest.tap(game.findViewById(R.id.view_sudoku_choice), game.getSudokuCell(i / 9, i % 9), wrong);
        assertEquals(score - wrong, mover == 1 ? state.getScore1() : state.getScore2());
        assertEquals(0, (int) state.getBoard()[i / 9][i % 9]);
        assertNotEquals(mover, game.getPlayerNumber());
        // Player 1's score is shown as the text of this view.
        assertEquals(String.valueOf(state.getScore1()), ((TextView) game.findViewById(R.id.img_color_player1)).getText().toString());
        SudokuCPUTest.tap(game.findViewById(R.id.view_sudoku_choice), game.getSudokuCell(i / 9, i % 9), solved[i / 9][i % 9]);
        // The expected message follows the final scores: player 1 higher, player 2 higher, or a
        // tie.
        String winner = state.getScore1() > state.getScore2() ? "Player 1 won!" : state.getScore1() < state.getScore2() ? "Player 2 won!" : "No winner";
        assertEquals(winner, SudokuCPUTest.endMessage());
    }
}

/*
 * Plays online Sudoku with Robolectric and the Firebase database: only Alice's screen is real, and
 * Bob's moves arrive as Update objects written where her screen reads them. The hosting test
 * checks that Alice plays the board string her activity gave out before setup, and that her move
 * goes out as row, column, digit and a correctness flag. It also checks that Bob's correct move
 * hands the turn back and that a Bob move flagged wrong ends the game with a message that he left.
 * The joining test checks that the board comes from the intent extra and that the turn goes back
 * and forth.
 */
package com.dalnevik.henrik.boardgames.Sudoku;

import com.dalnevik.henrik.boardgames.MainActivityTest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.ActivityBaseNew;
import com.dalnevik.henrik.boardgames.Helpclasses.Update;
import com.dalnevik.henrik.fourinarow.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Alice plays Bob online; Bob's device is played by writes into the database (Sudoku/games/<host>/p1id|p2id/update). */
@RunWith(RobolectricTestRunner.class)
public class SudokuOnlineTest {
    @Before
    public void setUp() {
        // Animations end at once: otherwise idling runs the 50 s turn timer's bar animation frame by frame
        // to its end, moving the clock on by 50 s, and the turn times out.
        ValueAnimator.setDurationScale(0);
        // Each test starts from an empty database and a signed-in anonymous user.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signInAnonymously();
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit().clear()
                .putString("myName", "Alice").putString("currentGame", "Sudoku").commit();
    }

    /**
     * Runs main-looper work due within the given span, moving the clock on by it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Object read(String path) {
        return MainActivityTest.read(path).getValue();
    }

    /**
     * Only builds the activity; callers choose whether to run its setup, and the extra carries the
     * board for player 2.
     */
    private static ActivityController<SudokuOnline> game(boolean isPlayer2, String extraData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SudokuOnline.class).putExtra("isPlayer2", isPlayer2)
                .putExtra("opponentId", "Bob").putExtra("opponentExtraData", extraData);
        return Robolectric.buildActivity(SudokuOnline.class, intent);
    }

    /** Bob's move, as his device writes it to the node Alice listens on. */
    private static void bobPlays(String node, int row, int col, int digit, int correct) {
        FirebaseDatabase.getInstance().getReference("Sudoku/games/" + node + "/update")
                .setValue(new Update("Bob", "Alice", "turn", Arrays.asList(row, col, digit, correct)));
        // Gives the listener time to deliver the write and the move time to be applied.
        idle(600);
    }

    @Test
    public void hostPlaysThePublishedBoardAndAContradictedMoveIsAQuit() {
        // The host's own id names the game node, Sudoku/games/Alice.
        ActivityBaseNew.setCurrentGameId("Alice");
        ActivityController<SudokuOnline> controller = game(false, null);
        // Read before setup runs; the board Alice ends up playing must equal it.
        String published = controller.get().getSudokuBoardString();
        SudokuOnline alice = controller.setup().get();
        idle(1600);
        GameState expected = new GameState();
        expected.loadFromString(published);
        GameState state = alice.getCurrentState();
        assertArrayEquals(expected.getBoard(), state.getBoard());
        Integer[][] solved = SudokuCPUTest.solution(state);
        int i = SudokuCPUTest.firstEmpty(state);
        SudokuCPUTest.tap(alice.findViewById(R.id.view_sudoku_choice), alice.getSudokuCell(i / 9, i % 9), solved[i / 9][i % 9]);
        // The database returns whole numbers as longs; the list is row, column, digit and 1 for a
        // correct digit.
        assertEquals(Arrays.asList((long) (i / 9), (long) (i % 9), (long) solved[i / 9][i % 9], 1L), read("Sudoku/games/Alice/p1id/update/updateData"));
        // Alice waits for Bob once her move is sent.
        assertFalse(alice.getInputEnabled());
        int j = SudokuCPUTest.firstEmpty(state);
        // Bob, as player 2, writes under p2id; his correct digit becomes score 2.
        bobPlays("Alice/p2id", j / 9, j % 9, solved[j / 9][j % 9], 1);
        assertEquals((int) solved[j / 9][j % 9], state.getScore2());
        assertTrue(alice.getInputEnabled());
        // One move each so far.
        assertEquals(2, alice.getMoveHistory().size());
        j = SudokuCPUTest.firstEmpty(state);
        // A 0 in the last place marks Bob's digit as wrong for that cell, which ends the game as
        // if he left.
        bobPlays("Alice/p2id", j / 9, j % 9, solved[j / 9][j % 9], 0);
        assertTrue(alice.isGameOver());
        assertEquals("Bob left the game.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtSubMessage)).getText().toString());
    }

    @Test
    public void player2GetsTheBoardFromTheExtrasAndTheTurnComesBack() {
        ActivityBaseNew.setCurrentGameId("Bob");
        // The first activity is built only for its board string; the second, the one Alice plays,
        // gets that string as opponentExtraData.
        String published = game(true, null).get().getSudokuBoardString();
        SudokuOnline alice = game(true, published).setup().get();
        idle(100);
        GameState state = alice.getCurrentState();
        GameState expected = new GameState();
        expected.loadFromString(published);
        assertArrayEquals(expected.getBoard(), state.getBoard());
        // Player 2 starts without the turn.
        assertFalse(alice.getInputEnabled());
        Integer[][] solved = SudokuCPUTest.solution(state);
        int i = SudokuCPUTest.firstEmpty(state);
        // The host writes his moves under p1id.
        bobPlays("Bob/p1id", i / 9, i % 9, solved[i / 9][i % 9], 1);
        assertTrue(alice.getInputEnabled());
        i = SudokuCPUTest.firstEmpty(state);
        SudokuCPUTest.tap(alice.findViewById(R.id.view_sudoku_choice), alice.getSudokuCell(i / 9, i % 9), solved[i / 9][i % 9]);
        assertEquals(Arrays.asList((long) (i / 9), (long) (i % 9), (long) solved[i / 9][i % 9], 1L), read("Sudoku/games/Bob/p2id/update/updateData"));
        assertFalse(alice.getInputEnabled());
        // Alice's points count as score 2 since she is player 2.
        assertEquals((int) solved[i / 9][i % 9], state.getScore2());
    }
}

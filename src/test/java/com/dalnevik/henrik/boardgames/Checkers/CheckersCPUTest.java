/*
 * Plays a short game against the CPU on difficulty 2 and then undoes it. Preferences are cleared
 * and written before the activity is built. The board array taken from the current state is edited
 * in place and followed by updateMoves so the move lists match it. Each human move is two cell
 * clicks, source then target, and the looper clock is advanced so the CPU's delayed reply runs;
 * undo must take back both the CPU's move and the human's.
 */
package com.dalnevik.henrik.boardgames.Checkers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalnevik.henrik.fourinarow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Against the CPU on Hard: the human steps, the CPU captures, undo gives the turn and the board back. */
@RunWith(RobolectricTestRunner.class)
public class CheckersCPUTest {

    /**
     * Advances the main looper's clock by ms, running any work posted with a delay up to then,
     * such as the CPU's reply.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void cpuCapturesAndUndoRestoresTheHumansTurn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit()
                .clear().putString("currentGame", "Checkers").putInt("difficulty", 2).commit();
        CheckersCPU game = Robolectric.buildActivity(CheckersCPU.class).setup().get();
        Integer[][] board = game.getCurrentState().getBoard();
        // The array is the state's own board, so clearing it clears the game itself; later checks
        // on board rely on this.
        for (Integer[] row : board) java.util.Arrays.fill(row, 0);
        board[5][2] = 1;
        board[7][6] = 1;
        board[3][4] = 2;
        board[0][1] = 2;
        game.getCurrentState().updateMoves();
        // copyBoard gives a snapshot, since board itself keeps changing as moves are played.
        Integer[][] before = game.getCurrentState().copyBoard();

        game.getCellImage(5, 2).performClick();
        // The man steps to (4,3), right beside the CPU man on (3,4), which can then jump it to
        // (5,2).
        game.getCellImage(4, 3).performClick();
        wait(3000);
        assertEquals(0, (int) board[4][3]); // the CPU jumped (3,4) -> (5,2) over the human's man
        assertEquals(2, (int) board[5][2]);
        assertTrue(game.isFirstPlayer());

        game.findViewById(R.id.btn_undo).performClick();
        // Read through getCurrentState again rather than the earlier board reference, so the check
        // follows whatever array the state holds after undo.
        assertArrayEquals(before, game.getCurrentState().getBoard());
        assertTrue(game.isFirstPlayer());
        game.getCellImage(5, 2).performClick();
        // This time the step to (4,1) leaves nothing for the CPU man on (3,4) to jump, so the man
        // is still there after the reply.
        game.getCellImage(4, 1).performClick();
        wait(3000);
        assertEquals(1, (int) game.getCurrentState().getBoard()[4][1]);
    }
}

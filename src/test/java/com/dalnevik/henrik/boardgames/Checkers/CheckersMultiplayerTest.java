/*
 * Two-player checkers on one device. Each test seeds a cleared board, calls updateMoves, and plays
 * by clicking a source cell and then a target. The first test turns forced capture off in
 * preferences and plays a capture that chains into a second jump. The second keeps default
 * preferences and stops a chain at a branch. Both then undo and check that the board and the turn
 * go back, and in the first case that forced capture is still off.
 */
package com.dalnevik.henrik.boardgames.Checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Two players on one device, forced capture off: a double jump that ends crowned, then undo. */
@RunWith(RobolectricTestRunner.class)
public class CheckersMultiplayerTest {

    @Test
    public void doubleJumpCrownsAndUndoKeepsTheSetting() {
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit()
                .clear().putString("currentGame", "Checkers").putString("forcedCapture", "no").commit();
        CheckersMultiplayer game = Robolectric.buildActivity(CheckersMultiplayer.class).setup().get();
        Integer[][] board = game.getCurrentState().getBoard();
        for (Integer[] row : board) java.util.Arrays.fill(row, 0);
        board[4][3] = 1;
        board[3][2] = 2;
        board[1][2] = 2;
        // This extra man leaves player 2 with a piece after both captures, so the turn can pass to
        // them as checked below.
        board[0][7] = 2;
        game.getCurrentState().updateMoves();

        game.getCellImage(4, 3).performClick(); // a jump to (2,1) and a step to (3,4): a choice
        game.getCellImage(2, 1).performClick();
        // The clock is advanced so the delayed second jump, from (2,1) over (1,2) to (0,3), is
        // played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // after the capture only the second jump is open, so it is played and the man is crowned
        assertEquals(11, (int) board[0][3]);
        // Both jumped men are gone, so the two cells add up to 0.
        assertEquals(0, board[3][2] + board[1][2]);
        // With the chain finished, the turn has passed to player 2.
        assertFalse(game.isFirstPlayer());

        game.findViewById(R.id.btn_undo).performClick();
        // Undo takes back the whole chain, not only its last jump, so the man is back on its start
        // square.
        assertEquals(1, (int) game.getCurrentState().getBoard()[4][3]);
        assertTrue(game.isFirstPlayer());
        assertEquals(2, game.getCurrentState().getMovesFrom(4, 3, false).size()); // forced capture is still off
    }

    @Test
    public void undoInTheMiddleOfAJumpChainKeepsTheTurn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit()
                .clear().putString("currentGame", "Checkers").commit();
        CheckersMultiplayer game = Robolectric.buildActivity(CheckersMultiplayer.class).setup().get();
        Integer[][] board = game.getCurrentState().getBoard();
        for (Integer[] row : board) java.util.Arrays.fill(row, 0);
        board[5][2] = 1;
        board[4][3] = 2;
        board[2][3] = 2;
        board[2][5] = 2;
        game.getCurrentState().updateMoves();

        game.getCellImage(5, 2).performClick();
        // After the jump over (4,3) lands on (3,4), the man could go on over (2,3) to (1,2) or
        // over (2,5) to (1,6).
        game.getCellImage(3, 4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(game.getInputEnabled()); // two further jumps: the chain waits for a choice

        // Undo while the chain is open puts the man back on (5,2) and leaves the turn with player
        // 1.
        game.findViewById(R.id.btn_undo).performClick();
        assertEquals(1, (int) game.getCurrentState().getBoard()[5][2]);
        assertTrue(game.isFirstPlayer());
    }
}

/*
 * Plays the two-player Connect 4 screen through real cell clicks under Robolectric. tap clicks the
 * top cell of a column and drains the main looper, so the drop and the turn change have finished
 * before anything is checked. image reads back which drawable resource a cell shows. The single
 * test first overfills column 0 to show that a full column is refused without using up the turn.
 * It then builds a horizontal four along the bottom row and checks that the game ends with input
 * switched off.
 */
package com.dalnevik.henrik.boardgames.Connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.fourinarow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two players on one device, started as the menu starts it. */
@RunWith(RobolectricTestRunner.class)
public class Connect4MultiplayerTest {

    /**
     * Row 0 stands for the whole column: a click there drops a disc into that column. Idling runs
     * any work the click posted to the main looper, so callers can assert straight after.
     */
    static void tap(ActivityGame screen, int col) {
        screen.getRowCell(0, col).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves the cell's drawable back to the resource id it was created from, so tests compare
     * against R.drawable constants rather than Drawable objects.
     */
    static int image(ActivityGame screen, int row, int col) {
        return shadowOf(screen.getCellImage(row, col).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void discsFallFullColumnIsRefusedAndFourInARowWins() {
        // commit() writes synchronously, so the setting is stored before the activity is built on
        // the next line; it turns on the last-move background checked at the end of the test.
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE)
                .edit().putString("showLastMove", "yes").commit();
        Connect4Multiplayer screen = Robolectric.buildActivity(Connect4Multiplayer.class).setup().get();
        // Six taps fill the six rows as player 1, 2, 1, 2, 1, 2 from the bottom up, so row 0 holds
        // a player 2 disc. The seventh tap hits a full column and is refused. The piece count
        // therefore stays 6, and the turn stays with player 1.
        for (int i = 0; i < 7; i++) {
            tap(screen, 0);
        }
        assertEquals(R.drawable.ic_player2_connect4, image(screen, 0, 0));
        assertEquals(6, screen.board.countPieces());
        assertTrue(screen.isFirstPlayer());
        // Player 1 plays columns 1, 2 and 3 on the bottom row, while player 2 stacks a disc on
        // each of the first two. With player 1's first disc already at row 5, column 0, this last
        // drop completes row 5, columns 0 to 3.
        tap(screen, 1);
        tap(screen, 1);
        tap(screen, 2);
        tap(screen, 2);
        tap(screen, 3);
        assertEquals(R.drawable.ic_player1_connect4, image(screen, 5, 3));
        // The winning cell carries the last-move background because showLastMove was set to yes
        // before the screen started.
        assertEquals(R.drawable.background_last_move, shadowOf(screen.getCellImage(5, 3).getBackground()).getCreatedFromResId());
        assertTrue(screen.isGameOver());
        assertFalse(screen.getInputEnabled());
    }
}

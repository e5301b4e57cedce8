/*
 * Two players on one device with Reversi: the opening exchange, then a position where white has no
 * reply. After the pass toast, the winning move brings up the end dialog. Pressing new game starts
 * another instance of the same screen.
 */
package com.dalnevik.henrik.boardgames.Reversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Two players on one device: turns alternate, a pass is announced, the winner is shown and a new game starts. */
@RunWith(RobolectricTestRunner.class)
public class ReversiMultiplayerTest {

    @Test
    public void playersAlternatePassIsAnnouncedAndWinnerShown() {
        ReversiCPUTest.prefs("anna");
        ReversiMultiplayer screen = Robolectric.buildActivity(ReversiMultiplayer.class).setup().get();
        // Black at (2,3) flips (3,3), giving counts of 4 to 1 with white (2) to move.
        ReversiCPUTest.tap(screen, 2, 3);
        assertEquals(2, screen.getCurrentState().currentColor());
        assertEquals("4", ReversiCPUTest.count(screen, ViewIds.img_color_player1));
        assertEquals("1", ReversiCPUTest.count(screen, ViewIds.img_color_player2));
        assertNotNull(screen.getRowCell(2, 3).getBackground());
        // White at (2,2) flips (3,3) back along the diagonal to white (4,4). The last-move
        // background leaves (2,3).
        ReversiCPUTest.tap(screen, 2, 2);
        assertEquals(Integer.valueOf(2), screen.getCurrentState().getCells()[3][3]);
        assertNull(screen.getRowCell(2, 3).getBackground());
        // Replaces the state with a position from ReversiBoardTest. Black's (0,0) flips (0,1).
        // White's only disc then sits at (7,6) against black (7,7) and the board edge, so white
        // cannot move.
        screen.currentState = ReversiBoardTest.board(0, 1, 2, 0, 2, 1, 7, 6, 2, 7, 7, 1);
        ReversiCPUTest.tap(screen, 0, 0);
        assertEquals("White has no valid moves, Black plays again.", ShadowToast.getTextOfLatestToast());
        // Black at (7,5) flips (7,6). No white disc is left, so the game ends with black as the
        // winner.
        ReversiCPUTest.tap(screen, 7, 5);
        assertTrue(screen.isGameOver());
        assertEquals("Black won!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
        screen.findViewById(ViewIds.btn_new).performClick();
        // New game starts the same multiplayer screen again instead of returning to another
        // screen.
        assertEquals(ReversiMultiplayer.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Covers the local two-player Tictactoe screen, whose player 1 is called Ring in the result
 * dialog. Tests either tap cells in turn, or write stones straight into the table and tap one last
 * cell, then read the dialog message. Five in a row across, down and along both diagonals wins,
 * and a full board without five gives no winner.
 */
package com.dalnevik.henrik.boardgames.Tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Two players on one device, and the five-in-a-row check in every direction and the full-board draw. */
@RunWith(RobolectricTestRunner.class)
public class TictactoeMultiplayerTest {

    static TictactoeMultiplayer start() {
        TictactoeCPUTest.prefs("anna");
        return Robolectric.buildActivity(TictactoeMultiplayer.class).setup().get();
    }

    static String result() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Ring holds the four given cells and plays the fifth. */
    static void ringCompletes(int... cells) {
        TictactoeMultiplayer screen = start();
        // Values 0 to 7 are the four preset cells as row, column pairs; values 8 and 9 are the
        // fifth, which is tapped.
        for (int i = 0; i < 8; i += 2) screen.getTable()[cells[i]][cells[i + 1]] = 1;
        TictactoeCPUTest.tap(screen, cells[8], cells[9]);
        assertTrue(screen.isGameOver());
        assertEquals("Ring won!", result());
    }

    @Test
    public void playersAlternateAndFiveInARowWins() {
        TictactoeMultiplayer screen = start();
        // Ring plays row 0 and the other player row 1, four stones each.
        for (int c = 0; c < 4; c++) {
            TictactoeCPUTest.tap(screen, 0, c);
            TictactoeCPUTest.tap(screen, 1, c);
        }
        assertEquals(1, screen.getTable()[0][3]);
        assertEquals(2, screen.getTable()[1][3]);
        assertFalse(screen.isGameOver());
        TictactoeCPUTest.tap(screen, 0, 4);
        assertTrue(screen.isGameOver());
        assertEquals("Ring won!", result());
        screen.findViewById(ViewIds.btn_new).performClick();
        // New game restarts the same screen.
        assertEquals(TictactoeMultiplayer.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void columnAndBothDiagonalsWin() {
        // Column 7 rows 0 to 4, the main diagonal from (2,2), and the other diagonal from (11,0)
        // up to (7,4).
        ringCompletes(0, 7, 1, 7, 2, 7, 3, 7, 4, 7);
        ringCompletes(2, 2, 3, 3, 4, 4, 5, 5, 6, 6);
        ringCompletes(11, 0, 10, 1, 9, 2, 8, 3, 7, 4);
    }

    @Test
    public void fullBoardWithoutFiveIsADraw() {
        TictactoeMultiplayer screen = start();
        // Pairs of columns alternate by row: no five anywhere.
        for (int r = 0; r < 12; r++) for (int c = 0; c < 12; c++) screen.getTable()[r][c] = 1 + (c / 2 + r) % 2;
        screen.getTable()[11][11] = 0;
        // 143 stones are on the board, so this tap places the 144th and last.
        screen.setMoveCount(143);
        TictactoeCPUTest.tap(screen, 11, 11);
        assertTrue(screen.isGameOver());
        assertEquals("No winner", result());
    }
}

/*
 * Plays one move against the chess CPU at difficulty 1 from a position set on the screen, then
 * undoes it. The board is built cell by cell, given updateMoveLists, and handed to setBoard. Moves
 * go through ChessMultiplayerTest.tap, which accepts ChessCPU because it is a ChessMultiplayer.
 * After the looper clock is advanced the test reads the screen's board field, the capture count
 * strip and the turn, and undo must restore both the human's and the CPU's move.
 */
package com.dalnevik.henrik.boardgames.Chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** Against the CPU on Medium: the CPU takes the queen left en prise, the strip shows it, and undo takes the move back. */
@RunWith(RobolectricTestRunner.class)
public class ChessCPUTest {

    @Test
    public void cpuTakesMostMaterialAndUndoRestores() {
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE)
                .edit().putInt("difficulty", 1).commit();
        ChessCPU screen = Robolectric.buildActivity(ChessCPU.class).setup().get();
        Integer[][] cells = new Integer[8][8];
        for (Integer[] row : cells) Arrays.fill(row, 0);
        cells[7][4] = 14;
        cells[7][3] = 13;
        cells[0][4] = 24;
        cells[2][4] = 2;
        // White king (7,4) and queen (7,3) against black king (0,4) and pawn (2,4), matching the
        // counts 2 and 2.
        ChessBoard position = new ChessBoard(2, 2, cells, new Move(1, 1, 1, 1, false), null);
        position.updateMoveLists();
        screen.setBoard(position);
        ChessMultiplayerTest.tap(screen, 7, 3);
        // The queen goes to (3,3), where the black pawn on (2,4) can take it diagonally.
        ChessMultiplayerTest.tap(screen, 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pawn, stored as 2, now stands on (3,3), and the turn is back with white.
        assertEquals(Integer.valueOf(2), screen.board.getBoard()[3][3]);
        assertTrue(screen.isFirstPlayer());
        // The strip's count of captured white queens is now 1.
        assertEquals("1", ((TextView) screen.findViewById(ViewIds.capture_white_queen_count)).getText().toString());
        screen.findViewById(ViewIds.btn_undo).performClick();
        // Undo puts queen and pawn back and empties (3,3), so both the human's and the CPU's move
        // are taken back.
        assertEquals(Integer.valueOf(13), screen.board.getBoard()[7][3]);
        assertEquals(Integer.valueOf(2), screen.board.getBoard()[2][4]);
        assertEquals(Integer.valueOf(0), screen.board.getBoard()[3][3]);
        assertTrue(screen.isFirstPlayer());
    }
}

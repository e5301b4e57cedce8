/*
 * Plays one move against the Connect 4 CPU at difficulty 1 on a board built by GameBoardTest.play,
 * then undoes it. The screen's board field is replaced directly, the human taps a column, and the
 * looper clock is advanced so the CPU's reply runs. The checks expect the CPU's piece (2) next to
 * the human's new piece in row 5 and input enabled again. After undo both new pieces must be gone
 * while the earlier piece on (5,1) stays.
 */
package com.dalnevik.henrik.boardgames.Connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalnevik.henrik.boardgames.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Against the CPU on Medium: the CPU blocks yellow's four, and undo takes both moves back. */
@RunWith(RobolectricTestRunner.class)
public class Connect4CPUTest {

    @Test
    public void cpuBlocksAndUndoTakesBothMovesBack() {
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE)
                .edit().putInt("difficulty", 1).commit();
        Connect4CPU screen = Robolectric.buildActivity(Connect4CPU.class).setup().get();
        screen.board = GameBoardTest.play(0, 6, 1, 6);
        // The tap in column 2 drops yellow's piece to (5,2), and the CPU answers on (5,3).
        Connect4MultiplayerTest.tap(screen, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Integer.valueOf(2), screen.board.getBoard()[5][3]);
        assertTrue(screen.getInputEnabled());
        // Undo takes back the CPU's piece and the human's, leaving (5,1) from the built board and
        // the turn with the human.
        screen.findViewById(ViewIds.btn_undo).performClick();
        assertEquals(Integer.valueOf(0), screen.board.getBoard()[5][2]);
        assertEquals(Integer.valueOf(0), screen.board.getBoard()[5][3]);
        assertEquals(Integer.valueOf(1), screen.board.getBoard()[5][1]);
        assertTrue(screen.isFirstPlayer());
    }
}

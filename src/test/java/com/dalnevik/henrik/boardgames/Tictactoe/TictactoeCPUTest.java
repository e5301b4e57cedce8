/*
 * Plays Tictactoe against the CPU, with 1 for the human's stones, 2 for the CPU's and 0 for an
 * empty cell. Helpers reset the preferences with showLastMove on and difficulty 0, start the
 * screen, and tap a cell and then run pending main-looper work; the other Tictactoe tests reuse
 * them. The CPU reply appears once the clock has moved 700 ms, so each test idles that long before
 * checking it.
 */
package com.dalnevik.henrik.boardgames.Tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Against the CPU: the reply after 700 ms, the last-move highlight, undo; the search on Hard; the CPU's win before block. */
@RunWith(RobolectricTestRunner.class)
public class TictactoeCPUTest {

    static void prefs(String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit().clear()
                .putString("myName", name).putString("currentGame", "Tictactoe").putString("showLastMove", "yes")
                .putInt("difficulty", 0).commit();
    }

    static void tap(TictactoeCPU screen, int row, int col) {
        screen.getCellImage(row, col).performClick();
        // idle() runs only work already due, so the CPU's delayed reply is still pending
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TictactoeCPU start() {
        prefs("anna");
        return Robolectric.buildActivity(TictactoeCPU.class).setup().get();
    }

    @Test
    public void cpuRepliesNextToTheStoneAndUndoTakesBothBack() {
        TictactoeCPU screen = start();
        tap(screen, 5, 5);
        assertEquals(1, screen.getTable()[5][5]);
        // Undo while the reply is pending is refused, so the reply still finds the stone.
        screen.findViewById(ViewIds.btn_undo).performClick();
        assertEquals(1, screen.getTable()[5][5]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The reply sits diagonal to the stone at (5,5).
        assertEquals(2, screen.getTable()[4][4]);
        assertSame(screen.getCellImage(4, 4), screen.getLatestTurn());
        // With showLastMove on, the CPU's latest cell gets a green background.
        assertEquals(screen.getColor(R.color.green), ((ColorDrawable) screen.getCellImage(4, 4).getBackground()).getColor());
        assertTrue(screen.getInputEnabled());
        screen.findViewById(ViewIds.btn_undo).performClick();
        // One undo removes both the human stone and the CPU reply.
        assertEquals(0, screen.getTable()[5][5]);
        assertEquals(0, screen.getTable()[4][4]);
        assertEquals(0, screen.getMoveCount());
    }

    @Test
    public void hardRepliesWithTheSearchNextToTheStones() {
        TictactoeCPU screen = start();
        // Raised after the screen started, so the hard level has to be read when the CPU replies.
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit().putInt("difficulty", 2).commit();
        tap(screen, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(2, screen.getMoveCount());
        int near = 0;
        // Sums the 3 by 3 block around (5,5): one human 1 and one CPU 2 make 3, so the reply lies
        // next to the stone.
        for (int r = 4; r <= 6; r++) for (int c = 4; c <= 6; c++) near += screen.getTable()[r][c];
        assertEquals(3, near);
    }

    @Test
    public void cpuBlocksAFourAndWinsBeforeBlocking() {
        TictactoeCPU screen = start();
        // Four human stones in row 0 go straight into the table, and the tap at (11,11) is far
        // away, so only a block at (0,4) stops five.
        for (int c = 0; c < 4; c++) screen.getTable()[0][c] = 1;
        tap(screen, 11, 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(2, screen.getTable()[0][4]);
        for (int c = 0; c < 4; c++) {
            // Now the CPU holds four in row 6 and the human four in row 9: completing (6,4) wins,
            // so (9,4) stays empty.
            screen.getTable()[6][c] = 2;
            screen.getTable()[9][c] = 1;
        }
        tap(screen, 11, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(2, screen.getTable()[6][4]);
        assertEquals(0, screen.getTable()[9][4]);
        assertTrue(screen.isGameOver());
    }
}

/*
 * Reversi against the CPU, plus helpers the other Reversi tests reuse. prefs resets the
 * preferences to the Reversi game with the last-move mark and difficulty 2. tap clicks a cell and
 * advances the clock 1100 ms, and count reads a counter's text. The test plays black's opening at
 * (2,3), checks the flip animation and the last-move background, lets the CPU reply, and then
 * presses undo.
 */
package com.dalnevik.henrik.boardgames.Reversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Against the CPU on Hard: a move flips with the animation, the CPU replies, undo takes both back. */
@RunWith(RobolectricTestRunner.class)
public class ReversiCPUTest {

    /**
     * clear() first drops keys from other tests. The CPU screen reads difficulty from these
     * preferences.
     */
    static void prefs(String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit().clear()
                .putString("myName", name).putString("currentGame", "Reversi").putString("showLastMove", "yes")
                .putInt("difficulty", 2).commit();
    }

    static void tap(com.dalnevik.henrik.boardgames.ActivityGame screen, int row, int col) {
        screen.getRowCell(row, col).performClick();
        // 1100 ms of virtual time lets the flip animation and delayed handling of the move finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static String count(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void cpuRepliesAndUndoTakesBothMovesBack() {
        prefs("anna");
        ReversiCPU screen = Robolectric.buildActivity(ReversiCPU.class).setup().get();
        // Before the first move, each legal square shows the valid-move indicator.
        assertEquals(R.drawable.ic_indicator_valid, shadowOf(screen.getRowCell(2, 3).getDrawable()).getCreatedFromResId());
        // The click is made without idling so the running animation and the last-move background
        // can be checked before queued work runs.
        screen.getRowCell(2, 3).performClick();
        // In the starting position, (3,3) is white with black at (4,3) below it. Playing (2,3)
        // flips it, so this is the disc that is animating.
        assertTrue(screen.getRowCell(3, 3).getAnimation() instanceof Flip3DAnimation);
        assertNotNull(screen.getRowCell(2, 3).getBackground());
        // Three seconds of virtual time cover the CPU's reply and its animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // No corner is open and every reply flips one disc: the first in row order.
        assertEquals(Integer.valueOf(2), screen.getCurrentState().getCells()[2][2]);
        assertEquals(Integer.valueOf(2), screen.getCurrentState().getCells()[3][3]);
        // After black's move the count is 4 to 1. The reply flips one black disc and adds a white
        // one, giving 3 to 3.
        assertEquals("3", count(screen, ViewIds.img_color_player1));
        assertEquals("3", count(screen, ViewIds.img_color_player2));
        assertTrue(screen.getInputEnabled());
        // A single undo takes back both the CPU reply and the player's move: (2,3) is empty, (3,3)
        // is white again, black is to move, and black's count returns to 2.
        screen.findViewById(ViewIds.btn_undo).performClick();
        assertEquals(Integer.valueOf(0), screen.getCurrentState().getCells()[2][3]);
        assertEquals(Integer.valueOf(2), screen.getCurrentState().getCells()[3][3]);
        assertTrue(screen.getCurrentState().isPlayer1Turn());
        assertEquals("2", count(screen, ViewIds.img_color_player1));
    }
}

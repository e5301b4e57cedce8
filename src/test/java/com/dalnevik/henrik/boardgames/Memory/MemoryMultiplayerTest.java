/*
 * Two-player Memory on one device, plus helpers shared by the other Memory tests. prefs resets the
 * preferences to a name and the Memory game. tap clicks a card and advances the virtual clock by
 * 2100 ms. image resolves a drawable's resource id, and count reads a counter's text. The test
 * opens a non-matching pair, which passes the turn and turns both cards back. Player 2 then takes
 * all 15 pairs by tapping the cards in order.
 */
package com.dalnevik.henrik.boardgames.Memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Two players on one device, on the unshuffled layout (pair v at cards 2v and 2v+1, row by row). */
@RunWith(RobolectricTestRunner.class)
public class MemoryMultiplayerTest {

    static void prefs(String name) {
        // clear() first removes keys other tests set, such as showLastMove or difficulty, so each
        // screen starts from the same settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit().clear()
                .putString("myName", name).putString("currentGame", "Memory").commit();
    }

    static void tap(ActivityGame screen, int row, int col) {
        screen.getRowCell(row, col).performClick();
        // idleFor moves the looper clock forward and runs tasks scheduled within that span. A
        // plain idle() would run only tasks that are due now, and would skip the delayed card
        // handling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static String count(ActivityGame screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void missPassesTheTurnPairsKeepItAndAllPairsEndTheGame() {
        prefs("anna");
        MemoryMultiplayer screen = Robolectric.buildActivity(MemoryMultiplayer.class).setup().get();
        screen.currentState.setBoard(new MemoryState().getBoard());
        tap(screen, 0, 0);
        // Each card uses two views: getRowCell shows the face image and getCellImage shows the
        // card background. An opened card shows its pair image on the open background.
        assertEquals(R.drawable.ic_memory_1, image(screen.getRowCell(0, 0)));
        assertEquals(R.drawable.background_memory_card_open, image(screen.getCellImage(0, 0)));
        // Card 2 belongs to pair 1, not pair 0. After the delay both cards show the question mark
        // on the closed background again, and player 2 has the turn.
        tap(screen, 0, 2);
        assertFalse(screen.currentState.isPlayer1Turn());
        assertEquals(R.drawable.ic_question_mark, image(screen.getRowCell(0, 2)));
        assertEquals(R.drawable.background_memory_card, image(screen.getCellImage(0, 2)));
        // Every pair found keeps the turn, so all 15 consecutive pairs go to player 2. Cards 0 and
        // 2 were turned back, so they are open to tap.
        for (int card = 0; card < 30; card++) {
            tap(screen, card / 5, card % 5);
        }
        // Matched cards take the finder's colour: blue here, where player 2 found them, and orange
        // in the solo test, where player 1 did.
        assertEquals(R.drawable.background_memory_card_blue, image(screen.getCellImage(5, 4)));
        assertEquals("0", count(screen, ViewIds.img_color_player1));
        assertEquals("15", count(screen, ViewIds.img_color_player2));
        assertTrue(screen.isGameOver());
    }
}

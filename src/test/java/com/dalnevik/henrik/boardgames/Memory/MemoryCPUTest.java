/*
 * Plays solo Memory on the unshuffled layout, reusing the helpers in MemoryMultiplayerTest. A
 * missed pair leaves the turn with player 1. Tapping all 30 cards in order then gives player 1
 * every pair, and the test checks the final count and the win dialog.
 */
package com.dalnevik.henrik.boardgames.Memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Solo mode: a miss leaves the turn with the player; finding all pairs ends the game as a win. */
@RunWith(RobolectricTestRunner.class)
public class MemoryCPUTest {

    @Test
    public void onePlayerFindsAllPairs() {
        MemoryMultiplayerTest.prefs("anna");
        MemoryCPU screen = Robolectric.buildActivity(MemoryCPU.class).setup().get();
        // Replaces the starting board with a fresh MemoryState's board, so card positions are
        // known: pair v sits at cards 2v and 2v+1.
        screen.currentState.setBoard(new MemoryState().getBoard());
        // Cards (0,0) and (0,2) are card 0 (pair 0) and card 2 (pair 1), so they do not match.
        MemoryMultiplayerTest.tap(screen, 0, 0);
        MemoryMultiplayerTest.tap(screen, 0, 2);
        assertTrue(screen.currentState.isPlayer1Turn());
        // Card index maps to row card/5 and column card%5, so consecutive taps open cards 2v and
        // 2v+1, a matching pair each time. The two cards from the miss were turned back, so they
        // can be opened again. 15 pairs in total.
        for (int card = 0; card < 30; card++) {
            MemoryMultiplayerTest.tap(screen, card / 5, card % 5);
        }
        assertEquals(R.drawable.background_memory_card_orange, MemoryMultiplayerTest.image(screen.getCellImage(5, 4)));
        // The player 1 counter shows pairs found: all 15.
        assertEquals("15", MemoryMultiplayerTest.count(screen, ViewIds.img_color_player1));
        assertTrue(screen.isGameOver());
        assertEquals(screen.getString(R.string.you_won), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
    }
}

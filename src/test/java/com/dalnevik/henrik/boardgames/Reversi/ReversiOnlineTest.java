/*
 * Tests online Reversi from the joining white side. bertPlays writes a turn as a row and column
 * Update under p1id and advances the clock 1100 ms. The received move is checked against the local
 * board, so an illegal move is not applied. The local move is read back from p2id. Then the state
 * is swapped for a position where the local side must pass: the toast names both players, the turn
 * clock runs on the opponent's bar and input stays off until the game ends.
 */
package com.dalnevik.henrik.boardgames.Reversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;

import com.dalnevik.henrik.boardgames.ActivityBaseNew;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.Helpclasses.Update;
import com.dalnevik.henrik.boardgames.MainActivityTest;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Anna joins Bert's game as player 2 (white); Bert's device is played by writes into the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReversiOnlineTest {

    static void bertPlays(DatabaseReference game, int row, int col) {
        game.child("p1id/update").setValue(new Update("bert", "anna", "turn", Arrays.asList(row, col)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void turnsTravelAsRowAndColumnAndAreCheckedOnReceipt() {
        // Zero animation duration keeps the timer bar from advancing the clock toward the end of
        // the turn time while the test idles.
        ValueAnimator.setDurationScale(0f);
        // Empties the database so that earlier writes under Reversi/games are not delivered as
        // moves.
        FirebaseDatabase.getInstance().getReference().removeValue();
        ReversiCPUTest.prefs("anna");
        ActivityBaseNew.setCurrentGameId("bert");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReversiOnline.class)
                .putExtra("isPlayer2", true).putExtra("opponentId", "bert");
        ReversiOnline screen = Robolectric.buildActivity(ReversiOnline.class, intent).setup().get();
        DatabaseReference game = FirebaseDatabase.getInstance().getReference("Reversi/games/bert");
        // (0,0) is not a legal move in the starting position, so (3,3) stays white after it is
        // received.
        bertPlays(game, 0, 0);
        assertEquals(Integer.valueOf(2), screen.getState().getCells()[3][3]);
        // (2,3) is legal: it flips (3,3) to black and hands the turn to the local side.
        bertPlays(game, 2, 3);
        assertEquals(Integer.valueOf(1), screen.getState().getCells()[3][3]);
        assertTrue(screen.getInputEnabled());
        // White at (2,4) flips black (3,4) against white (4,4). The move is sent as [2, 4], which
        // reads back as Longs.
        ReversiCPUTest.tap(screen, 2, 4);
        Update sent = MainActivityTest.read("Reversi/games/bert/p2id/update").getValue(Update.class);
        assertEquals(Arrays.asList(2L, 4L), sent.getUpdateData());
        // Two entries: the opponent's legal move and the local one. The refused (0,0) adds none.
        assertEquals(2, screen.getMoveHistory().size());
        // White cannot answer Bert's next move: the pass is announced and the clock runs for Bert.
        screen.state = ReversiBoardTest.board(0, 1, 2, 0, 2, 1, 7, 6, 2, 7, 7, 1);
        bertPlays(game, 0, 0);
        assertEquals("anna has no valid moves, bert plays again.", ShadowToast.getTextOfLatestToast());
        TopField top = screen.findViewById(ViewIds.topfield);
        // The timer animation targets player 1's time bar, so the opponent's clock is the one
        // running after the pass.
        assertEquals(screen.findViewById(ViewIds.pbTimep1), top.getTimeAnimation().getTarget());
        assertFalse(screen.getInputEnabled());
        bertPlays(game, 7, 5);
        assertTrue(screen.isGameOver());
        // Two more moves make 4. The pass itself adds no entry.
        assertEquals(4, screen.getMoveHistory().size());
    }
}

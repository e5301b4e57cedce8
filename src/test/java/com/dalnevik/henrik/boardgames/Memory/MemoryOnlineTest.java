/*
 * Tests online Memory from the joining side. The opponentExtraData extra carries a fresh
 * MemoryState's board string, so both sides play the unshuffled layout. bertPlays writes a turn as
 * a five-integer Update under p1id and advances the clock 3100 ms so the replayed cards settle.
 * The local turn's taps are read back from p2id, where the first four integers are the two cards
 * as row and column pairs.
 */
package com.dalnevik.henrik.boardgames.Memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;

import com.dalnevik.henrik.boardgames.ActivityBaseNew;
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

import java.time.Duration;
import java.util.Arrays;

/** Anna joins Bert's game as player 2 on Bert's layout; Bert's device is played by writes into the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemoryOnlineTest {

    /**
     * Integer varargs become the Update's list as given. After the write, 3100 ms of virtual time
     * lets the listener deliver it and lets the delayed reveal and turn-back finish.
     */
    static void bertPlays(DatabaseReference game, Integer... turn) {
        game.child("p1id/update").setValue(new Update("bert", "anna", "turn", Arrays.asList(turn)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    @Test
    public void turnsTravelAsTwoCardsAndAreReplayed() {
        // Animations off: the timer bar's frames would move the clock until the turn time runs out.
        ValueAnimator.setDurationScale(0f);
        // Empties the database so that earlier writes under Memory/games are not delivered as
        // turns.
        FirebaseDatabase.getInstance().getReference().removeValue();
        MemoryMultiplayerTest.prefs("anna");
        ActivityBaseNew.setCurrentGameId("bert");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoryOnline.class).putExtra("isPlayer2", true)
                .putExtra("opponentId", "bert").putExtra("opponentExtraData", new MemoryState().getBoardString());
        MemoryOnline screen = Robolectric.buildActivity(MemoryOnline.class, intent).setup().get();
        DatabaseReference game = FirebaseDatabase.getInstance().getReference("Memory/games/bert");
        // Cards (0,0) and (0,1) are cards 0 and 1, both pair 0: a match. Player 1's count becomes
        // 1, and the opponent keeps the turn, so input stays off.
        bertPlays(game, 0, 0, 0, 1, 1);
        assertEquals("1", MemoryMultiplayerTest.count(screen, ViewIds.img_color_player1));
        assertFalse(screen.getInputEnabled());
        // Cards (0,2) and (0,4) are cards 2 and 4, from pairs 1 and 2: a miss. The turn passes to
        // the local player.
        bertPlays(game, 0, 2, 0, 4, 2);
        assertTrue(screen.getInputEnabled());
        // Cards 2 and 3 are both pair 1, so the local player scores and keeps the turn.
        MemoryMultiplayerTest.tap(screen, 0, 2);
        MemoryMultiplayerTest.tap(screen, 0, 3);
        assertEquals("1", MemoryMultiplayerTest.count(screen, ViewIds.img_color_player2));
        assertTrue(screen.getInputEnabled());
        Update sent = MainActivityTest.read("Memory/games/bert/p2id/update").getValue(Update.class);
        // The sent list holds the two tapped cards as (0,2) and (0,3), followed by a fifth value.
        // Numbers come back from the database as Long.
        assertEquals(Arrays.asList(0L, 2L, 0L, 3L, 3L), sent.getUpdateData());
    }
}

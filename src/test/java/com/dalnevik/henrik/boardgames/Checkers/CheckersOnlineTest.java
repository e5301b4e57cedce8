/*
 * Runs an online checkers game as player 2 against the opponent id "Bob", with the other side
 * played by writing Update objects into the database. The database is emptied, an anonymous
 * sign-in made, preferences cleared and set, and the current game id set before the activity is
 * built with the player-2 extras. An incoming move is written under
 * "Checkers/games/Bob/p1id/update" as from-row, from-col, to-row, to-col. After the looper clock
 * is advanced the test checks board and turn, plays a reply by clicking, and reads the reply back
 * from "p2id/update".
 */
package com.dalnevik.henrik.boardgames.Checkers;

import com.dalnevik.henrik.boardgames.MainActivityTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalnevik.henrik.boardgames.ActivityBaseNew;
import com.dalnevik.henrik.boardgames.Helpclasses.Update;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Alice joins Bob's game as player 2 (black); Bob's device is played by writes into the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckersOnlineTest {

    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the raw value stored at a database path, read through MainActivityTest.read.
     */
    private static Object read(String path) {
        return MainActivityTest.read(path).getValue();
    }

    @Test
    public void opponentsMoveArrivesAndTheReplyIsSent() {
        // Removing the root clears data other tests wrote, so only this test's updates are found.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signInAnonymously();
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE).edit()
                .clear().putString("myName", "Alice").putString("currentGame", "Checkers").commit();
        ActivityBaseNew.setCurrentGameId("Bob");
        ValueAnimator.setDurationScale(0f); // Robolectric would run the turn-timer bar, and the clock, to its end at once
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckersOnline.class).putExtra("isPlayer2", true)
                .putExtra("opponentId", "Bob").putExtra("opponentPoints", 1200);
        CheckersOnline game = Robolectric.buildActivity(CheckersOnline.class, intent).setup().get();
        assertFalse(game.getInputEnabled()); // white (Bob) moves first

        FirebaseDatabase.getInstance().getReference("Checkers/games/Bob/p1id/update")
                .setValue(new Update("Bob", "Alice", "turn", new ArrayList<>(Arrays.asList(5L, 2L, 4L, 3L))));
        wait(1000);
        // The opponent's man, stored as 1, now stands on (4,3), and it is this side's turn.
        assertEquals(1, (int) game.getCurrentState().getBoard()[4][3]);
        assertTrue(game.isMyTurn());
        assertTrue(game.getInputEnabled());

        game.getCellImage(2, 7).performClick(); // its only move, (3,6), is played at once
        wait(1000);
        // This side's man, stored as 2, is on (3,6) and the turn has passed back.
        assertEquals(2, (int) game.getCurrentState().getBoard()[3][6]);
        assertFalse(game.isMyTurn());
        assertEquals("turn", read("Checkers/games/Bob/p2id/update/updateType"));
        // The reply travels in the same four-number form and is read back as Long values.
        assertEquals(Arrays.asList(2L, 7L, 3L, 6L), read("Checkers/games/Bob/p2id/update/updateData"));
        // The history holds the opponent's move and the reply.
        assertEquals(2, game.getMoveHistory().size());
    }
}

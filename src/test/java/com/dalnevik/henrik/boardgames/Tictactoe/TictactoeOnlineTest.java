/*
 * Plays online Tictactoe as Anna, who joins Bert's game as player 2, with Bert's moves written to
 * the database under his p1id node. Bert's five moves fill row 5 while Anna answers in row 0. The
 * test checks the finished game, the move history and Anna's last sent update.
 */
package com.dalnevik.henrik.boardgames.Tictactoe;

import com.dalnevik.henrik.boardgames.MainActivityTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;

import com.dalnevik.henrik.boardgames.ActivityBaseNew;
import com.dalnevik.henrik.boardgames.Helpclasses.Update;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Anna joins Bert's game as player 2 (Cross); Bert's device is played by writes into the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TictactoeOnlineTest {

    @Test
    public void turnsTravelAsRowAndColumnAndEachMoveIsRecorded() {
        ValueAnimator.setDurationScale(0f);
        FirebaseDatabase.getInstance().getReference().removeValue();
        TictactoeCPUTest.prefs("anna");
        ActivityBaseNew.setCurrentGameId("bert");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TictactoeOnline.class)
                .putExtra("isPlayer2", true).putExtra("opponentId", "bert");
        TictactoeOnline screen = Robolectric.buildActivity(TictactoeOnline.class, intent).setup().get();
        DatabaseReference game = FirebaseDatabase.getInstance().getReference("Tictactoe/games/bert");
        for (int c = 0; c < 5; c++) {
            // Bert's move travels as a two-item list, row then column.
            game.child("p1id/update").setValue(new Update("bert", "anna", "turn", Arrays.asList(5, c)));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, screen.getTable()[5][c]);
            // Anna answers four times; Bert's fifth stone at (5,4) ends the game.
            if (c < 4) TictactoeCPUTest.tap(screen, 0, c);
        }
        assertTrue(screen.isGameOver());
        // Five moves by Bert and four by Anna.
        assertEquals(9, screen.getMoveHistory().size());
        // Moves alternate starting with Bert's, so entry 7 is Anna's fourth, at (0,3), and her
        // stones are 2.
        assertEquals(Integer.valueOf(2), screen.getMoveHistory().get(7).getBoard()[0][3]);
        Update sent = MainActivityTest.read("Tictactoe/games/bert/p2id/update").getValue(Update.class);
        // The database returns numbers as longs.
        assertEquals(Arrays.asList(0L, 3L), sent.getUpdateData());
    }
}

/*
 * Tests online Connect 4 from the joining side (isPlayer2). Opponent moves are injected by writing
 * Update objects under Connect4/games/<id>/p1id/update. The local moves are read back from
 * p2id/update through MainActivityTest.read. Input stays off until an opponent update arrives,
 * comes on for the local turn and goes off again once the local move is sent. Each move is added
 * to the move history as a board. The second half adds a listener on the local update path to
 * check that a second local move is delivered as a separate value change.
 */
package com.dalnevik.henrik.boardgames.Connect4;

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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Anna joins Bert's game as player 2 (red); Bert's device is played by writes into the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Connect4OnlineTest {

    @Test
    public void columnsTravelThroughTheDatabaseAndAreRecorded() {
        // Animations off: the timer bar's frames would move the clock until the turn time runs out.
        ValueAnimator.setDurationScale(0f);
        // Empties the whole database tree so that values left under the game path by an earlier
        // test are not delivered as moves.
        FirebaseDatabase.getInstance().getReference().removeValue();
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE)
                .edit().putString("myName", "anna").putString("currentGame", "Connect4").commit();
        // The game id matches both the opponentId extra and the Connect4/games path written to
        // below.
        ActivityBaseNew.setCurrentGameId("bert");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Connect4Online.class)
                .putExtra("isPlayer2", true).putExtra("opponentId", "bert");
        Connect4Online screen = Robolectric.buildActivity(Connect4Online.class, intent).setup().get();
        assertFalse(screen.getInputEnabled());
        DatabaseReference game = FirebaseDatabase.getInstance().getReference("Connect4/games/bert");
        // The first list element is the column, as the next assertions show: the disc lands in the
        // bottom row (index 5) of column 3 as player 1 (value 1).
        game.child("p1id/update").setValue(new Update("bert", "anna", "turn", Arrays.asList(3, 1)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), screen.board.getBoard()[5][3]);
        assertTrue(screen.getInputEnabled());
        // The local disc stacks on the opponent's disc in column 3, at row 4 with value 2. The
        // sent Update is read back from the database, where numbers in a generic list come back as
        // Long, hence 3L.
        Connect4MultiplayerTest.tap(screen, 3);
        Update sent = MainActivityTest.read("Connect4/games/bert/p2id/update").getValue(Update.class);
        assertEquals(3L, ((List<?>) sent.getUpdateData()).get(0));
        assertFalse(screen.getInputEnabled());
        // Two entries: the opponent's move, then the local one. get(1) is the board as it was
        // after the local drop.
        assertEquals(2, screen.getMoveHistory().size());
        assertEquals(Integer.valueOf(2), screen.getMoveHistory().get(1).getBoard()[4][3]);

        // Bert plays column 4 and Anna column 3 again: her second move must reach him as a change.
        int[] changes = {0};
        // A Firebase value listener fires once right away with the value already stored (the first
        // sent update), then once per later change. That first delivery is the first of the two
        // counted below.
        game.child("p2id/update").addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { changes[0]++; }
            @Override public void onCancelled(DatabaseError error) { }
        });
        game.child("p1id/update").setValue(new Update("bert", "anna", "turn", Arrays.asList(4, 3)));
        shadowOf(Looper.getMainLooper()).idle();
        // Column 3 already holds row 5 (player 1) and row 4 (player 2), so this drop lands at row
        // 3.
        Connect4MultiplayerTest.tap(screen, 3);
        assertEquals(Integer.valueOf(2), screen.board.getBoard()[3][3]);
        // 2 = the initial delivery of the stored update + one change from the second local move.
        assertEquals(2, changes[0]);
    }
}

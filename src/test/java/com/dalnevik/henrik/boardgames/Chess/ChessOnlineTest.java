/*
 * Runs an online chess game as player 2 against the id "bert", with the other side played by
 * writing Update objects into the database. Each move travels as five numbers: from-row, from-col,
 * to-row, to-col and one more. The opponent's moves are written under
 * "Chess/games/bert/p1id/update", and this side's reply is read back from "p2id/update". Because
 * player 2 plays black, the board background is rotated 180 degrees and the overlay labels run the
 * other way.
 */
package com.dalnevik.henrik.boardgames.Chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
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

import java.util.Arrays;

/** Anna joins Bert's game as player 2 (black); Bert's device is played by writes into the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChessOnlineTest {

    @Test
    public void movesTravelAsFiveNumbersAndBoardIsTurned() {
        // Animations off: the timer bar's frames would move the clock until the turn time runs out.
        ValueAnimator.setDurationScale(0f);
        // Clearing the root removes updates other tests left, so only this test's writes are
        // found.
        FirebaseDatabase.getInstance().getReference().removeValue();
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE)
                .edit().putString("myName", "anna").putString("currentGame", "Chess").commit();
        ActivityBaseNew.setCurrentGameId("bert");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChessOnline.class)
                .putExtra("isPlayer2", true).putExtra("opponentId", "bert");
        ChessOnline screen = Robolectric.buildActivity(ChessOnline.class, intent).setup().get();
        // The board is turned for player 2, so the bottom-left label reads "h" instead of "a".
        assertEquals(180f, screen.findViewById(ViewIds.ll_background).getRotation(), 0f);
        assertEquals("h", ChessMultiplayerTest.letter(screen, 7, 0));
        DatabaseReference game = FirebaseDatabase.getInstance().getReference("Chess/games/bert");
        // The opponent's pawn moves from (6,4) to (4,4); the fifth number is 0 here.
        game.child("p1id/update").setValue(new Update("bert", "anna", "turn", Arrays.asList(6, 4, 4, 4, 0)));
        // Idling delivers the write to the screen, which places the white pawn (1) on (4,4) and
        // enables input.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), screen.board.getBoard()[4][4]);
        assertTrue(screen.getInputEnabled());
        ChessMultiplayerTest.tap(screen, 1, 4);
        // Black's pawn goes from (1,4) to (3,4), which sends the reply.
        ChessMultiplayerTest.tap(screen, 3, 4);
        Update sent = MainActivityTest.read("Chess/games/bert/p2id/update").getValue(Update.class);
        assertEquals("turn", sent.getUpdateType());
        // The numbers come back as Long, the type the database returns for whole numbers, even
        // though the incoming move was written as Integer.
        assertEquals(Arrays.asList(1L, 4L, 3L, 4L, 0L), sent.getUpdateData());
        assertEquals(2, screen.getMoveHistory().size());
    }
}

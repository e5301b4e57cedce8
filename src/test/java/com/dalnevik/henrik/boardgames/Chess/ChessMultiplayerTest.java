/*
 * Two-player chess screen tests that play by tapping cells and then read back the drawables and
 * texts the screen shows. tap clicks a cell and idles the looper. resId asks the Robolectric
 * shadow which resource a drawable was created from. square and letter reach the coordinate
 * overlay row by row. One test plays the four-move mate from the start position; the other loads a
 * promotion position with the "retro" piece style and picks a knight in the dialog.
 */
package com.dalnevik.henrik.boardgames.Chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Two players on one device, started as the menu starts it. */
@RunWith(RobolectricTestRunner.class)
public class ChessMultiplayerTest {

    /**
     * Idling after each click lets work the screen posts to the main looper finish before the next
     * tap or check.
     */
    static void tap(ChessMultiplayer screen, int row, int col) {
        screen.getCellImage(row, col).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The label and marker square at (row, col) of the overlay as shown on screen. */
    static ChessAlphabetView square(ChessMultiplayer screen, int row, int col) {
        // The overlay's rows are children of ll_rows and each row's children are its squares, so
        // (row, col) indexes them directly.
        LinearLayout rowView = (LinearLayout) ((LinearLayout) screen.findViewById(ViewIds.ll_rows)).getChildAt(row);
        return (ChessAlphabetView) rowView.getChildAt(col);
    }

    static String letter(ChessMultiplayer screen, int row, int col) {
        return ((TextView) square(screen, row, col).findViewById(ViewIds.txt_letter)).getText().toString();
    }

    @Test
    public void foolsMateByTapsShowsMovesCheckAndEnds() {
        ChessMultiplayer screen = Robolectric.buildActivity(ChessMultiplayer.class).setup().get();
        tap(screen, 6, 5);
        // Tapping the pawn on (6,5) marks its one- and two-square steps, (5,5) and (4,5), as valid
        // targets.
        assertEquals(R.drawable.ic_indicator_valid, resId(square(screen, 5, 5).getIndicator().getDrawable()));
        assertEquals(R.drawable.ic_indicator_valid, resId(square(screen, 4, 5).getIndicator().getDrawable()));
        // On the unturned board the bottom-left square (7,0) is labelled "a".
        assertEquals("a", letter(screen, 7, 0));
        // The taps play (6,5) to (5,5), (1,4) to (3,4), (6,6) to (4,6) and the black queen from
        // (0,3) to (4,7), which mates the white king on (7,4).
        tap(screen, 5, 5);
        tap(screen, 1, 4);
        tap(screen, 3, 4);
        tap(screen, 6, 6);
        tap(screen, 4, 6);
        tap(screen, 0, 3);
        tap(screen, 4, 7);
        assertEquals(R.drawable.ic_black_queen, resId(screen.getCellImage(4, 7).getDrawable()));
        // The mated king's square shows the check background, and the queen's start square the
        // last-move background.
        assertEquals(R.drawable.king_checked, resId(screen.getCellImage(7, 4).getBackground()));
        assertEquals(R.drawable.background_last_move, resId(screen.getCellImage(0, 3).getBackground()));
        assertTrue(screen.isGameOver());
        assertFalse(screen.getInputEnabled());
    }

    @Test
    public void promotionThroughTheDialogInTheChosenStyle() {
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE)
                .edit().putString("chessPieces", "retro").commit();
        ChessMultiplayer screen = Robolectric.buildActivity(ChessMultiplayer.class).setup().get();
        Integer[][] cells = new Integer[8][8];
        for (Integer[] row : cells) Arrays.fill(row, 0);
        // White king (7,4), black king (0,0) and a white pawn on (1,7), one step from promotion,
        // matching the counts 2 and 1.
        cells[7][4] = 14;
        cells[0][0] = 24;
        cells[1][7] = 1;
        ChessBoard position = new ChessBoard(2, 1, cells, new Move(1, 1, 1, 1, false), null);
        position.updateMoveLists();
        screen.setBoard(position);
        tap(screen, 1, 7);
        tap(screen, 0, 7);
        // The move to (0,7) opens the promotion dialog; choosing the horse stores 11 and shows the
        // retro knight image.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_promotion_horse).performClick();
        assertEquals(Integer.valueOf(11), screen.board.getBoard()[0][7]);
        assertEquals(R.drawable.ic_white_horse_retro2, resId(screen.getCellImage(0, 7).getDrawable()));
        // After the promotion the turn passes to black.
        assertFalse(screen.isFirstPlayer());
    }
}

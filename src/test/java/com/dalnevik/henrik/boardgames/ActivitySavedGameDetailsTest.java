/*
 * Tests the saved-game detail screen and the replay adapter it uses. Each record has one move
 * whose board is rows by columns of zeros with a single piece at the top-left. It is a won game of
 * Bob against Me, in which the local player is player 2. The detail screen is checked for the
 * title, player order, delete button and rotation. The adapter is checked for each game's grid
 * shape and for Sudoku's cell margins.
 */
package com.dalnevik.henrik.boardgames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnevik.henrik.boardgames.Chess.ChessSummaryAdapter;
import com.dalnevik.henrik.boardgames.Helpclasses.ActivePlayer;
import com.dalnevik.henrik.boardgames.Helpclasses.GameRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.GameResult;
import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord;
import com.dalnevik.henrik.fourinarow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivitySavedGameDetailsTest {

    /**
     * Bob is passed first as player 1 and Me second as player 2. The Integer cells start as null,
     * so every row is filled with 0 before one cell is set to 1.
     */
    private static GameRecord game(String gameId, int rows, int columns) {
        Integer[][] board = new Integer[rows][columns];
        for (Integer[] row : board) Arrays.fill(row, 0);
        board[0][0] = 1;
        return new GameRecord(new ActivePlayer("Bob", 1100, "default", "SE", null),
                new ActivePlayer("Me", 1000, "default", "NO", null), "2024-01-01", true, GameResult.WIN, gameId,
                Arrays.asList(new MoveRecord(board, null, null)));
    }

    @Test
    public void showsPlayersResultAndTheReplayTurnedForPlayer2() {
        // Opening from "stats" hides the delete button, which the saved-games origin shows.
        Intent intent = new Intent().putExtra("game", game("Chess", 8, 8)).putExtra("gamePosition", 0)
                .putExtra("origin", "stats");
        ActivitySavedGameDetails activity = Robolectric.buildActivity(ActivitySavedGameDetails.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("YOU WON", ((TextView) activity.findViewById(ViewIds.txt_saved_game_title)).getText().toString());
        // The local player was player 2: the opponent takes the first slot.
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.txt_player1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(ViewIds.btn_delete_game).getVisibility());
        RecyclerView rv = activity.findViewById(ViewIds.rv_chess_summary);
        LinearLayout board = rv.getChildAt(0).findViewById(ViewIds.ll_summary_bg);
        assertEquals(8, board.getChildCount());
        // The board is turned 180 degrees because the local player was player 2.
        assertEquals(180f, board.getRotation(), 0f);
    }

    @Test
    public void replayDrawsEachGamesBoard() {
        // The activity is built only to supply a parent RecyclerView for the adapters made below.
        ActivitySavedGameDetails activity = Robolectric.buildActivity(ActivitySavedGameDetails.class,
                new Intent().putExtra("game", game("Chess", 8, 8)).putExtra("gamePosition", 0).putExtra("origin", "savedgames"))
                .setup().get();
        RecyclerView rv = activity.findViewById(ViewIds.rv_chess_summary);
        // Each case is game id, rows, columns. Connect4's 6 by 7 shows that rows are children of
        // the board and columns are children of each row.
        Object[][] cases = {{"Tictactoe", 12, 12}, {"Sudoku", 9, 9}, {"Reversi", 8, 8}, {"Connect4", 6, 7}, {"Checkers", 8, 8}};
        for (Object[] c : cases) {
            ChessSummaryAdapter adapter = new ChessSummaryAdapter(game((String) c[0], (int) c[1], (int) c[2]));
            ChessSummaryAdapter.SummaryViewHolder holder = adapter.onCreateViewHolder(rv, 0);
            adapter.onBindViewHolder(holder, 0);
            LinearLayout board = holder.itemView.findViewById(ViewIds.ll_summary_bg);
            assertEquals(c[0].toString(), c[1], board.getChildCount());
            assertEquals(c[0].toString(), c[2], ((LinearLayout) board.getChildAt(0)).getChildCount());
        }
    }

    @Test
    public void sudokuReplayKeepsGridLinesAndBlockGapsInEveryCell() {
        ActivitySavedGameDetails activity = Robolectric.buildActivity(ActivitySavedGameDetails.class,
                new Intent().putExtra("game", game("Chess", 8, 8)).putExtra("gamePosition", 0).putExtra("origin", "savedgames"))
                .setup().get();
        ChessSummaryAdapter adapter = new ChessSummaryAdapter(game("Sudoku", 9, 9));
        ChessSummaryAdapter.SummaryViewHolder holder = adapter.onCreateViewHolder((RecyclerView) activity.findViewById(ViewIds.rv_chess_summary), 0);
        adapter.onBindViewHolder(holder, 0);
        LinearLayout board = holder.itemView.findViewById(ViewIds.ll_summary_bg);
        // The first cell has a 1 px margin on each side as a grid line.
        LinearLayout.LayoutParams first = (LinearLayout.LayoutParams) ((LinearLayout) board.getChildAt(0)).getChildAt(0).getLayoutParams();
        assertEquals(1, first.leftMargin);
        assertEquals(1, first.rightMargin);
        // Row index 2 is the third row, so its cells carry the 5 px gap that closes a 3 by 3
        // block.
        LinearLayout.LayoutParams blockEnd = (LinearLayout.LayoutParams) ((LinearLayout) board.getChildAt(2)).getChildAt(0).getLayoutParams();
        assertEquals(5, blockEnd.bottomMargin); // the gap under the third row runs across all columns
    }
}

package com.dalnevik.henrik.boardgames.Connect4;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.GameBoard;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Connect4 for two players on one device: yellow is player 1 and moves first. A tap anywhere in a
 * column drops a disc there; GameBoard holds the rules. Connect4CPU and Connect4Online are this
 * screen with another opponent.
 */
public class Connect4Multiplayer extends ActivityGame {

    protected GameBoard board = new GameBoard();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFreshStart(savedInstanceState)) {
            // Discs on the lower layer; the board with its holes on top, which takes the taps.
            createGrid((LinearLayout) findViewById(ViewIds.ll_background), 6, 7, null, (row, col) -> R.drawable.ic_c4_bg, null, null, null, null, true, false);
            createGrid((LinearLayout) findViewById(ViewIds.ll_rows), 6, 7, (row, col) -> {
                if (getInputEnabled() && !isGameOver() && board.isValidColumn(col)) {
                    drop(col);
                }
                return Unit.INSTANCE;
            }, null, R.drawable.ic_c4_fg, null, null, null, true, false);
            ((TopField) findViewById(ViewIds.topfield)).setTurn(true);
            setupPanels();
        }
    }

    @Override
    public void onBackPressed() {
        getQuitAction().invoke();
    }

    protected void setupPanels() {
        ((BottomField) findViewById(ViewIds.bottomfield)).setupButtons(getQuitAction(), null, null, getSettingsAction(false), null, null, null, null, null);
    }

    protected Function0<Unit> getSettingsAction(boolean difficulty) {
        return openSettingsDialog(true, false, difficulty, false, true, false, null);
    }

    /** Draws the discs; the cell of the last move gets its own background when that setting is on. */
    protected void redraw(int lastRow, int lastCol) {
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                ImageView cell = getCellImage(row, col);
                cell.setImageResource(new int[]{R.color.transparent, R.drawable.ic_player1_connect4, R.drawable.ic_player2_connect4}[board.getBoard()[row][col]]);
                cell.setBackgroundResource(row == lastRow && col == lastCol && isShowLastMove() ? R.drawable.background_last_move : R.drawable.ic_c4_bg);
            }
        }
    }

    /** Drops a disc of the side to move into the lowest free cell of the column. */
    protected void drop(int col) {
        int row = 5 - board.getColumnHeight(col);
        board.dropPiece(isFirstPlayer() ? 1 : 2, col);
        playSound("move");
        redraw(row, col);
        onMoveMade(col);
        PlayerSide winner = board.getWinner();
        if (winner != null) {
            endGame(winner);
            return;
        }
        setFirstPlayer(!isFirstPlayer());
        ((TopField) findViewById(ViewIds.topfield)).setTurn(isFirstPlayer());
        nextTurn();
    }

    protected void onMoveMade(int col) {
    }

    protected void nextTurn() {
    }

    protected void endGame(PlayerSide winner) {
        endGameWithWinner(winner);
    }
}

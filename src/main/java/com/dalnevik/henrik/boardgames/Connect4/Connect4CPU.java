package com.dalnevik.henrik.boardgames.Connect4;

import android.os.Handler;

import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.GameBoard;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewIds;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.Unit;

/**
 * Connect4 against the CPU: the human plays yellow (player 1), the CPU answers with red. Easy drops
 * into a random free column; the harder levels win if they can, else block yellow's four, else
 * play a random column.
 */
public final class Connect4CPU extends Connect4Multiplayer {

    @Override
    protected void setupPanels() {
        ((TopField) findViewById(ViewIds.topfield)).setCpuOpponent();
        ((BottomField) findViewById(ViewIds.bottomfield)).setupButtons(getQuitAction(), null, null, getSettingsAction(true), () -> {
            // Takes back the CPU's reply and the human's move before it; yellow stays to move.
            if (getInputEnabled() && !isGameOver() && board.countPieces() >= 2) {
                board.undo();
                board.undo();
                redraw(-1, -1);
            }
            return Unit.INSTANCE;
        }, null, null, null, null);
    }

    @Override
    protected void nextTurn() {
        setInputEnabled(isFirstPlayer());
        if (!isFirstPlayer()) {
            new Handler().postDelayed(() -> {
                // A reply that comes due after the player quit is dropped.
                if (isFinishing()) return;
                drop(computeColumn());
            }, 500L);
        }
    }

    private int computeColumn() {
        ArrayList<Integer> columns = new ArrayList<>();
        for (int col = 0; col < 7; col++) {
            if (board.isValidColumn(col)) {
                columns.add(col);
            }
        }
        Collections.shuffle(columns);
        if (getDifficulty() != 0) {
            // Red's own four first, then yellow's.
            for (int player = 2; player >= 1; player--) {
                for (int col : columns) {
                    GameBoard trial = board.copy();
                    trial.dropPiece(player, col);
                    if (trial.getWinner() != null && trial.getWinner() != PlayerSide.DRAW) {
                        return col;
                    }
                }
            }
        }
        return columns.get(0);
    }

    @Override
    protected void endGame(PlayerSide winner) {
        gameEndedCpu(winner, null);
    }
}

package com.dalnevik.henrik.boardgames.Connect4;


import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

/**
 * Online Connect4. Player 1 (the creator) plays yellow and moves first. A move travels as [column,
 * move number], so that the same column twice is still a change, and every move is kept as a
 * MoveRecord of the board for the replay.
 */
public final class Connect4Online extends Connect4Multiplayer {

    @Override
    protected void setupPanels() {
        // A column that is off the board or full is dropped without notice.
        startOnlineScreen(getSettingsAction(false), data -> {
            if (!isGameOver() && board.isValidColumn(data.get(0).intValue())) {
                drop(data.get(0).intValue());
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onBackPressed() {
        getBackAction().invoke();
    }

    /** Records the move for the replay and, when it was this side's move, sends it. */
    @Override
    protected void onMoveMade(int col) {
        getMoveHistory().add(new MoveRecord(board.copyBoard(), null));
        if (isMyTurn()) {
            sendTurn(new ArrayList<>(Arrays.asList(col, getMoveHistory().size())));
        }
    }

    @Override
    protected void nextTurn() {
        ((TopField) findViewById(ViewIds.topfield)).startTimer(isFirstPlayer(), 50000L, true);
        setInputEnabled(isMyTurn());
    }

    @Override
    protected void endGame(PlayerSide winner) {
        setInputEnabled(false);
        gameEnded(winner, null);
    }
}

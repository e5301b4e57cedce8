package com.dalnevik.henrik.boardgames.Tictactoe;


import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Online five in a row. Player 1 (the creator) plays Ring and starts. A move travels as [row,
 * col], and every move is kept as a MoveRecord of the board for the replay.
 */
public final class TictactoeOnline extends TictactoeMultiplayer {

    private Function2<Integer, Integer, Unit> playMove;

    /** Only the local side's taps count; each is played here and then sent. */
    @Override
    public Function2<Integer, Integer, Unit> getCellClickAction() {
        playMove = super.getCellClickAction();
        return (row, column) -> {
            if (getInputEnabled() && !isGameOver() && isMyTurn()) {
                play(row, column);
                sendTurn(new ArrayList<>(Arrays.asList(row, column)));
            }
            return Unit.INSTANCE;
        };
    }

    private void play(int row, int column) {
        // Ring's move is gated on input, which is off while the remote side is to move.
        setInputEnabled(true);
        // Recorded before the move is played: a winning move ends the game and saves it.
        Integer[][] cells = new Integer[getBoardSize()][getBoardSize()];
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells.length; c++) {
                cells[r][c] = getTable()[r][c];
            }
        }
        cells[row][column] = isFirstPlayer() ? 1 : 2;
        getMoveHistory().add(new MoveRecord(cells, null, null));
        playMove.invoke(row, column);
        if (!isGameOver()) {
            ((TopField) findCachedViewById(ViewIds.topfield)).startTimer(isFirstPlayer(), 50000L, true);
            setInputEnabled(isMyTurn());
        }
    }

    @Override
    protected void setupFields() {
        startOnlineScreen(getSettingsAction(), move -> {
            int row = move.get(0).intValue();
            int column = move.get(1).intValue();
            if (!isGameOver() && !isMyTurn() && isFree(row, column)) {
                play(row, column);
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void endGame(PlayerSide winner) {
        gameEnded(winner, null);
    }

    @Override
    public void onBackPressed() {
        getBackAction().invoke();
    }
}

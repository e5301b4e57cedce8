package com.dalnevik.henrik.boardgames.Chess;


import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

/**
 * Online chess. Player 1 (the creator) plays white; player 2 plays black and sees the board turned.
 * A move travels as [fromRow, fromCol, toRow, toCol, promotion piece code or 0] in absolute board
 * coordinates, and every move is kept as a MoveRecord for the replay.
 */
public final class ChessOnline extends ChessMultiplayer {

    @Override
    protected boolean isTurnedForPlayer2() {
        return isPlayer2();
    }

    @Override
    protected void setupPanels() {
        startOnlineScreen(getSettingsAction(false), moves -> {
            receiveMove(moves);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onBackPressed() {
        getBackAction().invoke();
    }

    private void receiveMove(ArrayList<Long> data) {
        Move move = new Move(data.get(0).intValue(), data.get(1).intValue(), data.get(2).intValue(), data.get(3).intValue(), true);
        makeMove(move, data.get(4) == 0 ? null : data.get(4).intValue());
    }

    /** Records the move for the replay and, when it was this side's move, sends it. */
    @Override
    protected void onMoveMade(Move move, Integer promotion) {
        getMoveHistory().add(new MoveRecord(board.copyBoard(), move, board.getCheckPosition()));
        if (isMyTurn()) {
            sendTurn(new ArrayList<>(Arrays.asList(move.getFromY(), move.getFromX(), move.getToY(), move.getToX(), promotion == null ? 0 : promotion)));
        }
    }

    @Override
    protected void nextTurn() {
        ((TopField) findViewById(ViewIds.topfield)).startTimer(isFirstPlayer(), 50000L, true);
        setInputEnabled(isMyTurn());
    }

    @Override
    protected void endGame(PlayerSide result) {
        setInputEnabled(false);
        gameEnded(result, null);
    }
}

package com.dalnevik.henrik.boardgames.Chess;

import android.os.Handler;

import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewIds;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.Unit;

/**
 * Chess against the CPU: the human plays white (player 1), the CPU answers with black. Easy plays
 * a random valid move; the harder levels take the most material they can, ties at random.
 */
public final class ChessCPU extends ChessMultiplayer {

    /** The positions before the human's moves, newest first. */
    private final ArrayList<ChessBoard> stateHistory = new ArrayList<>();

    @Override
    protected void setupPanels() {
        ((TopField) findViewById(ViewIds.topfield)).setCpuOpponent();
        ((BottomField) findViewById(ViewIds.bottomfield)).setupButtons(getQuitAction(), null, null, getSettingsAction(true), () -> {
            undo();
            return Unit.INSTANCE;
        }, null, null, null, null);
    }

    // Undo: back to the position before the human's last move, white to move
    private void undo() {
        if (getInputEnabled() && !isGameOver() && stateHistory.size() > 0) {
            ChessBoard previous = stateHistory.remove(0);
            previous.updateMoveLists();
            setFirstPlayer(true);
            ((TopField) findViewById(ViewIds.topfield)).setTurn(true);
            setBoard(previous);
        }
    }

    @Override
    protected void makeMove(Move move, Integer promotion) {
        if (isFirstPlayer()) {
            stateHistory.add(0, board.copy());
        }
        super.makeMove(move, promotion);
    }

    /** The CPU always promotes to a queen. */
    @Override
    protected void promote(Move move, boolean white) {
        if (white) {
            super.promote(move, true);
        } else {
            makeMove(move, 23);
        }
    }

    @Override
    protected void nextTurn() {
        if (isFirstPlayer()) {
            setInputEnabled(true);
            return;
        }
        setInputEnabled(false);
        new Handler().postDelayed(() -> {
            // A reply that comes due after the player quit is dropped.
            if (isFinishing()) return;
            play(computeMove());
        }, 500L);
    }

    private Move computeMove() {
        ArrayList<Move> moves = new ArrayList<>();
        for (Move move : board.getBlackMoves()) {
            if (move.isValid()) {
                moves.add(move);
            }
        }
        Collections.shuffle(moves);
        Move best = moves.get(0);
        if (getDifficulty() != 0) {
            for (Move move : moves) {
                if (capturedValue(move) > capturedValue(best)) {
                    best = move;
                }
            }
        }
        return best;
    }

    /** Pawn 1, rook 5, knight 3, bishop 3, queen 9; an empty square 0. */
    private int capturedValue(Move move) {
        int piece = board.getBoard()[move.getToY()][move.getToX()];
        return piece < 10 ? piece : new int[]{5, 3, 3, 9, 0}[piece - 10];
    }

    @Override
    protected void endGame(PlayerSide result) {
        gameEndedCpu(result, null);
    }
}

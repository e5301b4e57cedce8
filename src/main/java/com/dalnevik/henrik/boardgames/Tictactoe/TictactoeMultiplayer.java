package com.dalnevik.henrik.boardgames.Tictactoe;

import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Five in a row for two players on one device. Ring (1) plays through the CPU screen's tap and
 * Cross (2) through its reply move, so both use TictactoeCPU's board, highlight and win check.
 * TictactoeOnline is this screen with the opponent on another device.
 */
public class TictactoeMultiplayer extends TictactoeCPU {

    @Override
    public Function2<Integer, Integer, Unit> getCellClickAction() {
        Function2<Integer, Integer, Unit> ringMove = super.getCellClickAction();
        return (row, column) -> {
            if (isFirstPlayer()) {
                ringMove.invoke(row, column);
            } else {
                placeCpuMove(row, column);
            }
            return Unit.INSTANCE;
        };
    }

    /** No CPU here: the board is handed straight to the other player. */
    @Override
    protected void scheduleCpuMove() {
        setInputEnabled(true);
    }

    @Override
    protected void endGame(PlayerSide winner) {
        endGameWithWinner(winner);
    }

    @Override
    protected void setupFields() {
        BottomField.setupButtons((BottomField) findCachedViewById(ViewIds.bottomfield), getQuitAction(), null, null, getSettingsAction(), null, null, null, null, null, 502, null);
    }

    protected Function0<Unit> getSettingsAction() {
        return () -> {
            openSettingsDialog(true, false, false, false, true, false, null).invoke();
            return Unit.INSTANCE;
        };
    }
}

/*
 * Stores one replay step, fixed at construction: a board grid, the move made and an optional cell
 * pair.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import java.io.Serializable;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MoveRecord implements Serializable {
    private final Integer[][] board;
    private final Move move;
    private final Pair<Integer, Integer> cell;

    /**
     * The grid array is kept as passed, not copied, so later writes to it show up in the record.
     */
    public MoveRecord(Integer[][] gameBoard, Move move, Pair<Integer, Integer> cell) {
        this.board = gameBoard;
        this.move = move;
        this.cell = cell;
    }

    public MoveRecord(Integer[][] gameBoard, Move move) {
        this(gameBoard, move, null);
    }

    /**
     * Bit 2 of mask sets move to null and bit 4 sets pair to null, so mask 6 leaves only the
     * board.
     */
    public MoveRecord(Integer[][] gameBoard, Move move, Pair pair, int mask, DefaultConstructorMarker marker) {
        this(gameBoard, (mask & 2) != 0 ? null : move, (mask & 4) != 0 ? null : pair);
    }

    /** For chess the cell is the square of the king in check, if any. */
    public final Pair<Integer, Integer> getCheckedKing() {
        return this.cell;
    }

    public final Integer[][] getBoard() {
        return this.board;
    }

    public final Move getMove() {
        return this.move;
    }
}

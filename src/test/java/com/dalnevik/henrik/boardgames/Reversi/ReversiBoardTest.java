/*
 * Unit tests of ReversiBoard without Android. board() builds a position from row, column and
 * colour triples, then calls updateLegalMoves(false) so the legal-move list fits the placed discs.
 * The tests check that a move flips only runs closed by the mover's disc, that a stalemate with
 * equal counts is a draw, and that undo across saved states restores both the cells and the side
 * to move.
 */
package com.dalnevik.henrik.boardgames.Reversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;

import org.junit.Test;

import kotlin.Pair;

/** Reversi rules: flips, a drawn end, undo. */
public class ReversiBoardTest {

    static ReversiBoard board(int... rowColColor) {
        ReversiBoard board = new ReversiBoard();
        // Reads three ints per disc. An argument count that is not a multiple of 3 throws an
        // out-of-bounds error on the last group.
        for (int i = 0; i < rowColColor.length; i += 3) board.setCell(rowColColor[i], rowColColor[i + 1], rowColColor[i + 2]);
        // setCell alone does not refresh the legal moves, so they are recomputed once all discs
        // are placed.
        board.updateLegalMoves(false);
        return board;
    }

    @Test
    public void aMoveFlipsEveryClosedRunOnly() {
        // North, east and south-west runs are closed by a black disc; the west run is open.
        ReversiBoard b = board(2, 3, 2, 1, 3, 1, 3, 4, 2, 3, 5, 2, 3, 6, 1, 4, 2, 2, 5, 1, 1, 3, 2, 2);
        // Black (1) plays (3,3). North: (2,3) is white with black at (1,3), so it flips. East:
        // (3,4) and (3,5) are white before black at (3,6), so both flip. South-west: (4,2) is
        // white before black at (5,1), so it flips. West: (3,2) is white but (3,1) is empty, so it
        // stays. Black count: 3 placed + 1 new + 4 flipped = 8.
        b.placePiece(1, 3, 3);
        Integer[][] c = b.getCells();
        assertEquals(Integer.valueOf(1), c[2][3]);
        assertEquals(Integer.valueOf(1), c[3][4]);
        assertEquals(Integer.valueOf(1), c[3][5]);
        assertEquals(Integer.valueOf(1), c[4][2]);
        assertEquals(Integer.valueOf(2), c[3][2]);
        assertEquals(8, b.getPlayer1Count());
        assertFalse(b.isPlayer1Turn());
    }

    @Test
    public void evenCountWhenNeitherSideCanMoveIsADraw() {
        ReversiBoard even = board(0, 1, 2, 0, 2, 1, 7, 5, 2, 7, 6, 2, 7, 7, 2);
        // Black at (0,0) flips white (0,1) against black (0,2), making 3 black on row 0 and 3
        // white on row 7. Neither side then has a legal move, so the game ends 3 to 3 as a draw.
        even.placePiece(1, 0, 0);
        assertTrue(even.isGameOver());
        assertEquals(PlayerSide.DRAW, even.getWinner());
    }

    @Test
    public void undoRestoresTheSideToMove() {
        ReversiBoard b = new ReversiBoard();
        b.initialize();
        Integer[][] afterFirst = null;
        // Each move is the first listed legal move for the side to move, followed by saveState.
        // afterFirst holds a copy of the cells after the opening move.
        for (int i = 0; i < 3; i++) {
            Pair<Integer, Integer> m = b.getPossibleMoves().get(0);
            b.placePiece(b.currentColor(), m.getFirst(), m.getSecond());
            b.saveState();
            if (i == 0) afterFirst = b.copyCells();
        }
        // Two undos take back the second and third moves. The board returns to the position after
        // black's opening, with white to move and its 3 legal replies.
        b.undo();
        b.undo();
        assertFalse(b.isPlayer1Turn());
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) assertEquals(afterFirst[r][c], b.getCells()[r][c]);
        assertEquals(3, b.getPossibleMoves().size());
    }
}

/*
 * Tests ChessBoard rules on positions built cell by cell: stalemate, castling and en passant. In
 * these tests white king, queen, rook and pawn are 14, 13, 10 and 1, and black king and pawn are
 * 24 and 2. Row 0 is black's back rank and row 7 white's. Valid moves are looked up through
 * hasValid in the lists that updateMoveLists builds.
 */
package com.dalnevik.henrik.boardgames.Chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;

import org.junit.Test;

import java.util.Arrays;

/** ChessBoard rules: stalemate, castling, en passant. */
public class ChessBoardTest {

    /** Plays a move the way the screens do: rook/en-passant bookkeeping first, then the move. */
    private static void play(ChessBoard board, int fromRow, int fromCol, int toRow, int toCol, Integer promo) {
        Move move = new Move(fromRow, fromCol, toRow, toCol, true);
        board.updateCastlingRights(move);
        board.applyMove(move, false, promo);
    }

    /**
     * A move counts only if it is marked valid; getFromY and getToY are compared with rows,
     * getFromX and getToX with columns.
     */
    private static boolean hasValid(java.util.List<Move> moves, int fromRow, int fromCol, int toRow, int toCol) {
        return moves.stream().anyMatch(m -> m.isValid() && m.getFromY() == fromRow && m.getFromX() == fromCol
                && m.getToY() == toRow && m.getToX() == toCol);
    }

    private static ChessBoard emptyBoard(int white, int black) {
        Integer[][] cells = new Integer[8][8];
        for (Integer[] row : cells) Arrays.fill(row, 0);
        // The two numbers passed equal the white and black pieces each test then places, for
        // example 2 and 1 for king and queen against a lone king.
        return new ChessBoard(white, black, cells, new Move(1, 1, 1, 1, false), null);
    }

    @Test
    public void stalemateIsDraw() {
        ChessBoard board = emptyBoard(2, 1);
        // Black king on (0,7), white king on (2,6), white queen from (3,5) to (1,5): black is not
        // in check but every square next to its king is covered, so the result is a draw.
        board.setCell(0, 7, 24);
        board.setCell(2, 6, 14);
        board.setCell(3, 5, 13);
        board.updateMoveLists();
        play(board, 3, 5, 1, 5, null);
        assertEquals(PlayerSide.DRAW, board.getResult());
    }

    @Test
    public void castlingIsAValidMoveAndBringsTheRook() {
        ChessBoard board = new ChessBoard();
        board.resetBoard();
        // Clearing (7,5) and (7,6) from the starting position opens the king's short castle.
        board.setCell(7, 5, 0);
        board.setCell(7, 6, 0);
        board.updateMoveLists();
        assertTrue(hasValid(board.getWhiteMoves(), 7, 4, 7, 6));
        play(board, 7, 4, 7, 6, null);
        // The king lands on (7,6) and the rook moves from (7,7) to (7,5).
        assertEquals(Integer.valueOf(14), board.getBoard()[7][6]);
        assertEquals(Integer.valueOf(10), board.getBoard()[7][5]);
        assertEquals(Integer.valueOf(0), board.getBoard()[7][7]);
    }

    @Test
    public void enPassantIsValidAndCountsAsCapture() {
        // White king and pawn against black king and pawn; after e.p. and Kxd6 only the kings remain.
        ChessBoard board = emptyBoard(2, 2);
        board.setCell(7, 0, 14);
        board.setCell(3, 4, 1);
        board.setCell(1, 2, 24);
        board.setCell(1, 3, 2);
        board.updateMoveLists();
        // Black's pawn steps two squares to (3,3), beside the white pawn on (3,4), which may then
        // take it en passant on (2,3).
        play(board, 1, 3, 3, 3, null);
        assertTrue(hasValid(board.getWhiteMoves(), 3, 4, 2, 3));
        play(board, 3, 4, 2, 3, null);
        // The passed pawn's square is emptied, and the white pawn on (2,3) now checks the black
        // king on (1,2).
        assertEquals(Integer.valueOf(0), board.getBoard()[3][3]);
        assertTrue(board.isBlackInCheck());
        play(board, 1, 2, 2, 3, null);
        assertEquals(PlayerSide.DRAW, board.getResult());
    }
}

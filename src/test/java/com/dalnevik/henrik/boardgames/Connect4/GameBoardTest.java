package com.dalnevik.henrik.boardgames.Connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnevik.henrik.boardgames.Helpclasses.GameBoard;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;

import org.junit.Test;

/** The 6 x 7 rules: four in a row in each direction, a full board, undo. */
public class GameBoardTest {

    /** Drops alternate yellow, red, yellow, ... into the given columns. */
    static GameBoard play(int... columns) {
        GameBoard board = new GameBoard();
        for (int i = 0; i < columns.length; i++) {
            board.dropPiece(i % 2 + 1, columns[i]);
        }
        return board;
    }

    @Test
    public void fourInEachDirectionWins() {
        assertEquals(PlayerSide.PLAYER1, play(0, 0, 1, 1, 2, 2, 3).getWinner());
        assertEquals(PlayerSide.PLAYER2, play(0, 6, 1, 6, 2, 6, 0, 6).getWinner());
        assertEquals(PlayerSide.PLAYER1, play(0, 1, 1, 2, 2, 3, 2, 3, 3, 6, 3).getWinner());
        assertEquals(PlayerSide.PLAYER1, play(6, 5, 5, 4, 4, 3, 4, 3, 3, 0, 3).getWinner());
        assertNull(play(0, 1, 1, 2, 2, 3, 2, 3, 3, 6).getWinner());
    }

    @Test
    public void fullBoardWithoutFourIsDraw() {
        // Pairs of columns alternate colour, and so does every row: no line holds more than two.
        Integer[][] cells = new Integer[6][7];
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                cells[row][col] = row == 0 && col == 6 ? 0 : 1 + (col / 2 + row) % 2;
            }
        }
        GameBoard board = new GameBoard(cells);
        board.dropPiece(2, 6);
        assertEquals(PlayerSide.DRAW, board.getWinner());
    }

    @Test
    public void undoTakesBackTheWinningMoveAndItsResult() {
        GameBoard board = play(0, 0, 1, 1, 2, 2, 3);
        assertTrue(board.undo());
        assertNull(board.getWinner());
        assertEquals(Integer.valueOf(0), board.getBoard()[5][3]);
        assertEquals(Integer.valueOf(2), board.getBoard()[4][2]);
    }
}

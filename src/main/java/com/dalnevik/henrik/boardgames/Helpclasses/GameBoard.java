/*
 * Models a 6-row by 7-column drop-piece board whose cells hold 0 when empty or the player number
 * written by dropPiece. dropPiece drives play: it writes the piece, pushes a snapshot onto history
 * and runs checkWinner, which sets winner to a player or DRAW, and undo steps that history back.
 * Callers check isValidColumn before dropPiece, and getBoard exposes the live grid while copy and
 * copyBoard return detached grids.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class GameBoard implements Serializable {
    /**
     * Null while undecided; set by checkWinner and cleared only by undo.
     */
    private PlayerSide winner;
    // Board snapshots taken after each move, newest first
    private List<GameBoard> history;
    private Integer[][] board;

    public GameBoard() {
        Integer[][] cells = new Integer[6][];
        for (int row = 0; row < cells.length; row++) {
            cells[row] = new Integer[7];
            for (int col = 0; col < 7; col++) {
                cells[row][col] = 0;
            }
        }
        board = cells;
        history = new ArrayList<>();
    }

    /**
     * The array passed in becomes the board itself, so it must be 6 by 7 with no null cells, and
     * writes through either reference are shared; history starts empty and winner null even if the
     * grid already holds four in a row.
     */
    public GameBoard(Integer[][] table) {
        Integer[][] cells = new Integer[6][];
        for (int row = 0; row < cells.length; row++) {
            cells[row] = new Integer[7];
            for (int col = 0; col < 7; col++) {
                cells[row][col] = 0;
            }
        }
        board = cells;
        history = new ArrayList<>();
        this.board = table;
    }

    // Looks for four in a row horizontally, vertically and on both diagonals; a full board without a winner is a draw
    private void checkWinner() {
        // Start columns 0 to 3 cover every four-cell run in a 7-wide row. The middle test advances
        // unless all four cells are 2, so the else branch means a player-2 line; break ends only
        // this while, and later rows are still scanned.
        for (int row = 0; row < 6; row++) {
            int col = 0;
            while (col <= 3) {
                if (this.board[row][col] == 1 && this.board[row][col + 1] == 1 && this.board[row][col + 2] == 1 && this.board[row][col + 3] == 1) {
                    this.winner = PlayerSide.PLAYER1;
                    break;
                } else if (this.board[row][col] != 2 || this.board[row][col + 1] != 2 || this.board[row][col + 2] != 2 || this.board[row][col + 3] != 2) {
                    col++;
                } else {
                    this.winner = PlayerSide.PLAYER2;
                    break;
                }
            }
        }
        for (int col = 0; col < 7; col++) {
            int row = 0;
            while (row <= 2) {
                if (this.board[row][col] == 1 && this.board[row + 1][col] == 1 && this.board[row + 2][col] == 1 && this.board[row + 3][col] == 1) {
                    this.winner = PlayerSide.PLAYER1;
                    break;
                } else if (this.board[row][col] != 2 || this.board[row + 1][col] != 2 || this.board[row + 2][col] != 2 || this.board[row + 3][col] != 2) {
                    row++;
                } else {
                    this.winner = PlayerSide.PLAYER2;
                    break;
                }
            }
        }
        // Down-right diagonals start in rows 0 to 2 and columns 0 to 3, so row+3 and col+3 stay
        // within the grid.
        for (int row = 0; row < 3; row++) {
            int col = 0;
            while (col <= 3) {
                if (this.board[row][col] == 1 && this.board[row + 1][col + 1] == 1 && this.board[row + 2][col + 2] == 1 && this.board[row + 3][col + 3] == 1) {
                    this.winner = PlayerSide.PLAYER1;
                    break;
                } else if (this.board[row][col] != 2 || this.board[row + 1][col + 1] != 2 || this.board[row + 2][col + 2] != 2 || this.board[row + 3][col + 3] != 2) {
                    col++;
                } else {
                    this.winner = PlayerSide.PLAYER2;
                    break;
                }
            }
        }
        // Up-right diagonals start in rows 3 to 5; for example (5,0) tests (5,0), (4,1), (3,2) and
        // (2,3).
        for (int row = 3; row < 6; row++) {
            int col = 0;
            while (col <= 3) {
                if (this.board[row][col] == 1 && this.board[row - 1][col + 1] == 1 && this.board[row - 2][col + 2] == 1 && this.board[row - 3][col + 3] == 1) {
                    this.winner = PlayerSide.PLAYER1;
                    break;
                } else if (this.board[row][col] != 2 || this.board[row - 1][col + 1] != 2 || this.board[row - 2][col + 2] != 2 || this.board[row - 3][col + 3] != 2) {
                    col++;
                } else {
                    this.winner = PlayerSide.PLAYER2;
                    break;
                }
            }
        }
        // 42 is 6 times 7, so a draw needs a full board with no four found.
        if (countPieces() == 42 && this.winner == null) {
            this.winner = PlayerSide.DRAW;
        }
    }

    /**
     * The new board has an empty history and a null winner, so snapshots never nest histories of
     * their own.
     */
    public final GameBoard copy() {
        Integer[][] cells = new Integer[6][];
        for (int row = 0; row < cells.length; row++) {
            cells[row] = new Integer[7];
            for (int col = 0; col < 7; col++) {
                cells[row][col] = 0;
            }
        }
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                cells[row][col] = this.board[row][col];
            }
        }
        return new GameBoard(cells);
    }

    // Pieces fall to the lowest free row, which is row 5 at the bottom
    public final void dropPiece(int player, int column) {
        // On a full column the height is 6, which gives row -1 and an
        // ArrayIndexOutOfBoundsException. Example: with two pieces already in the column, the new
        // one lands in row 3.
        this.board[5 - getColumnHeight(column)][column] = player;
        // Taken after the write, so history[0] matches the current position, which undo relies on.
        this.history.add(0, copy());
        checkWinner();
    }

    public final boolean isValidColumn(int column) {
        if (!(column < 0 || 6 < column)) {
            int columnHeight = getColumnHeight(column);
            if (0 <= columnHeight && 5 >= columnHeight) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public final int getColumnHeight(int column) {
        // Counting non-empty cells gives the stack height because dropPiece fills each column
        // contiguously upward from row 5.
        int height = 0;
        for (int row = 0; row < 6; row++) {
            if (this.board[row][column] != 0) {
                height++;
            }
        }
        return height;
    }

    public final Integer[][] copyBoard() {
        Integer[][] cells = new Integer[6][];
        for (int row = 0; row < cells.length; row++) {
            cells[row] = new Integer[7];
            for (int col = 0; col < 7; col++) {
                cells[row][col] = 0;
            }
        }
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                cells[row][col] = this.board[row][col];
            }
        }
        return cells;
    }

    /**
     * Live grid: writes through it bypass history and the winner check.
     */
    public final Integer[][] getBoard() {
        return this.board;
    }

    public final int countPieces() {
        int count = 0;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                if (this.board[row][col] != 0) {
                    count += 1;
                }
            }
        }
        return count;
    }

    public final PlayerSide getWinner() {
        return this.winner;
    }

    // Drops the latest snapshot and restores the previous one, or an empty board if none is left
    public final boolean undo() {
        if (this.history.size() <= 0) {
            return false;
        }
        this.history.remove(0);
        // No earlier position had a result: a win or draw ends the game.
        this.winner = null;
        // Values are copied into the existing array, so references obtained from getBoard see the
        // restored grid. Example: after drops A then B, undo restores the position after A, a
        // second undo clears the grid, and a third returns false.
        if (this.history.size() > 0) {
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 7; col++) {
                    this.board[row][col] = this.history.get(0).board[row][col];
                }
            }
        } else {
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 7; col++) {
                    this.board[row][col] = 0;
                }
            }
        }
        return true;
    }
}

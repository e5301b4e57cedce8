/*
 * Holds an 8x8 Reversi position, with each cell 0 for empty, 1 for the first player or 2 for the
 * second, plus a table of the opponent pieces each empty square would flip for the side to move.
 * updateLegalMoves rebuilds that table, the list of playable squares and both piece counts by
 * running eight directional scans from every empty cell, passing the turn once when the side to
 * move has nothing to play. placePiece applies a move from the table, switches sides and rebuilds
 * it, setting the winner once play has ended. saveState and undo keep a newest-first stack of full
 * copies for stepping back.
 */
package com.dalnevik.henrik.boardgames.Reversi;

import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;

import kotlin.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ReversiBoard implements Serializable {

    /**
     * Indexed cells[x][y], with 0 empty, 1 the first player and 2 the second; the default
     * constructor leaves every cell 0.
     */
    private Integer[][] cells = new Integer[8][8];
    /**
     * For each empty square, the coordinates (first index, second index) that flip if the side to
     * move plays there; an empty list means the square is not playable.
     */
    private ArrayList<Pair<Integer, Integer>>[][] legalMoves = new ArrayList[8][8];
    /**
     * Snapshots with the newest at index 0.
     */
    private List<ReversiBoard> history = new ArrayList<>();
    /**
     * A square is added once for each direction that flips, so one flipping along two lines
     * appears twice and the size counts directions, not squares.
     */
    private ArrayList<Pair<Integer, Integer>> possibleMoves = new ArrayList<>();
    private boolean player1Turn = true;
    /**
     * Recounted on every rebuild; the 2/2 start matches the four pieces initialize places.
     */
    private int player1Count = 2, player2Count = 2;
    /**
     * Null until updateWinner runs.
     */
    private PlayerSide winner;

    /**
     * Leaves the board empty with no playable squares and the first player to move; initialize
     * sets up the opening position.
     */
    public ReversiBoard() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                cells[x][y] = 0;
            }
        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                legalMoves[x][y] = new ArrayList<Pair<Integer, Integer>>();
            }
        }
        
    }
    /**
     * Stores the given arrays as they are; history starts empty, the turn starts with the first
     * player and both counts at 2, so copy sets the turn itself.
     */
    public ReversiBoard(Integer[][] table, ArrayList<Pair<Integer, Integer>>[][] moveTable,
                        ArrayList<Pair<Integer, Integer>> possibleMovesList) {
        this.cells = table;
        this.legalMoves = moveTable;
        this.possibleMoves = possibleMovesList;
    }

    public void saveState() {
        // Inserting at the front keeps the newest snapshot at index 0, where undo looks.
        this.history.add(0, this.copy());
    }

    /**
     * Writes the color at (x,y) and at every square in legalMoves[x][y], so that table must have
     * been built for this position. From the opening, placePiece(1, 2, 3) sets (2,3) and flips
     * (3,3), and the rebuild then gives counts of 4 and 1.
     */
    public void placePiece(int color, int x, int y) {
        this.cells[x][y] = color;
        for (Pair<Integer, Integer> move : legalMoves[x][y]) {
            this.cells[move.getFirst()][move.getSecond()] = color;
        }
        player1Turn = !player1Turn;
        updateLegalMoves();
        if (isGameOver()) {
            updateWinner();
        }
    }

    /**
     * Treats history[0] as the current position: drops it and restores cells, move lists and turn
     * from the snapshot beneath it, or the opening setup when none remains. Returns false,
     * changing nothing, when history is empty.
     */
    public boolean undo() {
        if (history.size() > 0) {

            history.remove(0);
            if (history.size() > 0) {
                for (int x = 0; x < 8; x++) {
                    for (int y = 0; y < 8; y++) {
                        this.cells[x][y] = history.get(0).cells[x][y];
                        this.legalMoves[x][y] = history.get(0).legalMoves[x][y];
                    }
                }
                player1Turn = history.get(0).player1Turn;
            } else {
                for (int x = 0; x < 8; x++) {
                    for (int y = 0; y < 8; y++) {
                        this.cells[x][y] = 0;
                    }
                }
                // initialize builds tables for whichever turn is set at that moment; the turn is
                // then forced to the first player and the rebuild below recomputes for it.
                initialize();
                player1Turn = true;
            }
            // Rebuilds the move tables and piece counts for the restored side, since the counts
            // are not read from the snapshot.
            updateLegalMoves();

            return true;
        }

        return false;

    }

    public boolean isLegalMove(int column, int row) {

        // Playable exactly when at least one piece would flip, as of the last rebuild for the side
        // to move.
        return this.legalMoves[column][row].size() > 0;

    }


    /**
     * True only for (1,2) and (2,1), so an empty cell ends a scan instead of joining the flip run.
     */
    public boolean areOpponents(int c1, int c2) {
        return (c1 == 1 && c2 == 2) || (c1 == 2 && c2 == 1);
    }

    private void updateLegalMoves() {

        updateLegalMoves(false);


    }


    /**
     * With soleMove false, a side with no moves hands the turn over and the rebuild runs once more
     * with soleMove true. If that side has none either, the turn stays with it, possibleMoves
     * stays empty and isGameOver turns true, with no further recursion.
     */
    public void updateLegalMoves(boolean soleMove) {

        // Clearing the list and zeroing both counts lets each call derive them fresh from cells.
        possibleMoves.clear();

        player1Count = player2Count = 0;

        for (int x = 0; x < 8; x++) {

            for (int y = 0; y < 8; y++) {
                this.legalMoves[x][y].clear();
                ArrayList<Pair<Integer, Integer>> tempList;
                // Only empty squares are scanned; occupied ones feed the piece counts instead.
                if (this.cells[x][y] == 0) {
                    // A null means that line flips nothing, so legalMoves[x][y] ends up as the
                    // union of every flipping line.
                    if ((tempList = collectSouthFlips(x, y)) != null) {
                        this.legalMoves[x][y].addAll(tempList);
                        possibleMoves.add(new Pair<>(x, y));
                    }
                    if ((tempList = collectNorthFlips(x, y)) != null) {
                        this.legalMoves[x][y].addAll(tempList);
                        possibleMoves.add(new Pair<>(x, y));
                    }
                    if ((tempList = collectEastFlips(x, y)) != null) {
                        this.legalMoves[x][y].addAll(tempList);
                        possibleMoves.add(new Pair<>(x, y));
                    }
                    if ((tempList = collectWestFlips(x, y)) != null) {
                        this.legalMoves[x][y].addAll(tempList);
                        possibleMoves.add(new Pair<>(x, y));
                    }
                    if ((tempList = collectNorthWestFlips(x, y)) != null) {
                        this.legalMoves[x][y].addAll(tempList);
                        possibleMoves.add(new Pair<>(x, y));
                    }
                    if ((tempList = collectNorthEastFlips(x, y)) != null) {
                        this.legalMoves[x][y].addAll(tempList);
                        possibleMoves.add(new Pair<>(x, y));
                    }
                    if ((tempList = collectSouthWestFlips(x, y)) != null) {
                        this.legalMoves[x][y].addAll(tempList);
                        possibleMoves.add(new Pair<>(x, y));
                    }
                    if ((tempList = collectSouthEastFlips(x, y)) != null) {
                        this.legalMoves[x][y].addAll(tempList);
                        possibleMoves.add(new Pair<>(x, y));
                    }

                } else if (this.cells[x][y] == 2)
                    player2Count++;
                else if (this.cells[x][y] == 1)
                    player1Count++;


            }
        }

        // The side to move has no legal move: pass the turn once
        if (!soleMove) {
            if (possibleMoves.size() == 0) {
                player1Turn = !player1Turn;
                updateLegalMoves(true);
            }


        }
    }


    /**
     * Every scan compares against this color, so the tables describe the player whose turn it is.
     */
    public int currentColor() {
        return player1Turn ? 1 : 2;
    }

    /**
     * Walks toward lower first index, collecting opponent pieces until it meets the current color.
     * Returns the run if it is non-empty, and null on an immediate own piece, an empty cell or the
     * board edge.
     */
    public ArrayList<Pair<Integer, Integer>> collectNorthFlips(int x, int y) {
        int current = currentColor();
        int color;
        ArrayList<Pair<Integer, Integer>> coords = new ArrayList<>();
        for (int col = x - 1; col >= 0; col--) {
            color = cells[col][y];
            if (color == current) {
                if (coords.size() > 0) {
                    return coords;
                }
                return null;
            }
                if (areOpponents(current, color)) {
                    coords.add(new Pair<>(col, y));
                } else
                    return null;


        }
        return null;
    }

    /**
     * Same walk toward higher first index. In the opening with color 1 to move, from (2,3) it sees
     * 2 at (3,3), then 1 at (4,3), and returns [(3,3)].
     */
    public ArrayList<Pair<Integer, Integer>> collectSouthFlips(int x, int y) {
        int current = currentColor();
        int color;
        ArrayList<Pair<Integer, Integer>> coords = new ArrayList<>();
        for (int col = x + 1; col < 8; col++) {
            color = cells[col][y];
            if (color == current) {
                if (coords.size() > 0) {
                    return coords;
                }
                return null;
            }
            if (areOpponents(current, color)) {
                coords.add(new Pair<>(col, y));
            } else
                return null;


        }
        return null;
    }


    /**
     * Walks toward higher second index; the loop variable named col holds that index.
     */
    public ArrayList<Pair<Integer, Integer>> collectEastFlips(int x, int y) {
        int current = currentColor();
        int color;
        ArrayList<Pair<Integer, Integer>> coords = new ArrayList<>();
        for (int col = y + 1; col < 8; col++) {
            color = cells[x][col];
            if (color == current) {
                if (coords.size() > 0) {
                    return coords;
                }
                return null;
            }
            if (areOpponents(current, color)) {
                coords.add(new Pair<>(x, col));
            } else
                return null;


        }
        return null;
    }

    /**
     * Mirror of collectEastFlips toward lower second index, with the same null rules.
     */
    public ArrayList<Pair<Integer, Integer>> collectWestFlips(int x, int y) {
        int current = currentColor();
        int color;
        ArrayList<Pair<Integer, Integer>> coords = new ArrayList<>();
        for (int col = y - 1; col >= 0; col--) {
            color = cells[x][col];
            if (color == current) {
                if (coords.size() > 0) {
                    return coords;
                }
                return null;
            }
            if (areOpponents(current, color)) {
                coords.add(new Pair<>(x, col));
            } else
                return null;


        }
        return null;
    }

    /**
     * possibleMoves is only left empty after the single pass has found nothing for the other side
     * either.
     */
    public boolean isGameOver() {
        return possibleMoves.size() == 0 || countPieces() == 64;
    }

    /**
     * Each step lowers the first index and raises the second; leaving 0..7 on either ends the scan
     * with null.
     */
    public ArrayList<Pair<Integer, Integer>> collectNorthEastFlips(int x, int y) {
        int current = currentColor();
        int color;
        int col = y + 1;
        int row = x - 1;
        ArrayList<Pair<Integer, Integer>> coords = new ArrayList<>();
        while (col < 8 && row >= 0) {
            color = cells[row][col];
            if (color == current) {
                if (coords.size() > 0) {
                    return coords;
                }
                return null;
            }
            if (areOpponents(current, color)) {
                coords.add(new Pair<>(row, col));
            } else
                return null;

            col++;
            row--;
        }
        return null;
    }

    /**
     * Each step lowers both indices.
     */
    public ArrayList<Pair<Integer, Integer>> collectNorthWestFlips(int x, int y) {
        int current = currentColor();
        int color;
        int row = x - 1;
        int col = y - 1;
        ArrayList<Pair<Integer, Integer>> coords = new ArrayList<>();
        while (col >= 0 && row >= 0) {
            color = cells[row][col];
            if (color == current) {
                if (coords.size() > 0) {
                    return coords;
                }
                return null;
            }
            if (areOpponents(current, color)) {
                coords.add(new Pair<>(row, col));
            } else
                return null;

            col--;
            row--;
        }
        return null;
    }


    /**
     * Each step raises both indices.
     */
    public ArrayList<Pair<Integer, Integer>> collectSouthEastFlips(int x, int y) {
        int current = currentColor();
        int color;
        int col = y + 1;
        int row = x + 1;
        ArrayList<Pair<Integer, Integer>> coords = new ArrayList<>();
        while (col < 8 && row < 8) {
            color = cells[row][col];
            if (color == current) {
                if (coords.size() > 0) {
                    return coords;
                }
                return null;
            }
            if (areOpponents(current, color)) {
                coords.add(new Pair<>(row, col));
            } else
                return null;

            col++;
            row++;
        }
        return null;
    }


    /**
     * Each step raises the first index and lowers the second.
     */
    public ArrayList<Pair<Integer, Integer>> collectSouthWestFlips(int x, int y) {
        int current = currentColor();
        int color;
        int col = y - 1;
        int row = x + 1;
        ArrayList<Pair<Integer, Integer>> coords = new ArrayList<>();
        while (col >= 0 && row < 8) {
            color = cells[row][col];
            if (color == current) {
                if (coords.size() > 0) {
                    return coords;
                }
                return null;
            }
            if (areOpponents(current, color)) {
                coords.add(new Pair<>(row, col));
            } else
                return null;

            col--;
            row++;
        }
        return null;
    }

    /**
     * Counts non-empty cells; 64 means the board is full.
     */
    public int countPieces() {
        int count = 0;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {

                if (cells[x][y] != 0)
                    count++;


            }
        }
        return count;
    }

    /**
     * Puts 2 on one central diagonal and 1 on the other, then builds the tables for the side whose
     * turn it is.
     */
    public void initialize() {
        this.setCell(3, 3, 2);
        this.setCell(4, 4, 2);
        this.setCell(3, 4, 1);
        this.setCell(4, 3, 1);

        updateLegalMoves();
    }


    /**
     * Uses the counts from the latest rebuild: equal counts give DRAW, otherwise the larger wins,
     * so 33 to 31 gives PLAYER1.
     */
    public void updateWinner() {
        winner = (player1Count == player2Count) ? PlayerSide.DRAW : (

                (player1Count > player2Count) ? PlayerSide.PLAYER1 : PlayerSide.PLAYER2

        );

    }

    public boolean isPlayer1Turn() {
        return player1Turn;
    }

    public int getPlayer1Count() {
        return player1Count;
    }

    public int getPlayer2Count() {
        return player2Count;
    }

    /**
     * The live list, cleared and refilled by every rebuild.
     */
    public ArrayList<Pair<Integer, Integer>> getPossibleMoves() {
        return this.possibleMoves;
    }

    public PlayerSide getWinner() {
        return winner;
    }

    /**
     * Returns the board's own array, so writes through it change this board; copyCells gives a
     * separate one.
     */
    public Integer[][] getCells() {
        return cells;
    }

    /**
     * Writes one cell without rebuilding the move tables or counts.
     */
    public void setCell(int x, int y, int color) {
        this.cells[x][y] = color;
    }

    public ArrayList<Pair<Integer, Integer>>[][] getLegalMoves() {
        return legalMoves;
    }

    /**
     * Fills fresh arrays and lists with the cells, move lists and playable squares, so later
     * rebuilds of this board leave the copy as it was; history, counts and winner are not carried
     * over.
     */
    public ReversiBoard copy() {
        Integer[][] tempCells = new Integer[8][8];
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {

                tempCells[x][y] = 0;

            }

        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {

                tempCells[x][y] = this.cells[x][y];

            }
        }

        ArrayList<Pair<Integer, Integer>>[][] tempMoves = new ArrayList[8][8];

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                tempMoves[x][y] = new ArrayList<>();
            }
        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                tempMoves[x][y].addAll(this.legalMoves[x][y]);
            }
        }

        ArrayList<Pair<Integer, Integer>> tempPossibleMoves = new ArrayList<>();

        tempPossibleMoves.addAll(possibleMoves);

        ReversiBoard copy = new ReversiBoard(tempCells, tempMoves, tempPossibleMoves);
        // The snapshot keeps whose turn it is, so undo restores the side to move.
        copy.player1Turn = this.player1Turn;
        return copy;
    }

    /**
     * A new 8x8 array holding the same values as cells.
     */
    public Integer[][] copyCells() {
        Integer[][] tempCells = new Integer[8][8];
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {

                tempCells[x][y] = 0;

            }

        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {

                tempCells[x][y] = this.cells[x][y];

            }
        }
        return tempCells;
    }

}

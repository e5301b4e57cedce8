/*
 * Runs a five-in-a-row game on a square grid where the player places stones marked 1 and the
 * computer answers with stones marked 2. A tap goes through the cell click action, which records
 * the stone and checks for five in a row or a full board, then disables input and schedules the
 * computer's reply. The reply picks a cell by difficulty and places it through placeCpuMove, which
 * runs the same check and enables input again. Each move updates the table, the newest-first move
 * and view lists, the move count and the turn flag together, and undo reverses all five.
 */
package com.dalnevik.henrik.boardgames.Tictactoe;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.boardgames.Tictactoe.engine.Board;
import com.dalnevik.henrik.boardgames.Tictactoe.engine.GameController;
import com.dalnevik.henrik.boardgames.Tictactoe.engine.MoveSearch;
import com.dalnevik.henrik.fourinarow.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class TictactoeCPU extends ActivityGame {

    /**
     * Stones on the board: up one per move, down one per undo. It equals size squared exactly when
     * the board is full, which checkForWinner treats as a draw, and the difficulty rules in
     * scheduleCpuMove key off it.
     */
    private int moveCount;

    /**
     * Created on first use by findCachedViewById; maps a view id to the view found for it.
     */
    private HashMap viewCache;

    /**
     * Cell views of the moves played, newest at index 0; kept in step with moves so undo can
     * remove both heads together.
     */
    private final ArrayList<ImageView> turnList = new ArrayList<>();

    /**
     * (row, column) of each move, newest at index 0, so index 0 is the last stone placed.
     */
    private final ArrayList<Pair<Integer, Integer>> moves = new ArrayList<>();
    /**
     * Engine board the move search reads; created in onCreate and handed the table before each
     * search.
     */
    public Board board;

    /**
     * Size-by-size grid indexed [row][column]: 0 empty, 1 the player's stone, 2 the computer's.
     * The win checks, the pattern finders and isFree all read it.
     */
    public int[][] table;

    /**
     * View of the newest stone, which gets the green highlight when last-move display is on; every
     * move first greys the previous one.
     */
    public ImageView latestTurn;

    /**
     * Looks for five equal stones of one side along rows, columns and both diagonals, then for a
     * full board, and ends the game on the first result found.
     */
    private final void checkForWinner() {
        // The turn flag has already been flipped when this runs; true checks the computer's stones
        // (2), false the player's (1).
        int player = isFirstPlayer() ? 2 : 1;
        int rows = getBoardSize();
        for (int row = 0; row < rows; row++) {
            // Start columns for a horizontal five run 0 to size-5, so on a 10-wide board starts 0
            // to 5 reach cell 9. A board narrower than five gives a negative bound and skips the
            // scan.
            int lastColumn = getBoardSize() - 5;
            if (lastColumn >= 0) {
                int column = 0;
                while (true) {
                    int[][] grid = this.table;
                    if (grid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("table");
                        throw null;
                    }
                    if (grid[row][column] == player) {
                        if (grid == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("table");
                            throw null;
                        }
                        if (grid[row][column + 1] == player) {
                            if (grid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("table");
                                throw null;
                            }
                            if (grid[row][column + 2] == player) {
                                if (grid == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("table");
                                    throw null;
                                }
                                if (grid[row][column + 3] == player) {
                                    if (grid == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("table");
                                        throw null;
                                    }
                                    if (grid[row][column + 4] == player) {
                                        if (!isGameOver()) {
                                            endGame(player == 1 ? PlayerSide.PLAYER1 : PlayerSide.PLAYER2);
                                        }
                                        // Leaves only this row's scan; later rows are still
                                        // checked, and the isGameOver guard keeps a second line
                                        // from ending the game twice.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (column != lastColumn) {
                        column++;
                    } else {
                        break;
                    }
                }
            }
        }
        // Same scan down each column, with start rows 0 to size-5.
        int columns = getBoardSize();
        for (int column = 0; column < columns; column++) {
            int lastRow = getBoardSize() - 5;
            if (lastRow >= 0) {
                int row = 0;
                while (true) {
                    int[][] grid = this.table;
                    if (grid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("table");
                        throw null;
                    }
                    if (grid[row][column] == player) {
                        if (grid == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("table");
                            throw null;
                        }
                        if (grid[row + 1][column] == player) {
                            if (grid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("table");
                                throw null;
                            }
                            if (grid[row + 2][column] == player) {
                                if (grid == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("table");
                                    throw null;
                                }
                                if (grid[row + 3][column] == player) {
                                    if (grid == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("table");
                                        throw null;
                                    }
                                    if (grid[row + 4][column] == player) {
                                        if (!isGameOver()) {
                                            endGame(player == 1 ? PlayerSide.PLAYER1 : PlayerSide.PLAYER2);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (row != lastRow) {
                        row++;
                    } else {
                        break;
                    }
                }
            }
        }
        // Down-right diagonals: start row and start column both run 0 to size-5, so (row+4,
        // column+4) stays on the board.
        int lastDiagonalRow = getBoardSize() - 5;
        if (lastDiagonalRow >= 0) {
            int row = 0;
            while (true) {
                int lastColumn = getBoardSize() - 5;
                if (lastColumn >= 0) {
                    int column = 0;
                    while (true) {
                        int[][] grid = this.table;
                        if (grid == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("table");
                            throw null;
                        }
                        if (grid[row][column] == player) {
                            if (grid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("table");
                                throw null;
                            }
                            if (grid[row + 1][column + 1] == player) {
                                if (grid == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("table");
                                    throw null;
                                }
                                if (grid[row + 2][column + 2] == player) {
                                    if (grid == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("table");
                                        throw null;
                                    }
                                    if (grid[row + 3][column + 3] == player) {
                                        if (grid == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("table");
                                            throw null;
                                        }
                                        if (grid[row + 4][column + 4] == player) {
                                            if (!isGameOver()) {
                                                endGame(player == 1 ? PlayerSide.PLAYER1 : PlayerSide.PLAYER2);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (column == lastColumn) {
                            break;
                        } else {
                            column++;
                        }
                    }
                }
                if (row == lastDiagonalRow) {
                    break;
                } else {
                    row++;
                }
            }
        }
        // Up-right diagonals start from row 4 so the fifth cell, row-4, is never above row 0.
        for (int row = 4; row < getBoardSize(); row++) {
            int lastColumn = getBoardSize() - 5;
            if (lastColumn >= 0) {
                int column = 0;
                while (true) {
                    int[][] grid = this.table;
                    if (grid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("table");
                        throw null;
                    }
                    if (grid[row][column] == player) {
                        if (grid == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("table");
                            throw null;
                        }
                        if (grid[row - 1][column + 1] == player) {
                            if (grid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("table");
                                throw null;
                            }
                            if (grid[row - 2][column + 2] == player) {
                                if (grid == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("table");
                                    throw null;
                                }
                                if (grid[row - 3][column + 3] == player) {
                                    if (grid == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("table");
                                        throw null;
                                    }
                                    if (grid[row - 4][column + 4] == player) {
                                        if (!isGameOver()) {
                                            endGame(player == 1 ? PlayerSide.PLAYER1 : PlayerSide.PLAYER2);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (column != lastColumn) {
                        column++;
                    } else {
                        break;
                    }
                }
            }
        }
        // Checked after every win scan, so a five made with the last free cell counts as a win,
        // not a draw.
        if (this.moveCount == getBoardSize() * getBoardSize() && !isGameOver()) {
            endGame(PlayerSide.DRAW);
        }
    }

    /**
     * Ends the game with the given result; the two-player and online screens end it their way.
     */
    protected void endGame(PlayerSide winner) {
        gameEndedCpu(winner, null);
    }

    // Picks the CPU's reply after a short delay; the strategy depends on the difficulty.
    protected void scheduleCpuMove() {
        final TictactoeCPU tictactoeCPU = this;
        // The reply runs 700 ms later through a Handler on the calling thread, the UI thread for
        // taps; input was turned off by the tap and placeCpuMove turns it back on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // A reply that comes due after the player quit is dropped.
                if (tictactoeCPU.isFinishing()) {
                    return;
                }
                // Levels 0 and 1 share one shape: take a winning four, else block the player's
                // four, else a level-specific step, else block an open three, else play next to
                // the last stone. Example at level 1 with moveCount 10 and no fours: 10 % 5 == 0,
                // so the search move is played.
                switch (tictactoeCPU.getDifficulty()) {
                    case 0:
                        // The || stops at the first success, so a winning move is preferred over a
                        // block and only one stone is placed.
                        if (tictactoeCPU.completeFour(2) || tictactoeCPU.completeFour(1)) {
                            return;
                        }
                        // moveCount already includes the player's stone; at 17, 27 or 37 this
                        // level plays a random free cell instead of defending.
                        if (tictactoeCPU.getMoveCount() == 17 || tictactoeCPU.getMoveCount() == 27 || tictactoeCPU.getMoveCount() == 37) {
                            tictactoeCPU.playRandomMove();
                            return;
                        }
                        if (tictactoeCPU.blockOpenThree(1)) {
                            return;
                        }
                        // Nothing matched: the break leads to playNearLastMove below the switch.
                        break;
                    case 1:
                        if (tictactoeCPU.completeFour(2) || tictactoeCPU.completeFour(1)) {
                            return;
                        }
                        // On every move count divisible by five (5, 10, 15 and so on) this level
                        // hands the move to the search instead of the pattern rules.
                        if (tictactoeCPU.getMoveCount() % 5 == 0) {
                            tictactoeCPU.makeCpuMove();
                            return;
                        }
                        if (tictactoeCPU.blockOpenThree(1)) {
                            return;
                        }
                        break;
                    // Any other difficulty value takes a winning four if there is one and
                    // otherwise uses the search; it does not look for the player's fours here.
                    default:
                        if (tictactoeCPU.completeFour(2)) {
                            return;
                        }
                        tictactoeCPU.makeCpuMove();
                        return;
                }
                // Reached only through a break from level 0 or 1.
                tictactoeCPU.playNearLastMove();
            }
        }, 700L);
    }

    private final void setupBoard() {
        // Allocates size rows of size columns; Java already zeroes new int arrays, and the loop
        // below also sets each cell to 0, meaning empty.
        int[][] rows = new int[getBoardSize()][];
        int length = rows.length;
        for (int i = 0; i < length; i++) {
            rows[i] = new int[getBoardSize()];
        }
        this.table = rows;
        int rowCount = getBoardSize();
        for (int row = 0; row < rowCount; row++) {
            int columnCount = getBoardSize();
            for (int column = 0; column < columnCount; column++) {
                int[][] grid = this.table;
                if (grid != null) {
                    grid[row][column] = 0;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("table");
                    throw null;
                }
            }
        }
        // A fresh view that is not one of the cells, so the first move's step of greying the
        // previous highlight has something to act on.
        this.latestTurn = new ImageView(this);
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(ViewIds.ll_background);
        // Throws if ll_background was not found in the layout.
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "ll_background");
        // Builds a size-by-size grid in that layout, wiring each tap to getCellClickAction and
        // each cell's background to CellBackground.
        createGrid(linearLayout, getBoardSize(), getBoardSize(), getCellClickAction(), getCellBackground(), null, 3, null, Integer.valueOf(R.color.red), true, false);
    }

    private final void playNearLastMove() {
        // Index 0 of moves is the newest stone; when called from the scheduled reply it is the
        // player's stone just placed. If all eight neighbours are taken or off the board, a random
        // free cell is used.
        if (!playNextTo(this.moves.get(0).getFirst().intValue(), this.moves.get(0).getSecond().intValue())) {
            playRandomMove();
        }
    }

    private final void makeCpuMove() {
        Board board = this.board;
        if (board == null) {
            Intrinsics.throwUninitializedPropertyAccessException("board");
            throw null;
        }
        int[][] grid = this.table;
        if (grid == null) {
            Intrinsics.throwUninitializedPropertyAccessException("table");
            throw null;
        }
        // Hands the current table to the engine board before searching so the search works on the
        // latest position.
        board.setGrid(grid);
        Board board2 = this.board;
        if (board2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("board");
            throw null;
        }
        // bestMove returns null or an array read as {row, column}.
        int[] bestMove = new MoveSearch(board2).bestMove(3);
        // isFree also rejects coordinates off the board. No move, any such result, or an occupied
        // cell falls back to a move next to the last stone.
        if (bestMove != null && isFree(bestMove[0], bestMove[1])) {
            placeCpuMove(bestMove[0], bestMove[1]);
        } else {
            playNearLastMove();
        }
    }

    private final void playRandomMove() {
        // Draws random cells until one is free, so the loop ends only on a free cell. A full board
        // has already ended the game as a draw, and no reply is scheduled once the game is over.
        boolean placed = false;
        while (!placed) {
            int row = new Random().nextInt(getBoardSize());
            int column = new Random().nextInt(getBoardSize());
            if (isFree(row, column)) {
                placeCpuMove(row, column);
                placed = true;
            }
        }
    }

    /**
     * Marks the top field as playing against the computer and wires the bottom buttons: quit,
     * settings and a double undo.
     */
    protected void setupFields() {
        ((TopField) findCachedViewById(ViewIds.topfield)).setCpuOpponent();
        BottomField.setupButtons((BottomField) findCachedViewById(ViewIds.bottomfield), getQuitAction(), null, null, () -> {
            openSettingsDialog(true, false, true, false, true, false, null).invoke();
            return Unit.INSTANCE;
        }, () -> {
            // Takes back the CPU's move and the player's move before it.
            createUndoAction().invoke();
            // The second call runs after the first has removed the computer's stone, so it reads
            // the new head of moves and takes back the player's stone.
            createUndoAction().invoke();
            return Unit.INSTANCE;
        }, null, null, null, null, 486, null);
    }

    /**
     * Takes back the newest move of either side. It does nothing while the CPU's reply is pending
     * (input off), once the game is over or when no move is left.
     */
    private final Function0<Unit> createUndoAction() {
        return () -> {
            // The turnList size test guards the remove(0) calls below, which would throw on an
            // empty list.
            if (getInputEnabled() && !isGameOver() && getTurnList().size() > 0) {
                // latestTurn is the view of the newest stone, so this clears that cell's picture
                // and highlight and makes it tappable again.
                getLatestTurn().setFocusable(true);
                getLatestTurn().setClickable(true);
                getLatestTurn().setImageResource(R.color.transparent);
                getLatestTurn().setBackgroundColor(ContextCompat.getColor(this, R.color.lightGray));
                // turnList, table, moves and moveCount are rolled back together to stay in step.
                // The table cell is found from the (row, column) still at the head of moves, so
                // moves is trimmed only after it is read.
                getTurnList().remove(0);
                getTable()[getMoves().get(0).getFirst().intValue()][getMoves().get(0).getSecond().intValue()] = 0;
                getMoves().remove(0);
                setMoveCount(getMoveCount() - 1);
                // The flag flips back so the side whose stone was removed is to move again.
                setFirstPlayer(!isFirstPlayer());
                ((TopField) findCachedViewById(ViewIds.topfield)).setTurn(isFirstPlayer());
                // The previous stone becomes the newest. With no stones left, latestTurn keeps
                // pointing at the cleared cell, which the next move simply greys.
                if (getTurnList().size() > 0) {
                    setLatestTurn(getTurnList().get(0));
                    if (isShowLastMove()) {
                        getLatestTurn().setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                    }
                }
            }
            return Unit.INSTANCE;
        };
    }

    /**
     * Callers pass an empty cell: the pattern finders match only cells holding 0, and the other
     * callers test isFree first. Once the game is over the call does nothing.
     */
    protected final void placeCpuMove(int row, int column) {
        if (!isGameOver()) {
            int[][] grid = this.table;
            if (grid == null) {
                Intrinsics.throwUninitializedPropertyAccessException("table");
                throw null;
            }
            grid[row][column] = 2;
            ImageView imageView = getCellImage(row, column);
            imageView.setImageResource(R.drawable.ic_player2_tictactoe);
            // Greys the old highlight before moving latestTurn; on the first move this is the
            // fresh view from setupBoard.
            ImageView previousTurn = this.latestTurn;
            if (previousTurn == null) {
                Intrinsics.throwUninitializedPropertyAccessException("latestTurn");
                throw null;
            }
            previousTurn.setBackgroundColor(ContextCompat.getColor(this, R.color.lightGray));
            this.latestTurn = imageView;
            if (isShowLastMove()) {
                imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
            }
            playSound("move");
            // A played cell can't be tapped, which keeps taps off occupied cells; undo makes it
            // tappable again.
            imageView.setFocusable(false);
            imageView.setClickable(false);
            // Recorded at index 0 of both lists so the newest move is the head that undo removes.
            this.turnList.add(0, imageView);
            this.moves.add(0, new Pair<>(Integer.valueOf(row), Integer.valueOf(column)));
            this.moveCount++;
            // The flag and count must change before checkForWinner, which picks the side from the
            // flag and detects a draw from the count.
            setFirstPlayer(!isFirstPlayer());
            ((TopField) findCachedViewById(ViewIds.topfield)).setTurn(isFirstPlayer());
            checkForWinner();
            // Input comes back on even when this stone ended the game; taps are then stopped by
            // the isGameOver test in the click action.
            setInputEnabled(true);
        }
    }

    // Plays at one end of an open three (empty, three stones of the player, empty).
    private final boolean blockOpenThree(int player) {
        // Rows first: empty, three stones, empty across five cells, answered at the left end.
        // Example: row 3 holding 0,1,1,1,0 in columns 2 to 6 plays (3,2).
        for (int row = 0, rows = getBoardSize(); row < rows; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == 0 && grid[row][column + 1] == player && grid[row][column + 2] == player
                        && grid[row][column + 3] == player && grid[row][column + 4] == 0) {
                    placeCpuMove(row, column);
                    return true;
                }
            }
        }
        // Columns: the same pattern downward, answered at the lower end, row+4.
        for (int column = 0, columns = getBoardSize(); column < columns; column++) {
            int lastRow = getBoardSize() - 5;
            for (int row = 0; row <= lastRow; row++) {
                int[][] grid = getTable();
                if (grid[row][column] == 0 && grid[row + 1][column] == player && grid[row + 2][column] == player
                        && grid[row + 3][column] == player && grid[row + 4][column] == 0) {
                    placeCpuMove(row + 4, column);
                    return true;
                }
            }
        }
        // Down-right diagonals, answered at the upper-left end.
        for (int row = 0, lastRow = getBoardSize() - 5; row <= lastRow; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == 0 && grid[row + 1][column + 1] == player && grid[row + 2][column + 2] == player
                        && grid[row + 3][column + 3] == player && grid[row + 4][column + 4] == 0) {
                    placeCpuMove(row, column);
                    return true;
                }
            }
        }
        // Up-right diagonals start at row 4 so row-4 stays on the board; they are answered at the
        // upper-right end (row-4, column+4).
        for (int row = 4; row < getBoardSize(); row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == 0 && grid[row - 1][column + 1] == player && grid[row - 2][column + 2] == player
                        && grid[row - 3][column + 3] == player && grid[row - 4][column + 4] == 0) {
                    placeCpuMove(row - 4, column + 4);
                    return true;
                }
            }
        }
        // No open three of the player was found, and nothing was placed.
        return false;
    }

    // Plays the one empty cell of any five in a row that holds four stones of the player,
    // which wins for the CPU (2) or blocks the player (1).
    private final boolean completeFour(int player) {
        // Each direction is tried with the gap in each of the five places, first to last: rows,
        // then columns, then both diagonals. The first match is played and ends the search. Here
        // the gap is the first cell of a horizontal five.
        for (int row = 0, rows = getBoardSize(); row < rows; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == 0 && grid[row][column + 1] == player && grid[row][column + 2] == player
                        && grid[row][column + 3] == player && grid[row][column + 4] == player) {
                    placeCpuMove(row, column);
                    return true;
                }
            }
        }
        for (int row = 0, rows = getBoardSize(); row < rows; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row][column + 1] == 0 && grid[row][column + 2] == player
                        && grid[row][column + 3] == player && grid[row][column + 4] == player) {
                    placeCpuMove(row, column + 1);
                    return true;
                }
            }
        }
        // Gap in the middle. Example with player 2: row 2 holding 2,2,0,2,2 in columns 4 to 8
        // plays (2,6), which completes five and lets checkForWinner end the game.
        for (int row = 0, rows = getBoardSize(); row < rows; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row][column + 1] == player && grid[row][column + 2] == 0
                        && grid[row][column + 3] == player && grid[row][column + 4] == player) {
                    placeCpuMove(row, column + 2);
                    return true;
                }
            }
        }
        for (int row = 0, rows = getBoardSize(); row < rows; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row][column + 1] == player && grid[row][column + 2] == player
                        && grid[row][column + 3] == 0 && grid[row][column + 4] == player) {
                    placeCpuMove(row, column + 3);
                    return true;
                }
            }
        }
        for (int row = 0, rows = getBoardSize(); row < rows; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row][column + 1] == player && grid[row][column + 2] == player
                        && grid[row][column + 3] == player && grid[row][column + 4] == 0) {
                    placeCpuMove(row, column + 4);
                    return true;
                }
            }
        }
        // Columns, with the gap moving downward from row to row+4.
        for (int column = 0, columns = getBoardSize(); column < columns; column++) {
            int lastRow = getBoardSize() - 5;
            for (int row = 0; row <= lastRow; row++) {
                int[][] grid = getTable();
                if (grid[row][column] == 0 && grid[row + 1][column] == player && grid[row + 2][column] == player
                        && grid[row + 3][column] == player && grid[row + 4][column] == player) {
                    placeCpuMove(row, column);
                    return true;
                }
            }
        }
        for (int column = 0, columns = getBoardSize(); column < columns; column++) {
            int lastRow = getBoardSize() - 5;
            for (int row = 0; row <= lastRow; row++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row + 1][column] == 0 && grid[row + 2][column] == player
                        && grid[row + 3][column] == player && grid[row + 4][column] == player) {
                    placeCpuMove(row + 1, column);
                    return true;
                }
            }
        }
        for (int column = 0, columns = getBoardSize(); column < columns; column++) {
            int lastRow = getBoardSize() - 5;
            for (int row = 0; row <= lastRow; row++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row + 1][column] == player && grid[row + 2][column] == 0
                        && grid[row + 3][column] == player && grid[row + 4][column] == player) {
                    placeCpuMove(row + 2, column);
                    return true;
                }
            }
        }
        for (int column = 0, columns = getBoardSize(); column < columns; column++) {
            int lastRow = getBoardSize() - 5;
            for (int row = 0; row <= lastRow; row++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row + 1][column] == player && grid[row + 2][column] == player
                        && grid[row + 3][column] == 0 && grid[row + 4][column] == player) {
                    placeCpuMove(row + 3, column);
                    return true;
                }
            }
        }
        for (int column = 0, columns = getBoardSize(); column < columns; column++) {
            int lastRow = getBoardSize() - 5;
            for (int row = 0; row <= lastRow; row++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row + 1][column] == player && grid[row + 2][column] == player
                        && grid[row + 3][column] == player && grid[row + 4][column] == 0) {
                    placeCpuMove(row + 4, column);
                    return true;
                }
            }
        }
        // Down-right diagonals, with the gap moving from the upper-left cell to the lower-right
        // one.
        for (int row = 0, lastRow = getBoardSize() - 5; row <= lastRow; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == 0 && grid[row + 1][column + 1] == player && grid[row + 2][column + 2] == player
                        && grid[row + 3][column + 3] == player && grid[row + 4][column + 4] == player) {
                    placeCpuMove(row, column);
                    return true;
                }
            }
        }
        for (int row = 0, lastRow = getBoardSize() - 5; row <= lastRow; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row + 1][column + 1] == 0 && grid[row + 2][column + 2] == player
                        && grid[row + 3][column + 3] == player && grid[row + 4][column + 4] == player) {
                    placeCpuMove(row + 1, column + 1);
                    return true;
                }
            }
        }
        for (int row = 0, lastRow = getBoardSize() - 5; row <= lastRow; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row + 1][column + 1] == player && grid[row + 2][column + 2] == 0
                        && grid[row + 3][column + 3] == player && grid[row + 4][column + 4] == player) {
                    placeCpuMove(row + 2, column + 2);
                    return true;
                }
            }
        }
        for (int row = 0, lastRow = getBoardSize() - 5; row <= lastRow; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row + 1][column + 1] == player && grid[row + 2][column + 2] == player
                        && grid[row + 3][column + 3] == 0 && grid[row + 4][column + 4] == player) {
                    placeCpuMove(row + 3, column + 3);
                    return true;
                }
            }
        }
        for (int row = 0, lastRow = getBoardSize() - 5; row <= lastRow; row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row + 1][column + 1] == player && grid[row + 2][column + 2] == player
                        && grid[row + 3][column + 3] == player && grid[row + 4][column + 4] == 0) {
                    placeCpuMove(row + 4, column + 4);
                    return true;
                }
            }
        }
        // Up-right diagonals from row 4, with the gap moving from the lower-left cell up to
        // (row-4, column+4).
        for (int row = 4; row < getBoardSize(); row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == 0 && grid[row - 1][column + 1] == player && grid[row - 2][column + 2] == player
                        && grid[row - 3][column + 3] == player && grid[row - 4][column + 4] == player) {
                    placeCpuMove(row, column);
                    return true;
                }
            }
        }
        for (int row = 4; row < getBoardSize(); row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row - 1][column + 1] == 0 && grid[row - 2][column + 2] == player
                        && grid[row - 3][column + 3] == player && grid[row - 4][column + 4] == player) {
                    placeCpuMove(row - 1, column + 1);
                    return true;
                }
            }
        }
        for (int row = 4; row < getBoardSize(); row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row - 1][column + 1] == player && grid[row - 2][column + 2] == 0
                        && grid[row - 3][column + 3] == player && grid[row - 4][column + 4] == player) {
                    placeCpuMove(row - 2, column + 2);
                    return true;
                }
            }
        }
        for (int row = 4; row < getBoardSize(); row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row - 1][column + 1] == player && grid[row - 2][column + 2] == player
                        && grid[row - 3][column + 3] == 0 && grid[row - 4][column + 4] == player) {
                    placeCpuMove(row - 3, column + 3);
                    return true;
                }
            }
        }
        for (int row = 4; row < getBoardSize(); row++) {
            int lastColumn = getBoardSize() - 5;
            for (int column = 0; column <= lastColumn; column++) {
                int[][] grid = getTable();
                if (grid[row][column] == player && grid[row - 1][column + 1] == player && grid[row - 2][column + 2] == player
                        && grid[row - 3][column + 3] == player && grid[row - 4][column + 4] == 0) {
                    placeCpuMove(row - 4, column + 4);
                    return true;
                }
            }
        }
        // No five-cell line holds four of the player's stones and one gap, and nothing was placed.
        return false;
    }

    /**
     * Returns the list itself; changing it changes the history that undo and playNearLastMove
     * read.
     */
    public final ArrayList<Pair<Integer, Integer>> getMoves() {
        return this.moves;
    }

    /**
     * Throws the Kotlin uninitialized-property exception if setupBoard has not run yet.
     */
    public final ImageView getLatestTurn() {
        ImageView imageView = this.latestTurn;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("latestTurn");
        throw null;
    }

    /**
     * Same guard for the table; the pattern finders, undo and the click action read it through
     * here.
     */
    public final int[][] getTable() {
        int[][] grid = this.table;
        if (grid != null) {
            return grid;
        }
        Intrinsics.throwUninitializedPropertyAccessException("table");
        throw null;
    }

    /**
     * One shared function instance serves every cell.
     */
    public final Function2<Integer, Integer, Integer> getCellBackground() {
        return CellBackground.INSTANCE;
    }

    public final int getMoveCount() {
        return this.moveCount;
    }

    public final ArrayList<ImageView> getTurnList() {
        return this.turnList;
    }

    /**
     * The handler createGrid wires to every cell; it receives the tapped row and column.
     */
    public Function2<Integer, Integer, Unit> getCellClickAction() {
        return (rowValue, columnValue) -> {
            int row = rowValue.intValue();
            int column = columnValue.intValue();
            // Taps are ignored after the game ends, and whenever input is disabled.
            if (!isGameOver() && getInputEnabled()) {
                // Places the player's stone (1); the cell is empty because played cells were made
                // unclickable.
                getCellImage(row, column).setImageResource(R.drawable.ic_player1_tictactoe);
                getTable()[row][column] = 1;
                playSound("move");
                // Greys the old highlight and makes this cell the newest.
                getLatestTurn().setBackgroundColor(ContextCompat.getColor(this, R.color.lightGray));
                setLatestTurn(getCellImage(row, column));
                if (isShowLastMove()) {
                    getCellImage(row, column).setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                }
                getCellImage(row, column).setFocusable(false);
                getCellImage(row, column).setClickable(false);
                // Recorded newest-first in both lists, as placeCpuMove does, so undo treats both
                // sides alike.
                getTurnList().add(0, getCellImage(row, column));
                getMoves().add(0, new Pair<>(Integer.valueOf(row), Integer.valueOf(column)));
                setMoveCount(getMoveCount() + 1);
                // Turn and count change before checkForWinner for the same reason as in
                // placeCpuMove.
                setFirstPlayer(!isFirstPlayer());
                ((TopField) findCachedViewById(ViewIds.topfield)).setTurn(isFirstPlayer());
                checkForWinner();
                // Only a game still running locks input and asks for the computer's reply;
                // placeCpuMove unlocks it.
                if (!isGameOver()) {
                    setInputEnabled(false);
                    scheduleCpuMove();
                }
            }
            return Unit.INSTANCE;
        };
    }

    public final void setLatestTurn(ImageView imageView) {
        // Throws on a null view.
        Intrinsics.checkParameterIsNotNull(imageView, "<set-?>");
        this.latestTurn = imageView;
    }

    public final boolean isFree(int row, int column) {
        // Bounds are tested first, so a neighbour off the edge such as (-1, 0) returns false
        // instead of indexing outside the table.
        if (row >= 0 && row < getBoardSize() && column >= 0 && column < getBoardSize()) {
            int[][] grid = this.table;
            if (grid == null) {
                Intrinsics.throwUninitializedPropertyAccessException("table");
                throw null;
            } else if (grid[row][column] == 0) {
                return true;
            }
        }
        return false;
    }

    // Plays the first free cell around the given one, clockwise from the upper left.
    public final boolean playNextTo(int row, int column) {
        // Example: for (0,0) the three cells above and the lower-left and left cells are off the
        // board, so (0,1), then (1,1), then (1,0) are the only cells that can be played.
        int above = row - 1;
        int left = column - 1;
        if (isFree(above, left)) {
            placeCpuMove(above, left);
            return true;
        } else if (isFree(above, column)) {
            placeCpuMove(above, column);
            return true;
        } else {
            int right = column + 1;
            if (isFree(above, right)) {
                placeCpuMove(above, right);
                return true;
            } else if (isFree(row, right)) {
                placeCpuMove(row, right);
                return true;
            } else {
                int below = row + 1;
                if (isFree(below, right)) {
                    placeCpuMove(below, right);
                    return true;
                } else if (isFree(below, column)) {
                    placeCpuMove(below, column);
                    return true;
                } else if (isFree(below, left)) {
                    placeCpuMove(below, left);
                    return true;
                } else if (isFree(row, left)) {
                    placeCpuMove(row, left);
                    return true;
                } else {
                    // All eight neighbours are occupied or off the board; the caller then picks a
                    // random cell.
                    return false;
                }
            }
        }
    }

    @Override
    public View findCachedViewById(int id) {
        // The map is made on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A missing view is stored as null, and because get then returns null it is looked up
        // again the next time.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final void setMoveCount(int moveCount) {
        this.moveCount = moveCount;
    }

    @Override
    public void onBackPressed() {
        // Back runs the same quit action as the quit button instead of closing the screen
        // directly.
        getQuitAction().invoke();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Nothing is set up unless this is a fresh start.
        if (isFreshStart(bundle)) {
            // The start sound plays 400 ms after setup begins.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    TictactoeCPU.this.playSound("start");
                }
            }, 400);
            // setupBoard comes first because it creates the table and latestTurn that taps and
            // undo rely on.
            setupBoard();
            setupFields();
            // The engine board is sized like the table; makeCpuMove hands it the table before each
            // search.
            this.board = new Board(getBoardSize());
            Board board = this.board;
            if (board == null) {
                Intrinsics.throwUninitializedPropertyAccessException("board");
                throw null;
            }
            // The controller is built on the same board and kept only in this local variable; it
            // is disabled before its turn and centre-stone calls.
            GameController gameController = new GameController(board);
            gameController.setEnabled(false);
            gameController.onTurnChanged(4);
            gameController.placeCenterStone();
        }
    }
}

/*
 * Keeps a square grid of ints where 0 is a free cell and 1 or 2 is a stone of the first or second
 * player. The search code clones the board with the copy constructor before each trial move,
 * writes the stone with setStone and asks legalMoves for the next candidates. Candidates come back
 * as {row, column} pairs, but placeStone and setStone take the column first and the row second, so
 * callers swap the pair when passing a move back in.
 */
package com.dalnevik.henrik.boardgames.Tictactoe.engine;

import java.util.ArrayList;

public class Board
{
    /**
     * Indexed as grid[row][column]; each cell holds 0, 1 or 2.
     */
    private int[][] grid;

    /**
     * Java fills the new array with zeros, so every cell starts free.
     */
    public Board(int _gridSize)
    {
        grid = new int[_gridSize][_gridSize];
    }

    /**
     * Deep copy, so stones set on the clone leave the source untouched; it uses the outer length
     * for both sizes and so expects a square source.
     */
    public Board(Board board)
    {
        grid = new int[board.getGrid().length][board.getGrid().length];

        for(int i = 0; i < board.getGrid().length; i++)
        {
            for(int j = 0; j < board.getGrid().length; j++)
            {
                grid[i][j] = board.getGrid()[i][j];
            }
        }
    }

    /**
     * Returns each free cell that has a stone in one of its eight neighbours; cells away from
     * every stone are left out, so an empty grid gives no moves at all.
     */
    public ArrayList<int[]> legalMoves()
    {
        ArrayList<int[]> moves = new ArrayList<>();
        int size = grid.length;

        for(int i = 0; i < size; i++)
        {
            for(int j = 0; j < size; j++)
            {
                //check if the spot is taken already (O(1)) - no point going further if true
                if(grid[i][j] > 0) continue;

                //check if a neighbouring spot (orthogonal or diagonal) holds a stone
                boolean stoneClose = false;

                //check for i - 1
                if(i > 0)
                {
                    //check for j - 1
                    if(j > 0)
                    {
                        if(grid[i - 1][j - 1] > 0 || grid[i][j - 1] > 0) stoneClose = true;

                        if(stoneClose)
                        {
                            moves.add(new int[]{i, j});
                            // continue skips the remaining checks, so a cell is added at most
                            // once.
                            continue;
                        }
                    }

                    //check for j + 1
                    if(j < size - 1)
                    {
                        if(grid[i - 1][j + 1] > 0 || grid[i][j + 1] > 0) stoneClose = true;

                        if(stoneClose)
                        {
                            moves.add(new int[]{i, j});
                            continue;
                        }
                    }

                    //check i - 1 directly
                    if(grid[i - 1][j] > 0) stoneClose = true;

                    if(stoneClose)
                    {
                        moves.add(new int[]{i, j});
                        continue;
                    }
                }
                //check for i + 1
                if(i < size - 1)
                {
                    //check for j - 1
                    if(j > 0)
                    {
                        if(grid[i + 1][j - 1] > 0 || grid[i][j - 1] > 0) stoneClose = true;

                        if(stoneClose)
                        {
                            moves.add(new int[]{i, j});
                            continue;
                        }
                    }

                    //check for j + 1
                    if(j < size - 1)
                    {
                        if(grid[i + 1][j + 1] > 0 || grid[i][j + 1] > 0) stoneClose = true;

                        if(stoneClose)
                        {
                            moves.add(new int[]{i, j});
                            continue;
                        }
                    }

                    //check i + 1 directly
                    if(grid[i + 1][j] > 0) stoneClose = true;

                    if(stoneClose)
                    {
                        moves.add(new int[]{i, j});
                        continue;
                    }
                }
            }
        }

        return moves;
    }

    /**
     * Stores the given array itself, so later writes by the caller change this board.
     */
    public void setGrid(int[][] _grid)
    {
        grid = _grid;
    }

    //places a stone only if the spot is free; 2 for the second player, 1 for the first
    public boolean placeStone(int i, int j, boolean isSecondPlayer)
    {
        // i is the column and j the row; an occupied cell returns false and is not changed.
        if(grid[j][i] != 0) return false;

        grid[j][i] = isSecondPlayer ? 2 : 1;

        return true;
    }

    public void setStone(int i, int j, boolean isSecondPlayer)
    {
        // Unlike placeStone this overwrites whatever the cell holds.
        grid[j][i] = isSecondPlayer ? 2 : 1;
    }

    public int[][] getGrid()
    {
        return grid;
    }

    public int getSize()
    {
        return grid.length;
    }
}

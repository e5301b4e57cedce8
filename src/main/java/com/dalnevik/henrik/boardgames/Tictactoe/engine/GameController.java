/*
 * Wraps a Board and places first-player stones on it while enabled is true; placeCenterStone uses
 * the middle cell, e.g. size 15 gives 15 / 2 = 7 for both row and column.
 */
package com.dalnevik.henrik.boardgames.Tictactoe.engine;

public class GameController
{
    private Board board;
    private boolean enabled = true;

    public GameController(Board _board)
    {
        board = _board;
        new MoveSearch(_board);
    }

    private boolean place(int i, int j, boolean isAgentTurn)
    {
        return board.placeStone(i, j, isAgentTurn);
    }

    public void placeCenterStone()
    {
        if(!enabled) return;

        int center = board.getSize() / 2;

        place(center, center, false);
    }

    public void onTurnChanged(int i)
    {

    }

    public void setEnabled(boolean _enabled)
    {
        enabled = _enabled;
    }
}

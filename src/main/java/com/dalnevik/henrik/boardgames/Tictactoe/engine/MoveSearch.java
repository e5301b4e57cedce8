package com.dalnevik.henrik.boardgames.Tictactoe.engine;

import java.util.ArrayList;

/**
 * Alpha-beta search over positions. The maximising side writes 1s and the minimising side writes
 * 2s. A position scores as the 1s' pattern score divided by the 2s' pattern score.
 */
public class MoveSearch
{
    private Board board;
    /**
     * Shared by all instances; counts evaluated positions and winning-move probes. bestMove resets
     * it to 0 after each call.
     */
    public static int nodeCount;

    public MoveSearch(Board _board)
    {
        board = _board;
    }

    /**
     * Whatever the variable names say, scoreBoard with playerOne true counts 2s and with false
     * counts 1s. So this returns the 1s' score over the 2s' score, never negative. Example: 1s
     * 50000 and 2s 0 gives 50000.0.
     */
    public static double evaluateRatio(Board _board, boolean top)
    {
        nodeCount++;
        int firstPlayerBoard = scoreBoard(_board, true, top);
        int secondPlayerBoard = scoreBoard(_board, false, top);

        // Avoids dividing by zero when the 2s score nothing.
        if(firstPlayerBoard == 0) firstPlayerBoard = 1;

        return (double) secondPlayerBoard / (double) firstPlayerBoard;
    }

    //a winning stone pattern is worth a lot
    public static int winScore()
    {
        return 100000000;
    }

    /**
     * Value of a run of length own stones with sides blocked ends (0, 1 or 2). Example: an open
     * three (sides 0) is worth 50000 for the agent and 200 otherwise; a three with one blocked end
     * is worth 10 or 5.
     */
    public static int patternScore(int length, int sides, boolean agent)
    {
        // A run walled in at both ends can never grow to five, so it is worth nothing unless it is
        // already five.
        if(sides == 2 && length < 5) return 0;

        switch(length)
        {
            case 5:
                return winScore();
            case 4:
                if(agent) return 1000000;
                else if(sides == 0) return 250000;

                return 200;
            case 3:
                if(sides == 0)
                {
                    if(agent) return 50000;

                    return 200;
                }
                else
                {
                    if(agent) return 10;

                    return 5;
                }
            case 2:
                if(sides == 0)
                {
                    if(agent) return 7;

                    return 5;
                }

                return 3;
            case 1:
                return 1;
        }

        // Runs longer than five fall through to here and score above winScore, so they also count
        // as a win.
        return 200000000;
    }

    /**
     * Sum over rows, columns and both diagonal directions.
     */
    public static int scoreBoard(Board _board, boolean playerOne, boolean top)
    {
        int sum = 0;
        int[][] board = _board.getGrid();

        sum += scoreRows(board, playerOne, top);
        sum += scoreColumns(board, playerOne, top);
        sum += scoreDiagonals(board, playerOne, top);

        return sum;
    }

    /**
     * sides counts the blocked ends of the current run. A line start or an opponent stone sets it
     * to 2, and a free cell sets it to 1. A free cell that closes a run removes one more block.
     * Example: free, three own stones, free gives patternScore(3, 0, ...).
     */
    public static int scoreDiagonals(int[][] board, boolean playerOne, boolean top)
    {
        int sum = 0;
        int length = 0;
        int sides = 2;

        //TOP DOWN DIAGONALS
        //s is the sum of row and column index
        for(int s = 0; s <= (board.length - 1) * 2; s++)
        {
            //i is the row
            for(int i = Math.max(0, s - board.length + 1); i <= Math.min(board.length - 1, s); i++)
            {
                //now use i and s to get the column j
                int j = s - i;

                //check if it is our stone; then add to length (2 for player one, else 1)
                if(board[i][j] == (playerOne ? 2 : 1))
                {
                    // Cells with i + j = s form one diagonal. For n = 3, s = 2 covers (0,2), (1,1)
                    // and (2,0).
                    length++;
                }
                //not our stone but a free space
                else if(board[i][j] == 0)
                {
                    //add previous length (if any) since our run ends at a free space
                    if(length > 0)
                    {
                        sides -= 1;
                        sum += patternScore(length, sides, playerOne == top);
                        length = 0;
                    }
                    sides = 1;
                }
                //opponents stone
                else
                {
                    //add previous if any
                    if(length > 0)
                    {
                        sum += patternScore(length, sides, playerOne == top);
                        length = 0;
                    }
                    sides = 2;
                }
            }

            // A run that reaches the end of the diagonal is scored with sides as it stands; the
            // edge adds no block.
            if(length > 0)
            {
                sum += patternScore(length, sides, playerOne == top);
            }
            // Reset so a run never carries over into the next diagonal.
            length = 0;
            sides = 2;
        }

        //BOTTOM UP DIAGONALS
        //s is the offset between row and column index
        for(int s = 1 - board.length; s < board.length; s++)
        {
            //i is the row
            for(int i = Math.max(0, s); i <= Math.min(board.length + s - 1, board.length - 1); i++)
            {
                //we get the column this way - as i increases, j increases as well
                int j = i - s;

                //check if it is our stone; then add to length
                if(board[i][j] == (playerOne ? 2 : 1))
                {
                    // Here s runs from 1 - n to n - 1 and j = i - s, so row and column grow
                    // together along each diagonal. The run bookkeeping matches the first half.
                    length++;
                }
                //not our stone but a free space
                else if(board[i][j] == 0)
                {
                    //add previous length (if any) since our run ends at a free space
                    if(length > 0)
                    {
                        sides -= 1;
                        sum += patternScore(length, sides, playerOne == top);
                        length = 0;
                    }
                    sides = 1;
                }
                //opponents stone
                else
                {
                    //add previous if any
                    if(length > 0)
                    {
                        sum += patternScore(length, sides, playerOne == top);
                        length = 0;
                    }
                    sides = 2;
                }
            }

            if(length > 0)
            {
                sum += patternScore(length, sides, playerOne == top);
            }
            length = 0;
            sides = 2;
        }

        return sum;
    }

    /**
     * Same run bookkeeping along each row. The column bound uses board[0].length, so all rows are
     * assumed equally long.
     */
    public static int scoreRows(int[][] board, boolean playerOne, boolean top)
    {
        int sum = 0;
        int length = 0;
        int sides = 2;

        //iterate over each row
        for(int i = 0; i < board.length; i++)
        {
            //iterate over each column; reset length when reaching a new row
            for(int j = 0; j < board[0].length; j++)
            {
                //check if it is our stone; then add to length
                if(board[i][j] == (playerOne ? 2 : 1))
                {
                    length++;
                }
                //not our stone but a free space
                else if(board[i][j] == 0)
                {
                    //add previous length (if any) since our run ends at a free space
                    if(length > 0)
                    {
                        // --sides counts the free cell that ends the run as an open end before
                        // scoring.
                        sum += patternScore(length, --sides, playerOne == top);
                        length = 0;
                    }
                    sides = 1;
                }
                //opponents stone
                else
                {
                    //add previous if any
                    if(length > 0)
                    {
                        sum += patternScore(length, sides, playerOne == top);
                        length = 0;
                    }
                    sides = 2;
                }
            }

            if(length > 0)
            {
                sum += patternScore(length, sides, playerOne == top);
            }
            length = 0;
            sides = 2;
        }

        return sum;
    }

    /**
     * Same as scoreRows with rows and columns swapped.
     */
    public static int scoreColumns(int[][] board, boolean playerOne, boolean top)
    {
        int sum = 0;
        int length = 0;
        int sides = 2;

        //iterate over each column - j is column
        for(int j = 0; j < board[0].length; j++)
        {
            //reset length when reaching a new column
            for(int i = 0; i < board.length; i++)
            {
                //check if it is our stone; then add to length
                if(board[i][j] == (playerOne ? 2 : 1))
                {
                    length++;
                }
                //not our stone but a free space
                else if(board[i][j] == 0)
                {
                    //add previous length (if any) since our run ends at a free space
                    if(length > 0)
                    {
                        sum += patternScore(length, --sides, playerOne == top);
                        length = 0;
                    }
                    sides = 1;
                }
                //opponents stone
                else
                {
                    //add previous if any
                    if(length > 0)
                    {
                        sum += patternScore(length, sides, playerOne == top);
                        length = 0;
                    }
                    sides = 2;
                }
            }
            if(length > 0)
            {
                sum += patternScore(length, sides, playerOne == top);
            }
            length = 0;
            sides = 2;
        }

        return sum;
    }

    /**
     * Returns {score, row, column}. Row and column name the move at this level that leads to the
     * score, and are null at a leaf. Leaves pass !top, so the agent weights go to the side whose
     * turn it is at this node.
     */
    private static Object[] search(int depth, Board board, boolean top, double alpha, double beta)
    {
        //if terminal node: evaluate and return to parent
        if(depth == 0) return new Object[]{evaluateRatio(board, !top), null, null};

        ArrayList<int[]> moves = board.legalMoves();
        int length = moves.size();
        Object[] result = new Object[3];

        //no more legal moves = terminal state
        if(length == 0)
        {
            //return leaf score
            result[0] = evaluateRatio(board, !top);
            result[1] = null;
            result[2] = null;

            return result;
        }

        if(top)
        {
            // Every ratio is at least 0, so the first child that is not pruned replaces this start
            // value.
            result[0] = -1.0;

            for(int[] move : moves)
            {
                //each new position/state needs to be cloned before modifying
                Board clone = new Board(board);

                // setStone takes column then row, so this writes a 1 at grid[move[0]][move[1]].
                clone.setStone(move[1], move[0], false);

                Object[] branch = search(depth - 1, clone, !top, alpha, beta);

                //update alpha (most encouraging score)
                if((double) branch[0] > alpha) alpha = (double) branch[0];

                //prune once the score reaches beta; the result names this level's move, which
                //is the move bestMove plays when the prune happens at the root
                if((double) branch[0] >= beta)
                {
                    branch[1] = move[0];
                    branch[2] = move[1];
                    return branch;
                }

                if((double) branch[0] > (double) result[0])
                {
                    //point to how one can get the score
                    branch[1] = move[0];
                    branch[2] = move[1];
                    result = branch;
                }
            }
        }
        else
        {
            //default to the first move
            result[0] = 100000000.0;
            // The first move is preset so the result carries a move even if no child scores below
            // the start value.
            result[1] = moves.get(0)[0];
            result[2] = moves.get(0)[1];

            //loop through all moves
            for(int[] move : moves)
            {
                //each new position/state needs to be cloned before modifying
                Board clone = new Board(board);

                //write 2s as this is the opponent
                clone.setStone(move[1], move[0], true);

                Object[] branch = search(depth - 1, clone, !top, alpha, beta);

                //update beta if a new low is found
                if((double) branch[0] < beta) beta = (double) branch[0];

                //prune once the score drops to alpha
                if((double) branch[0] <= alpha) return branch;

                //minimize
                if((double) branch[0] < (double) result[0])
                {
                    branch[1] = move[0];
                    branch[2] = move[1];
                    result = branch;
                }
            }
        }

        return result;
    }

    /**
     * Tries each legal move as a 1. Returns {null, row, column} for the first move whose board
     * gives the 1s a score of at least winScore, or null if none does.
     */
    private static Object[] findWinningMove(Board board)
    {
        ArrayList<int[]> moves = board.legalMoves();
        Object[] result = new Object[3];

        for(int[] move : moves)
        {
            //each new position/state needs to be cloned before modifying
            nodeCount++;

            Board clone = new Board(board);

            //write 1s for the first player
            clone.setStone(move[1], move[0], false);

            //if finisher score is found, return
            if(scoreBoard(clone, false, false) >= winScore())
            {
                result[1] = move[0];
                result[2] = move[1];

                return result;
            }
        }

        return null;
    }

    /**
     * Returns {row, column}, or null when the search yields no move: either the board has no legal
     * moves or level is 0. A move that completes a five for the 1s is taken at once without
     * searching.
     */
    public int[] bestMove(int level)
    {
        int[] bestMove = new int[2];

        //test if a single move completes a 5-chain
        Object[] winningMove = findWinningMove(board);

        //if so, then make that move
        if(winningMove != null)
        {
            System.out.println("Finisher!");
            bestMove[0] = (int) winningMove[1];
            bestMove[1] = (int) winningMove[2];
        }
        else
        {
            // alpha starts below any ratio, and beta starts at winScore.
            Object[] searchResult = search(level, board, true, -1, winScore());

            if(searchResult[1] == null) bestMove = null;
            else
            {
                bestMove[0] = (int) searchResult[1];
                bestMove[1] = (int) searchResult[2];
            }
        }
        // Reset so the next call counts from zero.
        nodeCount = 0;
        return bestMove;
    }
}

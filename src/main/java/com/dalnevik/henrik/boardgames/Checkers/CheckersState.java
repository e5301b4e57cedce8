/*
 * Models an 8x8 checkers position as a grid of piece codes plus piece and king counts, and derives
 * each side's legal steps and jump chains from it. updateMoves rescans the board, rebuilds the
 * four move lists and recomputes a material score, so it must run after any board change whose
 * lists are read. resetBoard and non-simulated applyMove both call it. Search code works on
 * copies: collectJumpSequences chains jumps on copies with simulation on, and the two selectors
 * score each candidate sequence on a copy one ply deep, player 1 keeping the highest score and
 * player 2 the lowest.
 */
package com.dalnevik.henrik.boardgames.Checkers;

import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class CheckersState implements Serializable {

    /**
     * Stays -1 until updateMoves first runs; positive values favour player 1 and negative values
     * favour player 2.
     */
    private int score = -1;
    /**
     * Most bounds checks use this, but the constructors, copyBoard and the player 2 promotion row
     * in applyMove use a fixed 8.
     */
    private int boardSize = 8;
    /**
     * Counts moves made while each side has exactly one piece; advanceDrawCounter sets a draw on
     * the move after it reaches 14.
     */
    private int drawCounter;
    /**
     * When true, getMovesFrom drops a square's steps whenever that same square has a jump.
     */
    private boolean captureMandatory = true;

    /**
     * Piece counts include kings, so the score treats pieces minus kings as men.
     */
    private int player1Pieces, player2Pieces, player1Kings, player2Kings;

    // 0 = empty, 1/11 = player 1 man/king, 2/22 = player 2 man/king
    private Integer[][] board;

    /**
     * Single-step sequences, each holding one Move, from pieces of that side that have no jump.
     */
    private ArrayList<MoveSequence> player1Moves;
    private ArrayList<MoveSequence> player2Moves;
    /**
     * Jump chains from collectJumpSequences, gathered from each piece of that side that can jump.
     */
    private ArrayList<MoveSequence> player1Jumps;
    private ArrayList<MoveSequence> player2Jumps;

    /**
     * Null while play continues; set by checkWinner (only while still null) or by
     * advanceDrawCounter, and never reset to null here.
     */
    private PlayerSide result;

    /**
     * Builds a state around an existing grid, as copy does; the table array is stored as given,
     * and the counts passed in replace the defaults of 12. captureMandatory keeps its default of
     * true, and the move lists start empty until updateMoves runs.
     */
    public CheckersState(int player1Pieces, int player2Pieces, int player1Kings, int player2Kings, Integer[][] table) {
        this.player1Pieces = 12;
        this.player2Pieces = 12;

        Integer[][] emptyBoard = new Integer[8][];
        for (int y = 0; y < emptyBoard.length; ++y) {
            Integer[] row = new Integer[8];
            for (int x = 0; x < row.length; ++x) {
                row[x] = 0;
            }
            emptyBoard[y] = row;
        }
        this.board = emptyBoard;

        this.player1Moves = new ArrayList<>();
        this.player2Moves = new ArrayList<>();
        this.player1Jumps = new ArrayList<>();
        this.player2Jumps = new ArrayList<>();
        new MoveSequence(new ArrayList<>());

        this.player1Pieces = player1Pieces;
        this.player2Pieces = player2Pieces;

        this.player1Kings = player1Kings;
        this.player2Kings = player2Kings;
        this.board = table;
    }

    /**
     * Starts with an all-empty 8x8 grid and 12 pieces per side; resetBoard has to be called to
     * place the pieces and fill the move lists and score.
     */
    public CheckersState(boolean captureMandatory) {
        this.player1Pieces = 12;
        this.player2Pieces = 12;

        Integer[][] emptyBoard = new Integer[8][];
        for (int y = 0; y < emptyBoard.length; ++y) {
            Integer[] row = new Integer[8];
            for (int x = 0; x < row.length; ++x) {
                row[x] = 0;
            }
            emptyBoard[y] = row;
        }
        this.board = emptyBoard;

        this.player1Moves = new ArrayList<>();
        this.player2Moves = new ArrayList<>();
        this.player1Jumps = new ArrayList<>();
        this.player2Jumps = new ArrayList<>();
        new MoveSequence(new ArrayList<>());

        this.captureMandatory = captureMandatory;
    }



    /**
     * Places player 2 men on the dark squares of rows 0 to 2 and player 1 men on the last three
     * rows, so player 1 advances towards row 0 and player 2 towards the last row. Squares
     * elsewhere keep their values. With boardSize 8 each side gets 4 squares in each of 3 rows,
     * matching the 12-piece counts set by the constructor.
     */
    public final void resetBoard() {
        int y = 0;
        int x;
        for(int size = boardSize; y < size; ++y) {
            x = 0;

            for(int rowSize = boardSize; x < rowSize; ++x) {
                if (this.isDarkSquare(y, x)) {
                    if (y == 0 || y == 1 || y == 2) {
                        this.board[y][x] = 2;
                    }

                    if (y == boardSize - 3 || y == boardSize - 2 || y == boardSize - 1) {
                        this.board[y][x] = 1;
                    }
                }
            }
        }

        this.updateMoves();
    }

    /**
     * True when y + x is odd: (0,1) and (1,0) are dark while (0,0) is light, so row 0 uses odd
     * columns and row 1 even ones.
     */
    public final boolean isDarkSquare(int y, int x) {
        return x % 2 == 0 ? y % 2 != 0 : y % 2 == 0;
    }

    /**
     * 2 is a man and 22 a king; 0 and player 1 codes give false.
     */
    public final boolean isPlayer2Piece(int i) {
        return i == 2 || i == 22;
    }

    public final boolean isPlayer1Piece(int i) {
        return i == 1 || i == 11;
    }

    /**
     * Up means towards row 0. The step is allowed for player 1 men and for kings of either side,
     * and only onto an empty square. The bounds are tested first so the array reads never go out
     * of range.
     */
    public final boolean canStepUpLeft(int y, int x) {
        return x > 0
                && y > 0
                && (this.isPlayer1Piece(this.board[y][x]) || this.isKing(this.board[y][x]))
                && this.board[y - 1][x - 1] == 0;
    }

    /**
     * Down steps, towards higher rows, are for player 2 men and for kings of either side.
     */
    public final boolean canStepDownRight(int y, int x) {
        return x < boardSize - 1
                && y < boardSize - 1
                && (this.isPlayer2Piece(this.board[y][x]) || this.isKing(this.board[y][x]))
                && this.board[y + 1][x + 1] == 0;
    }

    public final boolean isKing(int i) {
        return i == 11 || i == 22;
    }

    public final boolean canStepDownLeft(int y, int x) {
        return x > 0
                && y < boardSize - 1
                && (this.isPlayer2Piece(this.board[y][x]) || this.isKing(this.board[y][x]))
                && this.board[y + 1][x - 1] == 0;
    }

    public final boolean canStepUpRight(int y, int x) {
        return x < boardSize - 1
                && y > 0
                && (this.isPlayer1Piece(this.board[y][x]) || this.isKing(this.board[y][x]))
                && this.board[y - 1][x + 1] == 0;
    }


    /**
     * A jump needs an opposing piece on the adjacent diagonal and an empty landing square two
     * away; the last clause limits downward jumps to player 2 men and kings. Example: a 2 at (2,3)
     * with a 1 at (3,2) and (4,1) empty can jump to (4,1). The guard y < boardSize - 2 keeps y + 2
     * on the board.
     */
    public final boolean canJumpDownLeft(int y, int x) {
        return x > 1
                && y < boardSize - 2
                && (this.isPlayer2Piece(this.board[y][x]) && this.isPlayer1Piece(this.board[y + 1][x - 1])
                || this.isPlayer1Piece(this.board[y][x]) && this.isPlayer2Piece(this.board[y + 1][x - 1]))
                && this.board[y + 2][x - 2] == 0
                && (this.isPlayer2Piece(this.board[y][x]) || this.isKing(this.board[y][x]));
    }


    public final boolean canJumpDownRight(int y, int x) {
        return x < boardSize - 2
                && y < boardSize - 2
                && (this.isPlayer2Piece(this.board[y][x]) && this.isPlayer1Piece(this.board[y + 1][x + 1])
                || this.isPlayer1Piece(this.board[y][x]) && this.isPlayer2Piece(this.board[y + 1][x + 1]))
                && this.board[y + 2][x + 2] == 0
                && (this.isPlayer2Piece(this.board[y][x]) || this.isKing(this.board[y][x]));
    }



    /**
     * Same shape as the downward jumps but limited to player 1 men and kings; x > 1 and y > 1 keep
     * the landing square on the board.
     */
    public final boolean canJumpUpLeft(int y, int x) {
        return x > 1
                && y > 1
                && (this.isPlayer2Piece(this.board[y][x]) && this.isPlayer1Piece(this.board[y - 1][x - 1])
                || this.isPlayer1Piece(this.board[y][x]) && this.isPlayer2Piece(this.board[y - 1][x - 1]))
                && this.board[y - 2][x - 2] == 0
                && (this.isPlayer1Piece(this.board[y][x]) || this.isKing(this.board[y][x]));
    }

    public final boolean canJumpUpRight(int y, int x) {
        return x < boardSize - 2
                && y > 1
                && (this.isPlayer2Piece(this.board[y][x]) && this.isPlayer1Piece(this.board[y - 1][x + 1])
                || this.isPlayer1Piece(this.board[y][x]) && this.isPlayer2Piece(this.board[y - 1][x + 1]))
                && this.board[y - 2][x + 2] == 0
                && (this.isPlayer1Piece(this.board[y][x]) || this.isKing(this.board[y][x]));
    }

    /**
     * An empty square gives false, since every direction needs a piece of one side on the starting
     * square.
     */
    public final boolean canJump(int y, int x) {
        return this.canJumpDownLeft(y, x) || this.canJumpDownRight(y, x) || this.canJumpUpRight(y, x) || this.canJumpUpLeft(y, x);
    }


    /**
     * Clears and rebuilds all four lists from a full scan of dark squares, so nothing from an
     * earlier position survives. A piece that can jump contributes only its chains, while pieces
     * without a jump contribute single steps, so one side's lists may hold both kinds; the
     * selectors decide between them. Score example: player 1 with 12 pieces, 1 king and 2 chains
     * gives 55 + 11*30 + 20 = 405, and player 2 with 12 men and no chains gives 360, so score is
     * 45.
     */
    public final void updateMoves() {
        this.player1Moves.clear();
        this.player2Moves.clear();
        this.player1Jumps.clear();
        this.player2Jumps.clear();

        for (int y = 0; y < boardSize; ++y) {
            int x = 0;

            while (x < boardSize) {
                // Light squares never hold pieces, so they are skipped without reading the grid.
                if (!this.isDarkSquare(y, x)) {
                    ++x;
                } else {
                    if (this.board[y][x] == 1 || this.board[y][x] == 11) {
                        if (this.canJump(y, x)) {
                            ArrayList<MoveSequence> sequences = this.collectJumpSequences(y, x);
                            Iterator sequenceIterator = sequences.iterator();

                            while (sequenceIterator.hasNext()) {
                                player1Jumps.add((MoveSequence) sequenceIterator.next());
                            }
                        } else {
                            // canJump was false for this square, so the call returns only steps
                            // whatever captureMandatory is.
                            ArrayList<Move> moves = getMovesFrom$default(this, y, x, false, 4, null);

                            for (Move move : moves) {
                                ArrayList<Move> copy = new ArrayList<>();
                                copy.add(move);
                                this.player1Moves.add(new MoveSequence(copy));
                            }
                        }
                    } else if (this.board[y][x] == 2 || this.board[y][x] == 22) {
                        if (this.canJump(y, x)) {
                            ArrayList<MoveSequence> sequences = this.collectJumpSequences(y, x);
                            Iterator sequenceIterator = sequences.iterator();

                            while (sequenceIterator.hasNext()) {
                                this.player2Jumps.add((MoveSequence) sequenceIterator.next());
                            }
                        } else {
                            ArrayList<Move> moves = getMovesFrom$default(this, y, x, false, 4, null);

                            for (Move move : moves) {
                                ArrayList<Move> copy = new ArrayList<>();
                                copy.add(move);
                                this.player2Moves.add(new MoveSequence(copy));
                            }
                        }
                    }

                    ++x;
                }
            }
        }

        // Kings count 55, men 30, available jump sequences 10; player 1 positive, player 2 negative
        this.score = player1Kings * 55 + (player1Pieces - player1Kings) * 30 + player1Jumps.size() * 10;
        this.score -= (player2Kings * 55 + (player2Pieces - player2Kings) * 30 + player2Jumps.size() * 10);
        // A side with no steps and no jumps is blocked, and the 500 swing pushes the score
        // strongly towards the other side.
        if (player2Moves.size() == 0 && player2Jumps.size() == 0) {
            this.score += 500;
        }

        if (player1Moves.size() == 0 && player1Jumps.size() == 0) {
            this.score -= 500;
        }

    }


    /**
     * Builds the jump chains from one square, up to three jumps deep, by applying each jump to a
     * fresh copy with simulation on, so neither this state nor its lists change. A chain ends when
     * its landing square offers no further jump. A man promoted by a jump is a king in the copy,
     * so later jumps in that chain may go in any direction. Returns an empty list when the square
     * has no jump.
     */
    public final ArrayList<MoveSequence> collectJumpSequences(int y, int x) {
        ArrayList<MoveSequence> col = new ArrayList<>();
        Iterator firstJumps = getMovesFrom(y, x, true).iterator();

        while (firstJumps.hasNext()) {
            Move firstJump = (Move) firstJumps.next();
            CheckersState afterFirst = this.copy();
            afterFirst.applyMove(firstJump, true);
            if (afterFirst.canJump(firstJump.getToY(), firstJump.getToX())) {
                Iterator secondJumps = afterFirst.getMovesFrom(firstJump.getToY(), firstJump.getToX(), true).iterator();

                while (secondJumps.hasNext()) {
                    Move secondJump = (Move) secondJumps.next();
                    CheckersState afterSecond = afterFirst.copy();
                    afterSecond.applyMove(secondJump, true);
                    if (afterSecond.canJump(secondJump.getToY(), secondJump.getToX())) {
                        Iterator thirdJumps = afterSecond.getMovesFrom(secondJump.getToY(), secondJump.getToX(), true).iterator();

                        while (thirdJumps.hasNext()) {
                            Move thirdJump = (Move) thirdJumps.next();
                            ArrayList<Move> seq = new ArrayList<>();
                            seq.add(firstJump);
                            seq.add(secondJump);
                            seq.add(thirdJump);
                            col.add(new MoveSequence(seq));
                        }
                    } else {
                        ArrayList<Move> seq = new ArrayList<>();
                        seq.add(firstJump);
                        seq.add(secondJump);
                        col.add(new MoveSequence(seq));
                    }
                }
            } else {
                ArrayList<Move> singleSeq = new ArrayList<>();
                singleSeq.add(firstJump);
                col.add(new MoveSequence(singleSeq));
            }
        }

        return col;
    }

    /**
     * Counts only while both sides are down to one piece; from a counter of 0, the fifteenth such
     * move sets the result to DRAW.
     */
    private final void advanceDrawCounter(boolean jumpMade) {
        if (this.player1Pieces == 1 && this.player2Pieces == 1) {
            if (this.drawCounter == 14) {
                this.result = PlayerSide.DRAW;
            } else {
                ++this.drawCounter;
            }
        }
    }




    /**
     * Lists jumps first, in the order up-left, down-left, up-right, down-right. Steps are added
     * only when jumps is false and either capture is optional or this square has no jump. With
     * jumps true the result holds jumps alone, as collectJumpSequences needs, and an empty square
     * yields an empty list.
     */
    public final ArrayList<Move> getMovesFrom(int y, int x, boolean jumps) {
        ArrayList<Move> moves = new ArrayList<>();
        boolean hasJump = false;
        if (this.canJumpUpLeft(y, x)) {
            moves.add(new Move(y, x, y - 2, x - 2, false, 16, null));
            hasJump = true;
        }

        if (this.canJumpDownLeft(y, x)) {
            moves.add(new Move(y, x, y + 2, x - 2, false, 16, null));
            hasJump = true;
        }

        if (this.canJumpUpRight(y, x)) {
            moves.add(new Move(y, x, y - 2, x + 2, false, 16, null));
            hasJump = true;
        }

        if (this.canJumpDownRight(y, x)) {
            moves.add(new Move(y, x, y + 2, x + 2, false, 16, null));
            hasJump = true;
        }

        if (!this.captureMandatory || !hasJump) {
            if (!jumps) {
                if (this.canStepDownRight(y, x)) {
                    moves.add(new Move(y, x, y + 1, x + 1, false, 16, null));
                }

                if (this.canStepUpLeft(y, x)) {
                    moves.add(new Move(y, x, y - 1, x - 1, false, 16, null));
                }

                if (this.canStepUpRight(y, x)) {
                    moves.add(new Move(y, x, y - 1, x + 1, false, 16, null));
                }

                if (this.canStepDownLeft(y, x)) {
                    moves.add(new Move(y, x, y + 1, x - 1, false, 16, null));
                }
            }
        }

        return moves;
    }

    // Default-argument bridge: bit 4 of the mask means "jumps" takes its default (false)
    public static ArrayList<Move> getMovesFrom$default(CheckersState state, int y, int x, boolean jumps, int mask, Object marker) {
        // Every call in this document passes mask 4, so jumps always ends up false there.
        if ((mask & 4) != 0) {
            jumps = false;
        }

        return state.getMovesFrom(y, x, jumps);
    }

    /**
     * Player 2 wins when player 1 has no pieces, or when player 2 just moved (pieceValue is the
     * piece now on the landing square) and player 1 has no steps or jumps left; the player 1 test
     * mirrors it. The lists must already be rebuilt, which applyMove ensures by calling
     * updateMoves first.
     */
    private final void checkWinner(int pieceValue) {
        if (this.result == null) {
            boolean status = this.isPlayer2Piece(pieceValue);
            if (this.player1Pieces == 0 || this.player1Moves.size() == 0 && this.player1Jumps.size() == 0 && status) {
                this.result = PlayerSide.PLAYER2;
            } else if (this.player2Pieces == 0 || this.player2Moves.size() == 0 && this.player2Jumps.size() == 0 && !status) {
                this.result = PlayerSide.PLAYER1;
            }
        }

    }


    /**
     * The code value decides which side's counts drop, and a king also lowers that side's king
     * count before its square is emptied.
     */
    public final void removePiece(int pieceValue, int y, int x) {
        boolean isPlayer1Piece = pieceValue == 1 || pieceValue == 11;
        boolean wasKing = this.isKing(pieceValue);
        if (isPlayer1Piece) {
            --this.player1Pieces;
            if (wasKing) {
                --this.player1Kings;
            }
        } else {
            --this.player2Pieces;
            if (wasKing) {
                --this.player2Kings;
            }
        }

        this.board[y][x] = 0;
    }


    /**
     * Plays the moves of seq in order on the given state rather than on this one; each
     * non-simulated move rebuilds that state's lists and score.
     */
    public final void applySequence(CheckersState state, MoveSequence seq, boolean simulation) {
        for (Move move : seq.getMoveList()) {
            state.applyMove(move, simulation);
        }

    }

    // Default-argument bridge: bit 4 of the mask means "simulation" takes its default (false)
    public static void applySequence(CheckersState owner, CheckersState state, MoveSequence seq, boolean simulation, int mask, Object marker) {
        // Calls the instance method on owner, with simulation forced to false whenever bit 4 is
        // set, as in every call here.
        owner.applySequence(state, seq, (mask & 4) != 0 ? false : simulation);
    }

    // Default-argument bridge: bit 2 of the mask means "simulation" takes its default (false)
    public static void applyMove$default(CheckersState state, Move move, boolean simulation, int mask, Object marker) {
        state.applyMove(move, (mask & 2) != 0 ? false : simulation);
    }


    /**
     * Finds a capture from the from-to offset: two rows and two columns apart means the piece in
     * between is removed. Example: from (5,2) to (3,4) gives fromY - toY = 2 and fromX - toX = -2,
     * so the piece at (4,3) is taken. Any other offset is treated as a plain step. movingPiece is
     * read before the source square is cleared so it can be placed at the target.
     */
    public final void applyMove(Move move, boolean simulation) {
        int fromY = move.getFromY();
        int fromX = move.getFromX();
        int toY = move.getToY();
        int toX = move.getToX();
        int movingPiece = this.board[fromY][fromX];
        boolean wasJump = false;
        Integer removedPiece;
        if (fromY - toY == 2 && fromX - toX == -2) {
            removedPiece = this.board[fromY - 1][fromX + 1];
            this.removePiece(removedPiece, fromY - 1, fromX + 1);
            wasJump = true;
        } else if (fromY - toY == 2 && fromX - toX == 2) {
            removedPiece = this.board[fromY - 1][fromX - 1];
            this.removePiece(removedPiece, fromY - 1, fromX - 1);
            wasJump = true;
        } else if (fromY - toY == -2 && fromX - toX == 2) {
            removedPiece = this.board[fromY + 1][fromX - 1];
            this.removePiece(removedPiece, fromY + 1, fromX - 1);
            wasJump = true;
        } else if (fromY - toY == -2 && fromX - toX == -2) {
            removedPiece = this.board[fromY + 1][fromX + 1];
            this.removePiece(removedPiece, fromY + 1, fromX + 1);
            wasJump = true;
        }

        this.board[fromY][fromX] = 0;
        // Only men are promoted: a 1 reaching row 0 becomes 11 and a 2 reaching row 7 becomes 22.
        // The king count rises while the piece count stays the same, and kings landing on those
        // rows keep their code.
        if (toY == 0 && movingPiece == 1) {
            this.board[toY][toX] = 11;
            ++this.player1Kings;
        } else if (toY == 7 && movingPiece == 2) {
            this.board[toY][toX] = 22;
            ++this.player2Kings;
        } else {
            this.board[toY][toX] = movingPiece;
        }

        // Simulated moves skip the rebuild, draw counter and winner check, which lets
        // collectJumpSequences chain jumps on copies. The order here matters because checkWinner
        // reads the lists that updateMoves has just rebuilt.
        if (!simulation) {
            this.updateMoves();
            this.advanceDrawCounter(wasJump);
            this.checkWinner(this.board[toY][toX]);
        }

    }

    /**
     * Greedy one-ply choice for player 1: each candidate is played on a copy of state and the
     * highest resulting score wins, with ties keeping the earliest. Jump chains are considered
     * alone whenever any exist, which enforces capture across the whole side. With no candidates
     * an empty sequence is returned. Only state is read, not this.
     */
    public final MoveSequence selectPlayer1Move(CheckersState state) {
        int bestScore = -5000;
        MoveSequence selection = new MoveSequence(new ArrayList<>());
        if (state.player1Jumps.size() > 0) {
            Iterator jumpIterator = state.player1Jumps.iterator();

            while (jumpIterator.hasNext()) {
                MoveSequence seq = (MoveSequence) jumpIterator.next();
                CheckersState branch = state.copy();
                applySequence(this, branch, seq, false, 4, null);
                if (branch.score > bestScore) {
                    bestScore = branch.score;
                    selection = seq;
                }
            }
        } else {
            int index = 0;

            for (int count = state.player1Moves.size(); index < count; ++index) {
                CheckersState branch = state.copy();
                MoveSequence candidate = state.player1Moves.get(index);
                applySequence(this, branch, candidate, false, 4, null);
                if (branch.score > bestScore) {
                    bestScore = branch.score;
                    // The winning step is wrapped in a new MoveSequence that shares the same move
                    // list.
                    selection = new MoveSequence(state.player1Moves.get(index).getMoveList());
                }
            }
        }

        return selection;
    }


    /**
     * Mirror of selectPlayer1Move for player 2, keeping the lowest score because negative scores
     * favour player 2; starting at 5000 lets any real score replace the empty default.
     */
    public final MoveSequence nextCpuSequence(CheckersState state) {
        int bestScore = 5000;
        MoveSequence selection = new MoveSequence(new ArrayList<>());
        if (state.player2Jumps.size() > 0) {
            Iterator jumpIterator = state.player2Jumps.iterator();

            while (jumpIterator.hasNext()) {
                MoveSequence seq = (MoveSequence) jumpIterator.next();
                CheckersState branch = state.copy();
                applySequence(this, branch, seq, false, 4, null);
                if (branch.score < bestScore) {
                    bestScore = branch.score;
                    selection = seq;
                }
            }
        } else {
            int index = 0;

            for (int count = state.player2Moves.size(); index < count; ++index) {
                CheckersState branch = state.copy();
                MoveSequence candidate = state.player2Moves.get(index);
                applySequence(this, branch, candidate, false, 4, null);
                if (branch.score < bestScore) {
                    bestScore = branch.score;
                    selection = state.player2Moves.get(index);
                }
            }
        }

        return selection;
    }





    /**
     * These getters return the live lists, which the next updateMoves clears and refills.
     */
    public final ArrayList<MoveSequence> getPlayer2Moves() {
        return this.player2Moves;
    }

    public final ArrayList<MoveSequence> getPlayer1Jumps() {
        return this.player1Jumps;
    }

    public final ArrayList<MoveSequence> getPlayer2Jumps() {
        return this.player2Jumps;
    }

    public final PlayerSide getResult() {
        return this.result;
    }



    /**
     * The board rows are new arrays and the piece and king counts and captureMandatory carry over.
     * Move lists, score, result and draw counter start from their defaults.
     */
    public final CheckersState copy() {
        Integer[][] boardCopy = new Integer[boardSize][];
        for (int y = 0; y < boardCopy.length; ++y) {
            Integer[] row = new Integer[boardSize];
            for (int x = 0; x < row.length; ++x) {
                row[x] = 0;
            }
            boardCopy[y] = row;
        }

        for (int y = 0; y < boardSize; ++y) {
            for (int x = 0; x < boardSize; ++x) {
                boardCopy[y][x] = this.board[y][x];
            }
        }
        // The constructor keeps boardCopy itself, so the copy and the original never share rows.
        CheckersState copy = new CheckersState(player1Pieces, player2Pieces, player1Kings, player2Kings, boardCopy);
        // That constructor takes no capture flag, so without this line the copy would fall back to
        // mandatory capture.
        copy.captureMandatory = this.captureMandatory;
        return copy;
    }

    /**
     * Unlike copy, returns only the grid, always 8x8; Integer values are immutable, so copying
     * their references is enough.
     */
    public final Integer[][] copyBoard() {
        Integer[][] boardCopy = new Integer[8][8];
        for (int y = 0; y < 8; ++y) {
            for (int x = 0; x < 8; ++x) {
                boardCopy[y][x] = this.board[y][x];
            }
        }
        return boardCopy;
    }


    public final void setSequence(MoveSequence sequence) {
    }

    public final int getScore() {
        return this.score;
    }

    /**
     * Returns the live grid, so writing into it changes this state without rebuilding the lists or
     * the score.
     */
    public final Integer[][] getBoard() {
        return this.board;
    }

}

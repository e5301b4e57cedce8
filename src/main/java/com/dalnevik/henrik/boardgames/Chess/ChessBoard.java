/*
 * Models a chess position as an 8x8 grid of integer piece codes and derives from it each side's
 * move lists, check state, castling, en passant and the game result. A real move goes first
 * through updateCastlingRights, which must see the board before the move, and then through
 * applyMove. applyMove changes the grid and, unless it is a test move, sets lastMove, rebuilds
 * both move lists through updateMoveLists, and updates repetition history, draws and the result.
 * updateMoveLists collects each piece's moves through getPieceMoves and the pawn, knight, sliding
 * and king helpers, then marks each move valid or not by replaying it on a fresh copy in
 * isKingSafeAfter. Castling and en passant moves are appended afterwards; en passant moves are
 * first screened by isSafeMove, which plays the move fully on a copy.
 */
package com.dalnevik.henrik.boardgames.Chess;

import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.fourinarow.R;

import kotlin.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ChessBoard implements Serializable {

    /**
     * Set to 8 by both constructors, but many loops and bound checks below use the literals 7 and
     * 8, so changing this value alone does not resize the game.
     */
    private int boardSize;
    /**
     * Lowered by onPieceCaptured. When both counts reach 1, checkDrawByMaterial declares a draw.
     */
    private int whitePieceCount;
    private int blackPieceCount;
    /**
     * Indexed [row][column]. 0 is an empty square, 1 and 2 are the white and black pawns, and 10
     * to 14 and 20 to 24 are the white and black pieces in the same order, with 14 and 24 the
     * kings. Row 0 holds black's back rank and row 7 holds white's, so white advances towards
     * lower rows.
     */
    private Integer[][] board;
    /**
     * Null while the game runs. checkRepetitionDraw or checkDrawByMaterial set it to DRAW.
     * updateResult sets PLAYER1 when white's move leaves black without a valid move, and PLAYER2
     * in the mirror case.
     */
    private PlayerSide result;
    /**
     * The last real move, read by updateMoveLists to offer en passant. The constructor placeholder
     * has equal from and to squares, so lastMoveWasDoubleStep is false for it.
     */
    private Move lastMove;
    /**
     * Newest-first lists of at most six moves per side, filled by addToHistory and emptied on any
     * capture. checkRepetitionDraw compares their destination squares.
     */
    private List<Move> whiteHistory;
    private List<Move> blackHistory;
    /**
     * Every move found for each side on the current board, each with its own validity flag,
     * rebuilt from scratch by updateMoveLists. Moves that would leave the own king attacked stay
     * in the list but are marked invalid.
     */
    private ArrayList<Move> whiteMoves;
    private ArrayList<Move> blackMoves;
    /**
     * Row and column of a king that an opposing move can land on, or null when no king is
     * reachable. updateMoveLists resets and recomputes it.
     */
    private Pair<Integer, Integer> checkPosition;
    /**
     * Each flag is set by updateCastlingRights when a move starts from that rook's corner, and
     * nothing here sets it back to false. A set flag blocks that castling in updateMoveLists.
     */
    private boolean whiteKingsideRookMoved;
    private boolean whiteQueensideRookMoved;
    private boolean blackKingsideRookMoved;
    private boolean blackQueensideRookMoved;
    /**
     * Set by updateCastlingRights for a king move. A set flag blocks both castlings of that side.
     */
    private boolean whiteKingMoved;
    private boolean blackKingMoved;
    /**
     * True when an opposing move can land on that king. Recomputed by updateMoveLists and read by
     * checkDrawByMaterial and isSafeMove.
     */
    private boolean whiteInCheck;
    private boolean blackInCheck;
    /**
     * Raised in applyMove each time a pawn of that colour reaches the far row.
     */
    private int whitePromotions;
    private int blackPromotions;

    /**
     * Builds an all-empty grid; resetBoard then places the pieces. The placeholder last move keeps
     * the en passant lookup in updateMoveLists on a valid square before any real move exists.
     */
    public ChessBoard() {
        boardSize = 8;
        whitePieceCount = 16;
        blackPieceCount = 16;
        board = new Integer[boardSize][boardSize];

        for(int i = 0; i < boardSize; i++){
            for (int j = 0; j < boardSize; j++) {
                board[i][j] = 0;
            }
        }

        lastMove = new Move(1, 1, 1, 1, false);
        whiteHistory = new ArrayList<>();
        blackHistory = new ArrayList<>();
        whiteMoves = new ArrayList<>();
        blackMoves = new ArrayList<>();
    }

    /**
     * Used by copy. The given array is kept as is, and latestMove and checkPosition are shared as
     * the same objects. Histories start empty, every castling, king-moved and check flag is false,
     * and result is null, so the new board carries only the grid, piece counts, last move and
     * check position.
     */
    public ChessBoard(int whitePieceCount, int blackPieceCount, Integer[][] board, Move latestMove, Pair<Integer, Integer> checkPosition) {
        boardSize = 8;
        this.whitePieceCount = 16;
        this.blackPieceCount = 16;
        this.board = new Integer[boardSize][boardSize];
        lastMove = new Move(1, 1, 1, 1, false);
        whiteHistory = new ArrayList<>();
        blackHistory = new ArrayList<>();
        whiteMoves = new ArrayList<>();
        blackMoves = new ArrayList<>();

        this.whitePieceCount = whitePieceCount;
        this.blackPieceCount = blackPieceCount;
        this.board = board;
        this.lastMove = latestMove;
        this.checkPosition = checkPosition;
    }

    /**
     * Writes black pawns into row 1, white pawns into row 6 and both back ranks, with the queen on
     * column 3 and the king on column 4. These are the squares updateCastlingRights and
     * updateMoveLists expect for castling. Rows 2 to 5 are not written, so they keep whatever the
     * grid held; on a new board they are all 0.
     */
    public void resetBoard(){
        for(int i = 0; i < boardSize; i++){
            for (int j = 0; j < boardSize; j++) {
                if(i == 1){
                    board[i][j] = 2;
                }else if( i == boardSize - 2){
                    board[i][j] = 1;
                }
            }
        }

        setCell(boardSize - 1, 0, 10);
        setCell(boardSize - 1, 1, 11);
        setCell(boardSize - 1, 2, 12);
        setCell(boardSize - 1, 3, 13);
        setCell(boardSize - 1, 4, 14);
        setCell(boardSize - 1, 5, 12);
        setCell(boardSize - 1, 6, 11);
        setCell(boardSize - 1, 7, 10);
        setCell(0, 0, 20);
        setCell(0, 1, 21);
        setCell(0, 2, 22);
        setCell(0, 3, 23);
        setCell(0, 4, 24);
        setCell(0, 5, 22);
        setCell(0, 6, 21);
        setCell(0, 7, 20);

        // Builds both move lists so they exist before the first move. The placeholder lastMove
        // points at board[1][1], which is now a black pawn, but its row distance is 0, so no en
        // passant move is added.
        updateMoveLists();
    }

    public void setCell(int i, int j, int piece){
        board[i][j] = piece;
    }

    /**
     * Returns the live grid. Writing through it changes this board without rebuilding the move
     * lists or check flags.
     */
    public Integer[][] getBoard() {
        return board;
    }

    public Pair<Integer, Integer> getCheckPosition() {
        return checkPosition;
    }

    /**
     * Returns the live list, which updateMoveLists clears and refills on every real move.
     */
    public ArrayList<Move> getWhiteMoves(){
        return whiteMoves;
    }

    public ArrayList<Move> getBlackMoves(){
        return blackMoves;
    }

    public boolean isWhiteInCheck() {
        return whiteInCheck;
    }

    public boolean isBlackInCheck() {
        return blackInCheck;
    }

    public boolean isBlackKingsideRookMoved() {
        return blackKingsideRookMoved;
    }

    public boolean isBlackQueensideRookMoved() {
        return blackQueensideRookMoved;
    }

    public PlayerSide getResult() {
        return result;
    }

    /**
     * Compares rows only. A pawn going from row 6 to row 4 gives an absolute difference of 2. The
     * piece is not looked at, so updateMoveLists checks isPawn before calling this.
     */
    public boolean lastMoveWasDoubleStep(){
        return Math.abs(lastMove.getToY() - lastMove.getFromY()) == 2;
    }

    /**
     * Any code that is not white, including 0, lowers the black count.
     */
    public final void onPieceCaptured(int piece) {
        if (isWhitePiece(piece)) whitePieceCount--;
        else blackPieceCount--;
    }

    public final boolean isPawn(final int piece){
        return piece == 1 || piece == 2;
    }

    //An empty style id selects the default piece set, any other id the retro set
    public final int getPieceDrawable(int piece, String styleId){
        // Codes without a case, such as 0 for an empty square, return the transparent colour
        // resource and never read styleId. For piece codes, styleId must not be null, since equals
        // is called on it.
        switch(piece){
            case 1:
                return styleId.equals("") ? R.drawable.ic_white_pawn : R.drawable.ic_white_pawn_retro2;
            case 2:
                return styleId.equals("") ? R.drawable.ic_black_pawn : R.drawable.ic_black_pawn_retro2;
            case 10:
                return styleId.equals("") ? R.drawable.ic_white_tower : R.drawable.ic_white_tower_retro2;
            case 11:
                return styleId.equals("") ? R.drawable.ic_white_horse : R.drawable.ic_white_horse_retro2;
            case 12:
                return styleId.equals("") ? R.drawable.ic_white_runner : R.drawable.ic_white_runner_retro2;
            case 13:
                return styleId.equals("") ? R.drawable.ic_white_queen : R.drawable.ic_white_queen_retro2;
            case 14:
                return styleId.equals("") ? R.drawable.ic_white_king : R.drawable.ic_white_king_retro;
            case 20:
                return styleId.equals("") ? R.drawable.ic_black_tower : R.drawable.ic_black_tower_retro2;
            case 21:
                return styleId.equals("") ? R.drawable.ic_black_horse : R.drawable.ic_black_horse_retro2;
            case 22:
                return styleId.equals("") ? R.drawable.ic_black_runner : R.drawable.ic_black_runner_retro2;
            case 23:
                return styleId.equals("") ? R.drawable.ic_black_queen : R.drawable.ic_black_queen_retro2;
            case 24:
                return styleId.equals("") ? R.drawable.ic_black_king : R.drawable.ic_black_king_retro;
            default:
                return R.color.transparent;
        }
    }

    //CHECK IF KING OR ROOK HAS BEEN MOVED
    public final void updateCastlingRights(Move move) {
        // The moving piece is read from the from-square, so this must run before applyMove clears
        // that square. The else-if chain sets at most one rook flag per call, keyed only on the
        // corner the move starts from.
        if(!whiteQueensideRookMoved && move.getFromY() == 7 && move.getFromX() == 0){
            whiteQueensideRookMoved = true;

        }else if(!whiteKingsideRookMoved && move.getFromY() == 7 && move.getFromX() == 7){
            whiteKingsideRookMoved = true;

        }else if(!blackQueensideRookMoved && move.getFromY() == 0 && move.getFromX() == 0){
            blackQueensideRookMoved = true;

        }else if(!blackKingsideRookMoved && move.getFromY() == 0 && move.getFromX() == 7){
            blackKingsideRookMoved = true;
        }

        // A king leaving column 4 for column 2 or 6 is castling, so the rook jumps from its corner
        // to the square the king passes over; for example, black's rook goes from (0,0) to (0,3).
        // applyMove moves the king itself afterwards.
        if(board[move.getFromY()][move.getFromX()] == 24 && move.getFromX() == 4 && move.getToX() == 2){
            setCell(0, 0, 0);
            setCell(0, 3, 20);

        }else if(board[move.getFromY()][move.getFromX()] == 24 && move.getFromX() == 4 && move.getToX() == 6){
            setCell(0, 7, 0);
            setCell(0, 5, 20);

        }else if(board[move.getFromY()][move.getFromX()] == 14 && move.getFromX() == 4 && move.getToX() == 6){
            setCell(7, 7, 0);
            setCell(7, 5, 10);

        }else if(board[move.getFromY()][move.getFromX()] == 14 && move.getFromX() == 4 && move.getToX() == 2) {
            setCell(7, 0, 0);
            setCell(7, 3, 10);

        }else if (board[move.getFromY()][move.getFromX()] == 14){
            whiteKingMoved = true;

        }else if (board[move.getFromY()][move.getFromX()] == 24){
            blackKingMoved = true;

        }

        //Check for en passant
        if(isPawn(board[move.getFromY()][move.getFromX()])) {
            // A pawn moving sideways onto an empty square can only be capturing en passant, so the
            // passed pawn behind the target is captured: one row greater for white, one row smaller
            // for black. This relies on the target still being empty, that is, on the move not yet
            // being applied.
            if(isWhitePiece(board[move.getFromY()][move.getFromX()])){
                // Example: a white pawn at (3,4) moving to an empty (2,5) removes the black pawn
                // at (3,5). Histories are cleared because a capture cannot be repeated. applyMove
                // never counts this capture, since its target square is empty.
                if(move.getFromX() != move.getToX() && board[move.getToY()][move.getToX()] == 0) {
                    onPieceCaptured(board[move.getToY() + 1][move.getToX()]);
                    whiteHistory.clear();
                    blackHistory.clear();
                    board[move.getToY() + 1][move.getToX()] = 0;
                }
            }else{
                if(move.getFromX() != move.getToX() && board[move.getToY()][move.getToX()] == 0) {
                    onPieceCaptured(board[move.getToY() - 1][move.getToX()]);
                    whiteHistory.clear();
                    blackHistory.clear();
                    board[move.getToY() - 1][move.getToX()] = 0;
                }
            }

        }
    }

    //USED FOR THREEFOLD REPETITION DRAW
    public final void checkRepetitionDraw(){
        // Histories are stored newest first. A side is repeating when its moves 0, 2 and 4 end on
        // one square and its moves 1, 3 and 5 end on another, as when a knight shuttles between
        // two squares. Only destination squares are compared, not origins or pieces.
        boolean whiteRepetition = false;
        boolean blackRepetition = false;

        // With fewer than six stored moves, that side's repetition flag stays false.
        if(whiteHistory.size() > 5) {

            int col1 = whiteHistory.get(0).getToX();
            int row1 = whiteHistory.get(0).getToY();
            int col2 = whiteHistory.get(1).getToX();
            int row2 = whiteHistory.get(1).getToY();

            whiteRepetition = (whiteHistory.get(2).getToX() == col1
                    && whiteHistory.get(4).getToX() == col1
                    && whiteHistory.get(2).getToY() == row1
                    && whiteHistory.get(4).getToY() == row1
                    && whiteHistory.get(3).getToX() == col2
                    && whiteHistory.get(5).getToX() == col2
                    && whiteHistory.get(3).getToY() == row2
                    && whiteHistory.get(5).getToY() == row2);
        }

        if(blackHistory.size() > 5){ //The black loop

            int col1 = blackHistory.get(0).getToX();
            int row1 = blackHistory.get(0).getToY();
            int col2 = blackHistory.get(1).getToX();
            int row2 = blackHistory.get(1).getToY();

            blackRepetition = (blackHistory.get(2).getToX() == col1
                    && blackHistory.get(4).getToX() == col1
                    && blackHistory.get(2).getToY() == row1
                    && blackHistory.get(4).getToY() == row1
                    && blackHistory.get(3).getToX() == col2
                    && blackHistory.get(5).getToX() == col2
                    && blackHistory.get(3).getToY() == row2
                    && blackHistory.get(5).getToY() == row2);
        }

        // Both sides must be repeating. One side shuffling alone leaves result unchanged.
        if(whiteRepetition && blackRepetition){
            result = PlayerSide.DRAW;
        }
    }

    //USED FOR THREEFOLD REPETITION DRAW
    public void addToHistory(Move move, int piece){
        // Inserting at index 0 and dropping index 6 keeps the six newest moves, newest first,
        // which is the order checkRepetitionDraw expects. The piece code picks the list, and any
        // non-white code, including 0, goes to black.
        if(isWhitePiece(piece)){
            whiteHistory.add(0, move);
            if(whiteHistory.size() > 6)
                whiteHistory.remove(6);
        }else{
            blackHistory.add(0, move);
            if(blackHistory.size() > 6)
                blackHistory.remove(6);
        }
    }

    //Update the arraylists
    public final void updateMoveLists(){
        //Clear old moves
        whiteMoves.clear();
        // Check flags and checkPosition are derived from scratch below. Resetting them here keeps
        // an old check from surviving a move that ended it.
        blackMoves.clear();
        whiteInCheck = false;
        blackInCheck = false;
        checkPosition = null;



        //Iterate through every piece
        for(int row = 0; row < boardSize; row++){
            for(int col = 0; col < boardSize; col++){

                //Select piece
                int piece = board[row][col];

                // Moves are generated for both colours on every call, whichever side is to move,
                // because check detection and castling need the opposing list.
                if(isWhitePiece(piece)){ //Check if the piece is white

                    //Save every move when it's white's turn
                    for(Move item:getPieceMoves(row, col)) {
                        // A fresh copy is needed for each move, because isKingSafeAfter writes the
                        // move into the board it receives.
                        ChessBoard boardCopy = copy();
                        item.setValid(isKingSafeAfter(boardCopy, item, true));
                        whiteMoves.add(item);

                        //Will my move put black in check?
                        if (!blackInCheck && board[item.getToY()][item.getToX()] == 24) {
                            blackInCheck = true;
                            checkPosition = new Pair<>(item.getToY(), item.getToX());
                        }
                    }

                }else if(isBlackPiece(piece)){

                    //Save every move when it's black's turn
                    for(Move item:getPieceMoves(row, col)) {
                        ChessBoard boardCopy = copy();
                        item.setValid(isKingSafeAfter(boardCopy, item, false));
                        blackMoves.add(item);

                        //Will my move put white in check?
                        if (!whiteInCheck && board[item.getToY()][item.getToX()] == 14) {
                            whiteInCheck = true;
                            checkPosition = new Pair<>(item.getToY(), item.getToX());
                        }
                    }
                }
            }
        }

        //White left castling
        if (!whiteInCheck && !whiteQueensideRookMoved && !whiteKingMoved &&
                board[7][4] == 14 && board[7][0] == 10 && board[7][1] == 0 && board[7][2] == 0 && board[7][3] == 0 ){

            // Any move in the opposing list counts here, valid or not, including plain pawn steps.
            // A square any such move could land on blocks the castling.
            if(blackMoves.stream().noneMatch(item -> ((item.getToY() == 7 && item.getToX() == 3)
                    || (item.getToY() == 7 && item.getToX() == 2)
                    || (item.getToY() == 7 && item.getToX() == 1)))) {
                // Castling moves skip isKingSafeAfter and are built with true as the last
                // argument. applyMove moves only the king, and updateCastlingRights moves the
                // rook.
                whiteMoves.add(new Move(7, 4, 7, 2, true));
            }
        }

        //White right castling
        if(!whiteInCheck && !whiteKingsideRookMoved && !whiteKingMoved &&
                board[7][4] == 14 && board[7][5] == 0 && board[7][6] == 0 && board[7][7] == 10){

            if(blackMoves.stream().noneMatch(item -> ((item.getToY() == 7 && item.getToX() == 5)
                    || (item.getToY() == 7 && item.getToX() == 6)))) {
                whiteMoves.add(new Move(7, 4, 7, 6, true));
            }
        }

        //Black left castling
        if(!blackInCheck && !blackKingsideRookMoved && !blackKingMoved &&
                board[0][4] == 24 && board[0][5] == 0 && board[0][6] == 0 && board[0][7] == 20){

            if(whiteMoves.stream().noneMatch(item -> ((item.getToY() == 0 && item.getToX() == 5)
                    || (item.getToY() == 0 && item.getToX() == 6)))) {
                blackMoves.add(new Move(0, 4, 0, 6, true));
            }
        }

        //Black right castling
        if(!blackInCheck && !blackQueensideRookMoved && !blackKingMoved &&
                board[0][4] == 24 && board[0][3] == 0 && board[0][2] == 0 && board[0][1] == 0 && board[0][0] == 20){

            if(whiteMoves.stream().noneMatch(item -> ((item.getToY() == 0 && item.getToX() == 3)
                    || (item.getToY() == 0 && item.getToX() == 1)
                    || (item.getToY() == 0 && item.getToX() == 2)))) {
                blackMoves.add(new Move(0, 4, 0, 2, true));
            }
        }

        //Check if a pawn can capture en passant after the last double step
        int piece = board[lastMove.getToY()][lastMove.getToX()];
        if (isPawn(piece) && lastMoveWasDoubleStep()) {
            // A white pawn that just moved two rows can be taken by a black pawn beside it, which
            // steps one row down, behind it. Example: a white pawn going from (6,4) to (4,4), with
            // a black pawn at (4,3), gives the move (4,3) to (5,4).
            if(isWhitePiece(piece)) {
                if (lastMove.getToX() > 0 && board[lastMove.getToY()][lastMove.getToX() - 1] == 2) {
                    Move tempMove = new Move(lastMove.getToY(), lastMove.getToX() - 1, lastMove.getToY() + 1, lastMove.getToX(), true);
                    // isSafeMove plays the capture on a copy. The copy's updateMoveLists does not
                    // come back here, because the en passant move spans one row, not two.
                    if (isSafeMove(tempMove)) {
                        blackMoves.add(tempMove);
                    }
                }
                // The right-hand neighbour needs a column below 7 so the index stays inside the
                // grid.
                if (lastMove.getToX() < 7 && board[lastMove.getToY()][lastMove.getToX() + 1] == 2) {
                    Move tempMove = (new Move(lastMove.getToY(), lastMove.getToX() + 1, lastMove.getToY() + 1, lastMove.getToX(), true));
                    if (isSafeMove(tempMove)) {
                        blackMoves.add(tempMove);
                    }
                }
            }else{
                // Mirror case: a black pawn that moved from row 1 to row 3 can be taken by a white
                // pawn beside it, which moves up to row 2.
                if (lastMove.getToX() > 0 && board[lastMove.getToY()][lastMove.getToX() - 1] == 1) {
                    Move tempMove = new Move(lastMove.getToY(), lastMove.getToX() - 1, lastMove.getToY() - 1, lastMove.getToX(), true);
                    if (isSafeMove(tempMove)) {
                        whiteMoves.add(tempMove);
                    }
                }
                if (lastMove.getToX() < 7 && board[lastMove.getToY()][lastMove.getToX() + 1] == 1) {
                    Move tempMove = (new Move(lastMove.getToY(), lastMove.getToX() + 1, lastMove.getToY() - 1, lastMove.getToX(), true));
                    if (isSafeMove(tempMove)) {
                        whiteMoves.add(tempMove);
                    }
                }

            }
        }
    }

    /**
     * Moves the piece in the grid, counting the capture and clearing both histories when the
     * target square is occupied. With testMove true, nothing else changes. Otherwise lastMove is
     * set before updateMoveLists runs, because that method needs it for en passant.
     */
    public void applyMove(Move move, boolean testMove, Integer promoType) {
        int fromRow = move.getFromY(), fromCol = move.getFromX();
        int toRow = move.getToY(), toCol = move.getToX();
        int movingPiece = board[fromRow][fromCol];
        boolean pieceCaptured = false;

        // Only a piece on the target square counts here. An en passant target is empty, and
        // updateCastlingRights removes that pawn instead.
        if(isWhitePiece(board[toRow][toCol]) || isBlackPiece(board[toRow][toCol])){
            onPieceCaptured(board[toRow][toCol]);

            blackHistory.clear(); // An irreversible move has been made
            whiteHistory.clear();
            pieceCaptured = true;
        }

        board[fromRow][fromCol] = 0;

        // A white pawn reaching row 0, or a black pawn reaching row 7, is replaced by promoType, a
        // piece code chosen by the caller. The promotion counter of that colour rises either way.
        if (toRow == 0 && movingPiece == 1) {
            if (promoType != null)
                board[toRow][toCol] = promoType;

            whitePromotions++;
        } else if (toRow == 7 && movingPiece == 2) {
            if (promoType != null)
                board[toRow][toCol] = promoType;

            blackPromotions++;
        } else {
            board[toRow][toCol] = movingPiece;
        }

        if (!testMove) {
            lastMove = move;

            // The draw and result checks below read the rebuilt lists and check flags, so this
            // call must come first.
            this.updateMoveLists();

            // After a capture the histories were just cleared, so the capturing move is not stored
            // and repetition is not checked.
            if(!pieceCaptured) {
                this.addToHistory(move, movingPiece);
                this.checkRepetitionDraw();
            }

            // The draw check runs before updateResult, which sets a winner only while result is
            // still null. Example: white moves and black has no valid move. If black is not in
            // check, checkDrawByMaterial sets DRAW; if black is in check, it returns early and
            // updateResult sets PLAYER1.
            this.checkDrawByMaterial(movingPiece);
            this.updateResult(movingPiece);
        }
    }

    //If the player is trying to make a move, do a virtual move to see if the king would be safe before selecting the move to which to go to
    public final boolean isSafeMove(Move move) {
        // The mover's colour is read from this board before the move. The whole move, including
        // the list rebuild, is then played on a copy, and the move is rejected when the mover's
        // own king is in check there. An empty from-square returns true.
        if(isWhitePiece(board[move.getFromY()][move.getFromX()])) {
            ChessBoard boardCopy = copy();
            boardCopy.applyMove(move, false, null);
            if (boardCopy.whiteInCheck)
                return false;
        }else if(isBlackPiece(board[move.getFromY()][move.getFromX()])){
            ChessBoard boardCopy = copy();
            boardCopy.applyMove(move, false, null);
            if (boardCopy.blackInCheck)
                return false;
        }
        return true;
    }

    //Check whether the own king is safe after the move has been made on the given board copy
    public final boolean isKingSafeAfter(ChessBoard boardCopy, Move move, boolean white) {
        //Perform the move on the new board
        int fromRow = move.getFromY(), fromCol = move.getFromX();
        int toRow = move.getToY(), toCol = move.getToX();

        int movingPiece = boardCopy.board[fromRow][fromCol];
        boardCopy.board[fromRow][fromCol] = 0;
        boardCopy.board[toRow][toCol] = movingPiece;

        // Check whether any opposing piece can reach the king
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                if((white && boardCopy.isBlackPiece(boardCopy.board[i][j]))){
                    for (Move move1 : boardCopy.getPieceMoves(i, j)) {
                        if(boardCopy.board[move1.getToY()][move1.getToX()] == 14){
                            return false;
                        }
                    }

                }else if(!white && boardCopy.isWhitePiece(boardCopy.board[i][j])){
                    for (Move move1 : boardCopy.getPieceMoves(i, j)) {
                        if(boardCopy.board[move1.getToY()][move1.getToX()] == 24){
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Called with the piece that just moved, so the opposing colour is the side to move next.
     */
    public void checkDrawByMaterial(int piece){
        // A side in check with no valid move is checkmated, not drawn, so any check leaves the
        // decision to updateResult.
        if(whiteInCheck || blackInCheck){
            return;
        }

        // Draw when the side to move next has no valid move, or when each side has exactly one
        // piece left, that is, king against king.
        if( (isWhitePiece(piece) && blackMoves.stream().noneMatch(Move::isValid)) ||
            (isBlackPiece(piece) && whiteMoves.stream().noneMatch(Move::isValid)) ||
            whitePieceCount == 1 && blackPieceCount == 1)
        {
            result = PlayerSide.DRAW;
        }
    }

    public void updateResult(int piece){

        //Decide the winner when the opponent has no valid move left
        if(result == null) {
            // PLAYER2 wins when black has just moved and white has no valid move left; PLAYER1
            // wins in the mirror case. checkDrawByMaterial has already turned the cases with no
            // check into a draw, so only checkmate reaches here with result still null.
            if (isBlackPiece(piece) && whiteMoves.stream().noneMatch(Move::isValid)) {
                result = PlayerSide.PLAYER2;
            } else if (isWhitePiece(piece) && blackMoves.stream().noneMatch(Move::isValid)) {
                result = PlayerSide.PLAYER1;
            }
        }
    }

    // region Move logic ================================================================================================================

    public final boolean canCaptureUpLeft(int row, int col) {
        // White pawns capture towards lower rows and black pawns towards higher rows. Each helper
        // checks the colour of the piece on (row, col), not whether it is a pawn, and checks the
        // bounds so the diagonal index stays inside the grid.
        return row > 0 && col > 0 && isWhitePiece(board[row][col]) && isBlackPiece(board[row - 1][col - 1]);
    }

    public final boolean canCaptureUpRight(int row, int col) {
        return row > 0 && col < boardSize - 1 && isWhitePiece(board[row][col]) && isBlackPiece(board[row - 1][col + 1]);
    }

    public final boolean canCaptureDownLeft(int row, int col) {
        return row < boardSize - 1 && col > 0 && isBlackPiece(board[row][col]) && isWhitePiece(board[row + 1][col - 1]);
    }

    public final boolean canCaptureDownRight(int row, int col) {
        return row < boardSize - 1 && col < boardSize - 1 && isBlackPiece(board[row][col]) && isWhitePiece(board[row + 1][col + 1]);
    }

    public final boolean canStepUp(int row, int col) {
        // A forward step needs an empty square; any piece there, of either colour, blocks it.
        return row > 0 && isWhitePiece(board[row][col]) && board[row - 1][col] == 0;
    }

    public final boolean canStepDown(int row, int col) {
        return row < boardSize - 1 && isBlackPiece(board[row][col]) && board[row + 1][col] == 0;
    }

    public final boolean canDoubleStepUp(int row, int col) {
        // Allowed only from the starting row, 6 for white and 1 for black, and only when both
        // squares ahead are empty.
        return  row == 6 && isWhitePiece(board[row][col]) && board[row - 1][col] == 0 && board[row - 2][col] == 0;
    }

    public final boolean canDoubleStepDown(int row, int col) {
        return row == 1 && isBlackPiece(board[row][col]) && board[row + 1][col] == 0 && board[row + 2][col] == 0;
    }

    public final boolean canMoveKnightUpRight(int row, int col) {
        // Each knight helper allows the target when it is empty or holds an opposing piece. The
        // bounds keep both offsets inside the grid: here row > 1 allows row - 2, and col < 7
        // allows col + 1.
        return row > 1 && col < (boardSize - 1) && ((isWhitePiece(board[row][col]) && !isWhitePiece(board[row - 2][col + 1])) || (isBlackPiece(board[row][col]) && !isBlackPiece(board[row - 2][col + 1])));
    }

    public final boolean canMoveKnightUpLeft(int row, int col) {
        return row > 1 && col > 0 && ((isWhitePiece(board[row][col]) && !isWhitePiece(board[row - 2][col - 1])) || (isBlackPiece(board[row][col]) && !isBlackPiece(board[row - 2][col - 1])));
    }

    public final boolean canMoveKnightDownRight(int row, int col) {
        return row < (boardSize - 2) && col < (boardSize - 1) && ((isWhitePiece(board[row][col]) && !isWhitePiece(board[row + 2][col + 1])) || (isBlackPiece(board[row][col]) && !isBlackPiece(board[row + 2][col + 1])));
    }

    public final boolean canMoveKnightDownLeft(int row, int col) {
        return row < (boardSize - 2) && col > 0 && ((isWhitePiece(board[row][col]) && !isWhitePiece(board[row + 2][col - 1])) || (isBlackPiece(board[row][col]) && !isBlackPiece(board[row + 2][col - 1])));
    }

    public final boolean canMoveKnightRightUp(int row, int col) {
        return row > 0 && col < (boardSize - 2) && ((isWhitePiece(board[row][col]) && !isWhitePiece(board[row - 1][col + 2])) || (isBlackPiece(board[row][col]) && !isBlackPiece(board[row - 1][col + 2])));
    }

    public final boolean canMoveKnightRightDown(int row, int col) {
        return row < (boardSize - 1) && col < (boardSize - 2) && ((isWhitePiece(board[row][col]) && !isWhitePiece(board[row + 1][col + 2])) || (isBlackPiece(board[row][col]) && !isBlackPiece(board[row + 1][col + 2])));
    }

    public final boolean canMoveKnightLeftUp(int row, int col) {
        return row > 0 && col > 1 && ((isWhitePiece(board[row][col]) && !isWhitePiece(board[row - 1][col - 2])) || (isBlackPiece(board[row][col]) && !isBlackPiece(board[row - 1][col - 2])));
    }

    public final boolean canMoveKnightLeftDown(int row, int col) {
        return row < (boardSize - 1) && col > 1 && ((isWhitePiece(board[row][col]) && !isWhitePiece(board[row + 1][col - 2])) || (isBlackPiece(board[row][col]) && !isBlackPiece(board[row + 1][col - 2])));
    }

    /**
     * 0 is neither white nor black, so empty squares fail both tests.
     */
    public final boolean isWhitePiece(int piece) {

        return (piece == 1 || piece == 10 || piece == 11 || piece == 12 || piece == 13 || piece == 14);
    }

    public final boolean isBlackPiece(int piece) {

        return (piece == 2 || piece == 20 || piece == 21 || piece == 22 || piece == 23 || piece == 24);
    }

    /**
     * Slides towards higher rows. If the first square holds an opposing piece, that capture is the
     * only move. Otherwise each empty square is added, and when the next square holds an opposing
     * piece it is added as a capture and the walk stops; an own piece or the edge ends the walk
     * without adding it. Example: a white rook at (4,0), with (5,0) and (6,0) empty and a black
     * piece at (7,0), yields (5,0), (6,0) and then the capture at (7,0).
     */
    public ArrayList<Move> getMovesRowIncreasing(int row, int col) {
        ArrayList<Move> moves = new ArrayList<>();
        int rowIt = row + 1;
        int piece = board[row][col];

        if((rowIt <= 7) && ((isWhitePiece(piece) && isBlackPiece(board[rowIt][col])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt][col])))){
            moves.add(new Move(row, col, rowIt, col, false));

        }else if(rowIt <= 7){

            while(rowIt <= 7 && board[rowIt][col] == 0){

                moves.add(new Move(row, col, rowIt, col, false));

                //If the piece can capture, get out of loop after adding move
                if(rowIt != 7 && ((isWhitePiece(piece) && isBlackPiece(board[rowIt + 1][col])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt + 1][col])))){
                    moves.add(new Move(row, col, rowIt + 1, col, false));
                    break;
                }
                rowIt++;
            }
        }

        return moves;
    }

    /**
     * Same walk towards lower rows. An own piece on the first square gives an empty list, because
     * the loop stops at once.
     */
    public ArrayList<Move> getMovesRowDecreasing(int row, int col) {
        ArrayList<Move> moves = new ArrayList<>();
        int rowIt = row - 1;
        int piece = board[row][col];

        if(rowIt >= 0 && ((isWhitePiece(piece) && isBlackPiece(board[rowIt][col])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt][col])))){
            moves.add(new Move(row, col, rowIt, col, false));

        }else if(rowIt >= 0){

            while(rowIt >= 0 && board[rowIt][col] == 0){

                moves.add(new Move(row, col, rowIt, col, false));

                //If the piece can capture, get out of loop after adding move
                if(rowIt != 0 && ((isWhitePiece(piece) && isBlackPiece(board[rowIt - 1][col])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt - 1][col])))){
                    moves.add(new Move(row, col, rowIt - 1, col, false));
                    break;
                }
                rowIt--;
            }
        }
        return moves;
    }

    /**
     * Same walk along the row towards higher columns.
     */
    public ArrayList<Move> getMovesColumnIncreasing(int row, int col) {
        ArrayList<Move> moves = new ArrayList<>();
        int colIt = col + 1;
        int piece = board[row][col];

        if((colIt <= 7) && ((isWhitePiece(piece) && isBlackPiece(board[row][colIt])) || (isBlackPiece(piece) && isWhitePiece(board[row][colIt])))){
            moves.add(new Move(row, col, row, colIt, false));

        }else if(colIt <= 7){

            while(colIt <= 7 && board[row][colIt] == 0){

                moves.add(new Move(row, col, row, colIt, false));

                //If the piece can capture, get out of loop after adding move
                if(colIt != 7 && ((isWhitePiece(piece) && isBlackPiece(board[row][colIt + 1])) || (isBlackPiece(piece) && isWhitePiece(board[row][colIt + 1])))){
                    moves.add(new Move(row, col, row, colIt + 1, false));
                    break;
                }
                colIt++;
            }
        }
        return moves;
    }

    /**
     * Same walk along the row towards lower columns.
     */
    public ArrayList<Move> getMovesColumnDecreasing(int row, int col) {
        ArrayList<Move> moves = new ArrayList<>();
        int colIt = col - 1;
        int piece = board[row][col];

        if(colIt >= 0 && ((isWhitePiece(piece) && isBlackPiece(board[row][colIt])) || (isBlackPiece(piece) && isWhitePiece(board[row][colIt])))){
            moves.add(new Move(row, col, row, colIt, false));

        }else if(colIt >= 0){

            while (colIt >= 0 && board[row][colIt] == 0) {

                moves.add(new Move(row, col, row, colIt, false));

                //If the piece can capture, get out of loop after adding move
                if(colIt != 0 && ((isWhitePiece(piece) && isBlackPiece(board[row][colIt - 1])) || (isBlackPiece(piece) && isWhitePiece(board[row][colIt - 1])))){
                    moves.add(new Move(row, col, row, colIt - 1, false));
                    break;
                }
                colIt--;
            }
        }
        return moves;
    }

    /**
     * Diagonal walk towards lower rows and columns. Both indices move together, and the capture
     * look-ahead needs room in both directions, so neither index may be 0.
     */
    public ArrayList<Move> getMovesRowDecreasingColumnDecreasing( int row, int col){
        ArrayList<Move> moves = new ArrayList<>();
        int piece = board[row][col];
        int rowIt = row - 1;
        int colIt = col - 1;

        if((rowIt >= 0 && colIt >= 0) && ((isWhitePiece(piece) && isBlackPiece(board[rowIt][colIt])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt][colIt])))) {
            moves.add(new Move(row, col, rowIt, colIt, false));

        } else if(rowIt >= 0 && colIt >= 0) {

            while(rowIt >= 0 && colIt >= 0 && board[rowIt][colIt] == 0) {
                moves.add(new Move(row, col, rowIt, colIt, false));

                //If the piece can capture, get out of loop after adding move
                if(rowIt != 0 && colIt != 0 && ((isWhitePiece(piece) && isBlackPiece(board[rowIt - 1][colIt - 1])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt - 1][colIt - 1])))){
                    moves.add(new Move(row, col, rowIt - 1, colIt - 1, false));
                    break;
                }
                rowIt--;
                colIt--;
            }
        }

        return moves;
    }

    /**
     * Diagonal walk towards lower rows and higher columns; the look-ahead needs row room above 0
     * and column room below 7.
     */
    public ArrayList<Move> getMovesRowDecreasingColumnIncreasing( int row, int col){
        ArrayList<Move> moves = new ArrayList<>();
        int rowIt = row - 1;
        int colIt = col + 1;
        int piece = board[row][col];

        if((rowIt >= 0 && colIt <= 7) && ((isWhitePiece(piece) && isBlackPiece(board[rowIt][colIt])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt][colIt])))) {
            moves.add(new Move(row, col, rowIt, colIt, false));

        } else if(rowIt >= 0 && colIt <= 7) {

            while(rowIt >= 0 && colIt <= 7 && board[rowIt][colIt] == 0) {
                moves.add(new Move(row, col, rowIt, colIt, false));

                //If the piece can capture, get out of loop after adding move
                if(rowIt != 0 && colIt != 7 && ((isWhitePiece(piece) && isBlackPiece(board[rowIt - 1][colIt + 1]))|| (isBlackPiece(piece) && isWhitePiece(board[rowIt - 1][colIt + 1])))){
                    moves.add(new Move(row, col, rowIt - 1, colIt + 1, false));
                    break;
                }
                rowIt--;
                colIt++;
            }
        }

        return moves;
    }

    /**
     * Diagonal walk towards higher rows and columns.
     */
    public ArrayList<Move> getMovesRowIncreasingColumnIncreasing( int row, int col){
        ArrayList<Move> moves = new ArrayList<>();
        int rowIt = row + 1;
        int colIt = col + 1;
        int piece = board[row][col];

        if((rowIt <= 7 && colIt <= 7) && ((isWhitePiece(piece) && isBlackPiece(board[rowIt][colIt])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt][colIt])))) {
            moves.add(new Move(row, col, rowIt, colIt, false));

        } else if(rowIt <= 7 && colIt <= 7) {

            while(rowIt <= 7 && colIt <= 7 && board[rowIt][colIt] == 0) {
                moves.add(new Move(row, col, rowIt, colIt, false));

                //If the piece can capture, get out of loop after adding move
                if(rowIt != 7 && colIt != 7 && ((isWhitePiece(piece) && isBlackPiece(board[rowIt + 1][colIt + 1])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt + 1][colIt + 1])))){
                    moves.add(new Move(row, col, rowIt + 1, colIt + 1, false));
                    break;
                }
                rowIt++;
                colIt++;
            }
        }

        return moves;
    }

    /**
     * Diagonal walk towards higher rows and lower columns.
     */
    public ArrayList<Move> getMovesRowIncreasingColumnDecreasing( int row, int col){
        ArrayList<Move> moves = new ArrayList<>();
        int rowIt = row + 1;
        int colIt = col - 1;
        int piece = board[row][col];

        if((rowIt <= 7 && colIt >= 0) && ((isWhitePiece(piece) && isBlackPiece(board[rowIt][colIt])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt][colIt])))) {
            moves.add(new Move(row, col, rowIt, colIt, false));

        } else if(rowIt <= 7 && colIt >= 0) {

            while(rowIt <= 7 && colIt >= 0 && board[rowIt][colIt] == 0) {
                moves.add(new Move(row, col, rowIt, colIt, false));

                //If the piece can capture, get out of loop after adding move
                if(rowIt != 7 && colIt != 0 && ((isWhitePiece(piece) && isBlackPiece(board[rowIt + 1][colIt - 1])) || (isBlackPiece(piece) && isWhitePiece(board[rowIt + 1][colIt - 1])))){
                    moves.add(new Move(row, col, rowIt + 1, colIt - 1, false));
                    break;
                }
                rowIt++;
                colIt--;
            }
        }

        return moves;
    }


    //Collect the moves of the piece at the given square, without checking the own king's safety
    public ArrayList<Move> getPieceMoves(int i, int j) {

        // Castling and en passant are not produced here; updateMoveLists adds them. Codes outside
        // the piece set, such as 0, give an empty list.
        ArrayList<Move> pieceMoves = new ArrayList<>();

        //If the piece is a pawn
        if(board[i][j] == 1 || board[i][j] == 2) {

            //Check if captures are available
            if (canCaptureDownRight(i, j))
                pieceMoves.add(new Move(i, j, i + 1, j + 1, false));
            // All four capture helpers are tried. Their colour checks leave white pawns only the
            // two upward captures and black pawns only the two downward ones.
            if (canCaptureUpLeft(i, j))
                pieceMoves.add(new Move(i, j, i - 1, j - 1, false));
            if (canCaptureUpRight(i, j))
                pieceMoves.add(new Move(i, j, i - 1, j + 1, false));
            if (canCaptureDownLeft(i, j))
                pieceMoves.add(new Move(i, j, i + 1, j - 1, false));

            //Moving or double moving
            if (canStepUp(i, j)) {
                pieceMoves.add(new Move(i, j, i - 1, j, false));
            }
            if (canStepDown(i, j)) {
                pieceMoves.add(new Move(i, j, i + 1, j, false));
            }
            // When both squares ahead are empty, the single and the double step are both added, so
            // a pawn on its starting row gets two forward moves.
            if(canDoubleStepUp(i, j)){
                pieceMoves.add(new Move(i, j, i - 2, j, false));
            }if(canDoubleStepDown(i, j)){
                pieceMoves.add(new Move(i, j, i + 2, j, false));
            }


            //If the piece is a knight
        }else if(board[i][j] == 11 || board[i][j] == 21){

            if(canMoveKnightUpLeft(i, j))
                pieceMoves.add(new Move(i, j, i-2, j-1, false));
            if (canMoveKnightUpRight(i, j))
                pieceMoves.add(new Move(i, j, i-2, j+1, false));
            if (canMoveKnightDownLeft(i, j))
                pieceMoves.add(new Move(i, j, i+2, j-1, false));
            if (canMoveKnightDownRight(i, j))
                pieceMoves.add(new Move(i, j, i+2, j+1, false));
            if(canMoveKnightRightUp(i, j))
                pieceMoves.add(new Move(i, j, i-1, j+2, false));
            if (canMoveKnightRightDown(i, j))
                pieceMoves.add(new Move(i, j, i+1, j+2, false));
            if (canMoveKnightLeftUp(i, j))
                pieceMoves.add(new Move(i, j, i-1, j-2, false));
            if (canMoveKnightLeftDown(i, j))
                pieceMoves.add(new Move(i, j, i+1, j-2, false));

            //If the piece is a tower
        }else if(board[i][j] == 10 || board[i][j] == 20){

            // Codes 10 and 20 get the four straight walks along rows and columns.
            pieceMoves.addAll(getMovesRowIncreasing(i, j));
            pieceMoves.addAll(getMovesRowDecreasing(i, j));
            pieceMoves.addAll(getMovesColumnDecreasing(i, j));
            pieceMoves.addAll(getMovesColumnIncreasing(i, j));

            //If the piece is a bishop
        }else if(board[i][j] == 12 || board[i][j] == 22){

            // Codes 12 and 22 get the four diagonal walks.
            pieceMoves.addAll(getMovesRowDecreasingColumnIncreasing(i, j));
            pieceMoves.addAll(getMovesRowDecreasingColumnDecreasing(i, j));
            pieceMoves.addAll(getMovesRowIncreasingColumnDecreasing(i, j));
            pieceMoves.addAll(getMovesRowIncreasingColumnIncreasing(i, j));

            //If the piece is a queen
        }else if(board[i][j] == 13 || board[i][j] == 23){

            // Codes 13 and 23 combine the diagonal and straight walks.
            pieceMoves.addAll(getMovesRowDecreasingColumnIncreasing(i, j));
            pieceMoves.addAll(getMovesRowDecreasingColumnDecreasing(i, j));
            pieceMoves.addAll(getMovesRowIncreasingColumnDecreasing(i, j));
            pieceMoves.addAll(getMovesRowIncreasingColumnIncreasing(i, j));
            pieceMoves.addAll(getMovesRowIncreasing(i, j));
            pieceMoves.addAll(getMovesRowDecreasing(i, j));
            pieceMoves.addAll(getMovesColumnDecreasing(i, j));
            pieceMoves.addAll(getMovesColumnIncreasing(i, j));

            //If the piece is a king
        }else if(board[i][j] == 14 || board[i][j] == 24){

            // Only one-square king moves come from here; castling is appended in updateMoveLists.
            pieceMoves.addAll(getKingMoves(i, j));
        }

        return  pieceMoves;
    }

    /**
     * Each of the eight neighbours is allowed when it is inside the grid and not held by a piece
     * of the king's colour. Whether that square is attacked is left to isKingSafeAfter.
     */
    public ArrayList<Move> getKingMoves(int i, int j) {
        ArrayList<Move> kingMoves = new ArrayList<>();

        if(i > 0 && ((isBlackPiece(board[i][j]) && !isBlackPiece(board[i - 1][j])) || (isWhitePiece(board[i][j]) && !isWhitePiece(board[i - 1][j]))))
            kingMoves.add(new Move(i, j, i - 1, j, false));

        if(i < 7 && ((isBlackPiece(board[i][j]) && !isBlackPiece(board[i + 1][j])) || (isWhitePiece(board[i][j]) && !isWhitePiece(board[i + 1][j]))))
            kingMoves.add(new Move(i, j, i + 1, j, false));

        if(j > 0 && ((isBlackPiece(board[i][j]) && !isBlackPiece(board[i][j - 1])) || (isWhitePiece(board[i][j]) && !isWhitePiece(board[i][j - 1]))))
            kingMoves.add(new Move(i, j, i, j - 1, false));

        if(j < 7 && ((isBlackPiece(board[i][j]) && !isBlackPiece(board[i][j + 1])) || (isWhitePiece(board[i][j]) && !isWhitePiece(board[i][j + 1]))))
            kingMoves.add(new Move(i, j, i, j + 1, false));

        if(i > 0 && j > 0 && ((isBlackPiece(board[i][j]) && !isBlackPiece(board[i - 1][j - 1])) || (isWhitePiece(board[i][j]) && !isWhitePiece(board[i - 1][j - 1]))))
            kingMoves.add(new Move(i, j, i - 1, j - 1, false));

        if(i > 0 && j < 7 && ((isBlackPiece(board[i][j]) && !isBlackPiece(board[i - 1][j + 1])) || (isWhitePiece(board[i][j]) && !isWhitePiece(board[i - 1][j + 1]))))
            kingMoves.add(new Move(i, j, i - 1, j + 1, false));

        if(i < 7 && j < 7 && ((isBlackPiece(board[i][j]) && !isBlackPiece(board[i + 1][j + 1])) || (isWhitePiece(board[i][j]) && !isWhitePiece(board[i + 1][j + 1]))))
            kingMoves.add(new Move(i, j, i + 1, j + 1, false));

        if(i < 7 && j > 0 && ((isBlackPiece(board[i][j]) && !isBlackPiece(board[i + 1][j - 1])) || (isWhitePiece(board[i][j]) && !isWhitePiece(board[i + 1][j - 1]))))
            kingMoves.add(new Move(i, j, i + 1, j - 1, false));

        return  kingMoves;
    }

    public boolean isDarkSquare(int row, int col){
        // A square is dark when the column is even and the row odd, or the column odd and the row
        // even. So (0,0) is light and (0,1) is dark.
        return col % 2 == 0 ? row % 2 != 0 : row % 2 == 0;
    }

    /**
     * Scans row by row and returns the first matching king as (row, column). With no such king it
     * returns (0, 0), which cannot be told apart from a king standing on that square.
     */
    public Pair<Integer, Integer> findKingPosition(boolean white){

        for(int i = 0; i < boardSize; i++){
            for (int j = 0; j < boardSize; j++){

                if (white) {
                    if (isWhitePiece(board[i][j]) && board[i][j] == 14) {
                        return new Pair<>(i, j);
                    }
                }else if(isBlackPiece(board[i][j]) && board[i][j] == 24){
                    return new Pair<>(i, j);
                }
            }
        }
        return new Pair<>(0, 0);
    }

    /**
     * Copies the grid cell by cell into a new array, so moves played on the copy leave this
     * board's grid alone. lastMove and checkPosition are passed as the same objects, and the
     * second constructor gives the copy empty histories and cleared flags.
     */
    public ChessBoard copy() {
        Integer[][] boardCopy = new Integer[8][8];
        for(int i = 0; i < boardSize; i++) {
            for(int j = 0; j < boardSize; j++) {
                boardCopy[i][j] = board[i][j];
            }
        }
        return new ChessBoard(whitePieceCount, blackPieceCount, boardCopy, lastMove, checkPosition);
    }

    /**
     * Returns only a cell-by-cell copy of the grid, without building a ChessBoard or its move
     * lists.
     */
    public Integer[][] copyBoard(){
        Integer[][] boardCopy = new Integer[8][8];

        for(int i = 0; i < 8; i++) {
            for(int j = 0; j < 8; j++) {
                boardCopy[i][j] = board[i][j];
            }
        }
        return boardCopy;
    }

    /**
     * Matches on the from and to squares only, so a move marked invalid in the list still counts
     * as present.
     */
    public final boolean hasBlackMove(Move testMove){
        return blackMoves.stream().anyMatch(move -> move.getFromY() == testMove.getFromY()
                && move.getFromX() == testMove.getFromX()
                && move.getToY() == testMove.getToY()
                && move.getToX() == testMove.getToX());
    }

}

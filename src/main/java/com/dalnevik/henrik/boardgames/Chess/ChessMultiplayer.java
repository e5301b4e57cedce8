package com.dalnevik.henrik.boardgames.Chess;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Chess for two players on one device, the board as white sees it. White is player 1 and moves
 * first; ChessBoard holds the rules. ChessCPU and ChessOnline are this screen with another
 * opponent.
 */
public class ChessMultiplayer extends ActivityGame {

    protected ChessBoard board = new ChessBoard();
    private ChessCaptureView captureView;
    private Pair<Integer, Integer> selected;
    private final ArrayList<Move> shownMoves = new ArrayList<>();
    private Move lastMove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFreshStart(savedInstanceState)) {
            setBoardSize(8);
            board.resetBoard();
            // Pieces and square colours below; the coordinate labels and move markers on top.
            createGrid((LinearLayout) findViewById(ViewIds.ll_background), 8, 8, (row, col) -> {
                onCellClick(row, col);
                return Unit.INSTANCE;
            }, this::squareBackground, null, null, 6, R.color.darkSquare, true, isTurnedForPlayer2());
            createAlphabetGrid((LinearLayout) findViewById(ViewIds.ll_rows), null, null, !isTurnedForPlayer2());
            captureView = new ChessCaptureView(this);
            captureView.setSkinType(getChessPieces());
            ((LinearLayout) findViewById(ViewIds.topContent)).addView(captureView);
            ((TopField) findViewById(ViewIds.topfield)).setTurn(true);
            setupPanels();
            redraw();
        }
    }

    @Override
    public void onBackPressed() {
        getQuitAction().invoke();
    }

    protected boolean isTurnedForPlayer2() {
        return false;
    }

    protected void setupPanels() {
        ((BottomField) findViewById(ViewIds.bottomfield)).setupButtons(getQuitAction(), null, null, getSettingsAction(false), null, null, null, null, null);
    }

    /** The settings dialog; a changed piece style redraws the board and the captured strip. */
    protected Function0<Unit> getSettingsAction(boolean difficulty) {
        return () -> {
            openSettingsDialog(true, false, difficulty, false, false, false, () -> {
                captureView.setSkinType(getChessPieces());
                redraw();
                return Unit.INSTANCE;
            }).invoke();
            return Unit.INSTANCE;
        };
    }

    private int squareBackground(int row, int col) {
        return board.isDarkSquare(row, col) ? R.drawable.background_cell_checkers_transparent : R.drawable.background_cell_checkers_white;
    }

    /** The marker layer is not turned for player 2, so its cells are counted from the other corner. */
    private ImageView getIndicator(int row, int col) {
        int viewRow = isTurnedForPlayer2() ? 7 - row : row;
        int viewCol = isTurnedForPlayer2() ? 7 - col : col;
        LinearLayout rowView = (LinearLayout) ((LinearLayout) findViewById(ViewIds.ll_rows)).getChildAt(viewRow);
        return ((ChessAlphabetView) rowView.getChildAt(viewCol)).getIndicator();
    }

    /** Draws pieces, the king in check, the selected piece, the last move, move markers and captures. */
    protected void redraw() {
        Pair<Integer, Integer> check = board.getCheckPosition();
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                ImageView cell = getCellImage(row, col);
                cell.setImageResource(board.getPieceDrawable(board.getBoard()[row][col], getChessPieces()));
                if (check != null && check.getFirst() == row && check.getSecond() == col) {
                    cell.setBackgroundResource(R.drawable.king_checked);
                } else if (selected != null && selected.getFirst() == row && selected.getSecond() == col) {
                    cell.setBackgroundResource(R.color.greenOpacity);
                } else if (lastMove != null && (lastMove.getFromY() == row && lastMove.getFromX() == col || lastMove.getToY() == row && lastMove.getToX() == col)) {
                    cell.setBackgroundResource(R.drawable.background_last_move);
                } else {
                    cell.setBackgroundResource(squareBackground(row, col));
                }
                getIndicator(row, col).setImageResource(R.color.transparent);
            }
        }
        for (Move move : shownMoves) {
            getIndicator(move.getToY(), move.getToX()).setImageResource(R.drawable.ic_indicator_valid);
        }
        captureView.updateCaptures(board);
    }

    /** Replaces the position (undo) and clears the marks. */
    protected void setBoard(ChessBoard newBoard) {
        board = newBoard;
        selected = null;
        shownMoves.clear();
        lastMove = null;
        redraw();
    }

    // A tap on a marked target plays it; a tap on a piece of the side to move shows its valid moves.
    private void onCellClick(int row, int col) {
        if (!getInputEnabled() || isGameOver()) {
            return;
        }
        for (Move move : shownMoves) {
            if (move.getToY() == row && move.getToX() == col) {
                play(move);
                return;
            }
        }
        shownMoves.clear();
        for (Move move : isFirstPlayer() ? board.getWhiteMoves() : board.getBlackMoves()) {
            if (move.isValid() && move.getFromY() == row && move.getFromX() == col) {
                shownMoves.add(move);
            }
        }
        selected = shownMoves.isEmpty() ? null : new Pair<>(row, col);
        redraw();
    }

    /** A pawn reaching the last rank is promoted to the piece chosen in the promotion dialog. */
    protected void play(Move move) {
        int piece = board.getBoard()[move.getFromY()][move.getFromX()];
        if (piece == 1 && move.getToY() == 0 || piece == 2 && move.getToY() == 7) {
            promote(move, piece == 1);
        } else {
            makeMove(move, null);
        }
    }

    protected void promote(Move move, boolean white) {
        showPromotionDialog(white, pieceCode -> {
            makeMove(move, pieceCode);
            return Unit.INSTANCE;
        }, getChessPieces());
    }

    /** The rook half of castling and the en-passant capture are done before the move itself. */
    protected void makeMove(Move move, Integer promotion) {
        board.updateCastlingRights(move);
        board.applyMove(move, false, promotion);
        selected = null;
        shownMoves.clear();
        lastMove = move;
        playSound("move");
        redraw();
        onMoveMade(move, promotion);
        PlayerSide result = board.getResult();
        if (result != null) {
            endGame(result);
            return;
        }
        setFirstPlayer(!isFirstPlayer());
        ((TopField) findViewById(ViewIds.topfield)).setTurn(isFirstPlayer());
        nextTurn();
    }

    protected void onMoveMade(Move move, Integer promotion) {
    }

    protected void nextTurn() {
    }

    protected void endGame(PlayerSide result) {
        endGameWithWinner(result);
    }
}

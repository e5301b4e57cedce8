/*
 * Runs an online two-player Reversi game on an 8x8 board held in the shared state field. Local
 * taps and remote moves both go through applyMove. applyMove animates the flipped pieces, updates
 * the board and records history. After 1050 ms it redraws the grid from state and calls
 * advanceTurn. advanceTurn either ends the game on a winner or enables input when it is the local
 * side's turn. state must be set before any method that reads it, or that method throws.
 */
package com.dalnevik.henrik.boardgames.Reversi;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ReversiOnline extends ActivityGame {

    /**
     * Map from view id to view, created on first use and filled by findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * Cell that carries the last-move highlight; its background is cleared before the next move's
     * cell takes its place.
     */
    private ImageView lastCell;
    /**
     * Board shared by every method here; readers throw while it is unset.
     */
    public ReversiBoard state;
    /**
     * Colour that made the most recent move, set in applyMove before placePiece.
     */
    private int lastPlayer;

    /**
     * Runs after a move's delayed redraw. A winner disables input and ends the game. Otherwise the
     * board is saved, a pass is announced if needed, the turn indicator is updated, and input is
     * enabled only for the local side.
     */
    private final void advanceTurn() {

        ReversiBoard board = this.state;
        if (board == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
        }

        PlayerSide winner = board.getWinner();
        if (winner != null) {
            this.setInputEnabled(false);
            this.gameEnded(winner, null);
        } else {
            board = this.state;
            if (board == null) {
                Intrinsics.throwUninitializedPropertyAccessException("currentState");
            }

            board.saveState();
            this.announcePass();
            TopField topField = (TopField)this.findCachedViewById(ViewIds.topfield);
            board = this.state;
            if (board == null) {
                Intrinsics.throwUninitializedPropertyAccessException("currentState");
            }

            topField.setTurn(board.isPlayer1Turn());
            this.setInputEnabled(this.isLocalTurn());
            // Hints are shown only on the local turn, so the opponent's possible moves are never
            // marked on this screen.
            if (this.isLocalTurn()) {
                this.showValidMoves(true);
            }
        }

    }

    /**
     * Shows a toast only when lastPlayer equals the colour to move. The message names the other
     * colour as the one with no moves, e.g. colour 1 to move means player 2 passes.
     */
    private final void announcePass() {

        // lastPlayer is the colour that just moved, so a match means the turn came back to it
        // because the other colour had no move.
        if (this.lastPlayer == this.currentPlayer()) {
            String message;
            if (this.currentPlayer() == 1) {
                message = ((TopField)this.findCachedViewById(ViewIds.topfield)).getPlayer2Name() + " has no valid moves, " + ((TopField)this.findCachedViewById(ViewIds.topfield)).getPlayer1Name() + " plays again.";
            } else {
                message = ((TopField)this.findCachedViewById(ViewIds.topfield)).getPlayer1Name() + " has no valid moves, " + ((TopField)this.findCachedViewById(ViewIds.topfield)).getPlayer2Name() + " plays again.";
            }

            this.showToast(message);
        }

    }

    private final int currentPlayer() {

        ReversiBoard board = this.state;
        if (board == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
        }

        return board.currentColor();
    }

    /**
     * Creates a board that is not yet initialised (onCreate calls initialize next), a placeholder
     * chat view and the bottom buttons. It then builds two 8x8 grids: ll_background with per-cell
     * backgrounds and no listener, and ll_rows with the move listener.
     */
    private final void setupBoard() {

        this.state = new ReversiBoard();
        this.setTxtChatWindow(new TextView(this));
        BottomField.setupButtons((BottomField)this.findCachedViewById(ViewIds.bottomfield), this.getBackAction(), null, null, new Function0() {
            @Override
            public Object invoke() {
                this.openMenu();
                return Unit.INSTANCE;
            }

            public final void openMenu() {

                openSettingsDialog(true, false, false, false, true, false, null).invoke();
            }
        }, null, null, this.getChatAction(), null, null, 438, null);
        LinearLayout layout = (LinearLayout)this.findCachedViewById(ViewIds.ll_background);
        Intrinsics.checkExpressionValueIsNotNull(layout, "ll_background");
        Function2<Integer, Integer, Integer> cellBackground = getCellBackground();
        createGrid(layout, 8, 8, null, cellBackground, null, 1, 3, Integer.valueOf(com.dalnevik.henrik.fourinarow.R.color.black), true, false);
        layout = (LinearLayout)this.findCachedViewById(ViewIds.ll_rows);
        Intrinsics.checkExpressionValueIsNotNull(layout, "ll_rows");
        createGrid(layout, 8, 8, createMoveListener(), null, null, 1, 3, null, true, false);
    }

    private final void setupLayout() {
        updateTopField(getOpponent2());
    }

    /**
     * Static forwarders that the anonymous listeners and the delayed Runnable use to reach the
     * private methods.
     */
    public static final void continueTurn(ReversiOnline online) {
        online.advanceTurn();
    }

    public static final void playMove(ReversiOnline online, int row, int col) {
        online.applyMove(row, col);
    }

    public static final void setBoardFor(ReversiOnline online, ReversiBoard board) {
        online.setBoard(board);
    }

    /**
     * Makes board the state and redraws all 64 cells from its cells: 1 and 2 get the player
     * pieces, and any other value becomes transparent, which also wipes the move indicators. Only
     * empty cells (0) stay clickable and focusable. The top field then shows both piece counts.
     */
    private final void setBoard(ReversiBoard board) {

        this.state = board;

        for(int row = 0; row < 8; row++) {
            for(int col = 0; col < 8; col++) {
                int piece = board.getCells()[row][col];
                this.getRowCell(row, col).setImageResource(this.getPieceDrawable(piece));
                this.getRowCell(row, col).setClickable(piece == 0);
                this.getRowCell(row, col).setFocusable(piece == 0);
            }
        }

        TopField topField = (TopField)this.findCachedViewById(ViewIds.topfield);
        ReversiBoard current = this.state;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
        }

        topField.setCountTexts(String.valueOf(current.getPlayer1Count()), String.valueOf(this.state.getPlayer2Count()));
    }

    /**
     * Both callers check isLegalMove first. Input is disabled and hints are cleared while state
     * still holds the mover's position. showValidMoves reads the possible moves from state, so
     * after placePiece it would clear the next side's cells instead.
     */
    private final void applyMove(int i, int j) {

        this.playSound("move");
        this.setInputEnabled(false);
        this.showValidMoves(false);
        TopField topField = (TopField)this.findCachedViewById(ViewIds.topfield);
        ReversiBoard board = this.state;
        if (board == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
        }

        // Each Pair is a cell that the move at (i, j) flips. It is animated to the mover's piece,
        // since currentPlayer() still returns the mover at this point.
        Iterator flips = board.getLegalMoves()[i][j].iterator();

        while(flips.hasNext()) {
            Pair move = (Pair)flips.next();
            ViewHelpersKt.flipImage$default(this.getRowCell(((Number)move.getFirst()).intValue(), ((Number)move.getSecond()).intValue()), this.getPieceDrawable(this.currentPlayer()), null, 2, null);
        }

        this.getRowCell(i, j).setFocusable(false);
        this.getRowCell(i, j).setClickable(false);
        this.getRowCell(i, j).setImageResource(this.getPieceDrawable(this.currentPlayer()));
        board = this.state;
        if (board == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
        }

        // The mover is recorded before placePiece, for the pass check in announcePass.
        this.lastPlayer = this.currentPlayer();
        board.placePiece(this.currentPlayer(), i, j);
        // Starts a 50000 ms (50 s) timer for the side that moves next, after a pass included.
        topField.startTimer(board.isPlayer1Turn(), 50000L, false);

        List history = this.getMoveHistory();
        board = this.state;
        if (board == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
        }

        // The history entry stores a copy of the cells as they are after the move.
        history.add(new MoveRecord(board.copyCells(), null, null, 6, null));

        if (this.lastCell != null) {
            this.lastCell.setBackground(null);
        }

        this.lastCell = this.getRowCell(i, j);

        // With the last-move option on, the placed cell gets a rounded orange background, which
        // the next move clears through lastCell.
        if (isShowLastMove()) {
            ViewHelpersKt.applyRoundedBackground$default(this.getRowCell(i, j), 4, com.dalnevik.henrik.fourinarow.R.color.orange, 0, Integer.valueOf(com.dalnevik.henrik.fourinarow.R.color.green_profile), 4, null);
        }

        (new Handler()).postDelayed(new Runnable() {
            // After 1050 ms the grid is redrawn from state, which replaces the animated images
            // with the board's own values and clickability. The turn then advances.
            public final void run() {
                ReversiOnline online = ReversiOnline.this;
                setBoardFor(online, online.getState());
                continueTurn(ReversiOnline.this);
            }
        }, 1050L);
    }

    /**
     * Maps a cell value to an image: 1 and 2 to the two player pieces, and any other value, 0
     * included, to the transparent colour.
     */
    private final int getPieceDrawable(int piece) {

        int drawable;
        switch(piece) {
            case 1:
                drawable = com.dalnevik.henrik.fourinarow.R.drawable.ic_player1_reversi;
                break;
            case 2:
                drawable = com.dalnevik.henrik.fourinarow.R.drawable.ic_player2_reversi;
                break;
            default:
                drawable = com.dalnevik.henrik.fourinarow.R.color.transparent;
        }

        return drawable;
    }

    /**
     * Sets or clears the valid-move indicator on each cell in the board's possible moves for the
     * side to move. Clearing reaches only the cells that this list currently holds.
     */
    private final void showValidMoves(boolean show) {

        ReversiBoard board = this.state;
        if (board == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
        }

        ArrayList moves = board.getPossibleMoves();
        if (show) {
            Iterator shown = moves.iterator();

            while(shown.hasNext()) {
                Pair move = (Pair)shown.next();
                this.getRowCell(((Number)move.getFirst()).intValue(), ((Number)move.getSecond()).intValue()).setImageResource(com.dalnevik.henrik.fourinarow.R.drawable.ic_indicator_valid);
            }
        } else {
            Iterator hidden = moves.iterator();

            while(hidden.hasNext()) {
                Pair move = (Pair)hidden.next();
                this.getRowCell(((Number)move.getFirst()).intValue(), ((Number)move.getSecond()).intValue()).setImageResource(com.dalnevik.henrik.fourinarow.R.color.transparent);
            }
        }
    }

    public final Function2<Integer, Integer, Integer> getCellBackground() {
        return CellBackgroundProvider.INSTANCE;
    }

    public final ReversiBoard getState() {

        ReversiBoard board = this.state;
        if (board == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
        }

        return board;
    }

    // Player 2 moves when it is not player 1's turn, player 1 when it is.
    public final boolean isLocalTurn() {

        return (this.isPlayer2() && !this.getState().isPlayer1Turn()) || (!this.isPlayer2() && this.getState().isPlayer1Turn());
    }

    /**
     * Click handler given to the ll_rows grid; it receives the tapped row and column.
     */
    public final Function2<Integer, Integer, Unit> createMoveListener() {

        return new Function2() {
            @Override
            public Object invoke(Object row, Object col) {
                this.onCellClicked(((Number)row).intValue(), ((Number)col).intValue());
                return Unit.INSTANCE;
            }

            // The move is applied locally first and then sent as [row, col]. It is sent only when
            // input is enabled, the game is not over, and the cell is legal.
            public final void onCellClicked(int row, int col) {

                if (ReversiOnline.this.getInputEnabled() && !ReversiOnline.this.isGameOver() && ReversiOnline.this.getState().isLegalMove(row, col)) {
                    playMove(ReversiOnline.this, row, col);
                    // The move is sent as [row, col], the same shape onRemoteMove reads back as
                    // its first two numbers.
                    ArrayList<Integer> move = new ArrayList<>();
                    move.add(row);
                    move.add(col);
                    ReversiOnline.this.sendTurn(move);
                }

            }
        };
    }

    /**
     * Handles moves arriving through listenForUpdates. A message is ignored after game over, or if
     * it is null, has fewer than two elements, is not numeric, is off the board or is illegal in
     * the current state. For example, [3, 9] is dropped because column 9 is not below 8.
     */
    public final Function1<ArrayList<Long>, Unit> createRemoteMoveListener() {

        return new Function1() {
            @Override
            public Object invoke(Object move) {
                this.onRemoteMove((ArrayList)move);
                return Unit.INSTANCE;
            }

            public final void onRemoteMove(ArrayList move) {

                if (!ReversiOnline.this.isGameOver() && move != null && move.size() >= 2
                        && move.get(0) instanceof Number && move.get(1) instanceof Number) {
                    long row = ((Number)move.get(0)).longValue();
                    long col = ((Number)move.get(1)).longValue();
                    // The range is checked on the long values before the int casts, so a value
                    // such as 4294967299 cannot wrap to 3 and pass.
                    if (row >= 0 && row < 8 && col >= 0 && col < 8
                            && ReversiOnline.this.getState().isLegalMove((int)row, (int)col)) {
                        playMove(ReversiOnline.this, (int)row, (int)col);
                    }
                }

            }
        };
    }

    @Override
    public View findCachedViewById(int id) {

        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null from findViewById is stored, but get also returns null for it, so that id is
        // looked up again on every call.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Runs the back action given to the bottom field's buttons instead of the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        this.getBackAction().invoke();
    }

    /**
     * Board setup happens only on a fresh start. The clock starts on player 1's side. The side
     * that is not player 2 shows its hints and a connecting dialog, while player 2 joins. Both
     * sides then listen for remote moves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (this.isFreshStart(savedInstanceState)) {
            this.setupBoard();

            ReversiBoard board = this.state;
            if (board == null) {
                Intrinsics.throwUninitializedPropertyAccessException("currentState");
            }

            board.initialize();
            setBoard(this.state);
            this.setupLayout();
            ((TopField)this.findCachedViewById(ViewIds.topfield)).startTimer(true, 50000L, true);
            if (!this.isPlayer2()) {
                this.showValidMoves(true);
                this.showConnectingDialog();
            } else {
                joinAsPlayer2();
            }

            this.listenForUpdates(this.createRemoteMoveListener());
        }
    }
}

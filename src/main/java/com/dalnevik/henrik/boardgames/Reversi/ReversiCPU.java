/*
 * Runs a Reversi match on an 8x8 grid of image views between the human, who is player 1, and a CPU
 * opponent. Each move, from a touch or from playCpuMove, goes through placeDisc. placeDisc
 * animates the flips, applies the move to the ReversiBoard in currentState and, after a delay,
 * re-renders and calls advanceTurn. advanceTurn either ends the game, or saves the state, enables
 * input only on the human's turn, and then shows move hints or starts the next CPU move.
 * lastMoveView and lastPlayer carry the move highlight and pass detection from one move to the
 * next.
 */
package com.dalnevik.henrik.boardgames.Reversi;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public final class ReversiCPU extends ActivityGame {

    /**
     * Board model used by every method here; created in setupBoard and reassigned by renderBoard
     * to whatever state it draws.
     */
    public ReversiBoard currentState;
    private ImageView lastMoveView;
    /**
     * Colour that made the most recent move, recorded in placeDisc before the board switches
     * sides.
     */
    private int lastPlayer;
    private HashMap<Integer, View> viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Board setup, start sound and hints happen only on a fresh start, not when the activity
        // is recreated from saved state.
        if (isFreshStart(savedInstanceState))
        {
            new Handler().postDelayed(() -> playSound("start"), 400);
            setupBoard();
            // Must run after setupBoard, which is where currentState is created.
            currentState.initialize();
            renderBoard(this.currentState);
            setValidMoveIndicators(true);
        }
    }


    private void advanceTurn() {
        PlayerSide winnerVal = this.currentState.getWinner();
        if (winnerVal != null) {
            setInputEnabled(false);
            gameEndedCpu(winnerVal, null);
        } else {
            // Runs after placePiece, so currentPlayer() already reports the side due to move next.
            showPassMessage();
            this.currentState.saveState();
            ((TopField) findCachedViewById(ViewIds.topfield)).setTurn(currentState.isPlayer1Turn());
            // Input is enabled only on the human's turn, so taps while the CPU is to move are
            // rejected by the touch listener.
            setInputEnabled(currentState.isPlayer1Turn());

            if (currentState.isPlayer1Turn())
                setValidMoveIndicators(true);
            else
                playCpuMove();
        }
    }

    private void showPassMessage()
    {
        // If the side to move is the side that just moved, the opponent had to pass. Example:
        // lastPlayer 2 and currentPlayer() 2 means the human had no move, giving "You have no
        // valid moves, CPU plays again".
        if (lastPlayer == currentPlayer())
        {
            String text = currentPlayer() == 1 ? "CPU has no valid moves,  your turn again" : "You have no valid moves, CPU plays again";
            showToast(text);
        }
    }

    private void playCpuMove()
    {
        ArrayList<Pair<Integer, Integer>> possibleMoves = this.currentState.getPossibleMoves();
        // Difficulty 0 picks a random legal move, 1 takes the first in list order, and anything
        // higher plays corner-first, then greedy.
        int difficulty = getDifficulty();
        if (difficulty == 0) {
            int r = new Random().nextInt(possibleMoves.size());
            placeDisc(possibleMoves.get(r).getFirst(), possibleMoves.get(r).getSecond());
        } else if (difficulty == 1) {
            placeDisc(possibleMoves.get(0).getFirst(), possibleMoves.get(0).getSecond());
        } else {
            // Take a corner if one is available, otherwise the move that flips the most discs
            boolean isCorner = false;
            for (Pair<Integer, Integer> move : possibleMoves) {
                int r = move.getFirst();
                int c = move.getSecond();
                // The first corner found in getPossibleMoves order is played.
                if (r == 0 && c == 0 || r == 7 && c == 0 || r == 0 && c == 7 || r == 7 && c == 7) {
                    isCorner = true;
                    placeDisc(r, c);
                    break;
                }
            }
            if (!isCorner)
            {
                int bestRow = 0;
                int bestCol = 0;
                int bestDiscCount = 0;

                // Each cell's list holds the discs that placing there would flip, so its size is
                // the flip count. Strict > keeps the earliest cell in row-major order on a tie.
                // Example: if (2,3) and (4,5) both flip 3, (2,3) is played.
                ArrayList<Pair<Integer, Integer>>[][] legalMoves = this.currentState.getLegalMoves();
                for (int row = 0; row < 8; row++) {
                    for (int col = 0; col < 8; col++) {
                        int discCount = legalMoves[row][col].size();
                        if (discCount > bestDiscCount) {
                            bestDiscCount = discCount;
                            bestRow = row;
                            bestCol = col;
                        }
                    }
                }
                placeDisc(bestRow, bestCol);
            }
        }
    }

    private int currentPlayer() {
        return this.currentState.currentColor();
    }

    private void setupBoard()
    {
        this.currentState = new ReversiBoard();
        ((TopField) findCachedViewById(ViewIds.topfield)).setCpuOpponent();

        Function0<Unit> onRestartAction = () -> {
            openSettingsDialog(true, false, true, false, true, false, null).invoke();
            return Unit.INSTANCE;
        };
        // Undo runs twice to step back over the CPU's reply and the human's move, which returns
        // the turn to the human.
        Function0<Unit> onUndoAction = () -> {
            createUndoAction().invoke();
            createUndoAction().invoke();
            return Unit.INSTANCE;
        };

        BottomField.setupButtons((BottomField) findCachedViewById(ViewIds.bottomfield), getQuitAction(), null, null,
                onRestartAction, onUndoAction, null, null, null, null, 486, null);

        Integer borderThickness = 1;
        Integer boardPadding = 3;

        LinearLayout llBackground = (LinearLayout) findCachedViewById(ViewIds.ll_background);
        // Two 8x8 grids are built over the same area: a background layer with cell drawables and
        // black borders, and a second layer that receives touches through getTouchListener.
        createGrid(llBackground, 8, 8, null, getCellBackground(), null, borderThickness, boardPadding,
                Integer.valueOf(R.color.black), true, false);
        LinearLayout llRows = (LinearLayout) findCachedViewById(ViewIds.ll_rows);
        createGrid(llRows, 8, 8, getTouchListener(), null, null, borderThickness, boardPadding, null,
                true, false);
    }

    private Function0<Unit> createUndoAction() {
        return () -> {
            // Undo only acts on the human's turn, before the game ends, and when the board reports
            // that it could step back.
            if (getInputEnabled() && !isGameOver() && getCurrentState().undo()) {
                ImageView view = getLastMoveView();
                if (view != null) {
                    // Removes the highlight because the move it marked has been undone.
                    view.setBackground(null);
                }
                setLastMoveView(null);
                renderBoard(getCurrentState());
                ((TopField) findCachedViewById(ViewIds.topfield)).setTurn(getCurrentState().isPlayer1Turn());
                setValidMoveIndicators(true);
            }
            return Unit.INSTANCE;
        };
    }

    private void renderBoard(ReversiBoard state)
    {
        this.currentState = state;
        for (int row = 0; row < 8; row++)
        {
            for (int col = 0; col < 8; col++)
            {
                int cell = state.getCells()[row][col];
                this.getRowCell(row, col).setImageResource(this.getPlayerDrawable(cell));
                // Only empty cells, value 0, stay clickable and focusable.
                this.getRowCell(row, col).setClickable(cell == 0);
                this.getRowCell(row, col).setFocusable(cell == 0);
            }
        }

        ((TopField) findCachedViewById(ViewIds.topfield)).setCountTexts(String.valueOf(currentState.getPlayer1Count()),
                String.valueOf(currentState.getPlayer2Count()));

    }

    private void placeDisc(int row, int col)
    {
        this.playSound("move");
        // Input and hints are turned off first, so no second move can start during the delay
        // before the next turn. The hints are cleared while the board still holds the old
        // position, so the cells reset are the same ones that were marked.
        setInputEnabled(false);
        setValidMoveIndicators(false);
        // Flip targets come from the position before placePiece is applied below.
        ArrayList<Pair<Integer, Integer>> flipTargets = currentState.getLegalMoves()[row][col];
        for (Pair<Integer, Integer> target : flipTargets)
        {
            ImageView flipView = this.getRowCell(target.getFirst(), target.getSecond());
            ViewHelpersKt.flipImage$default(flipView, getPlayerDrawable(currentPlayer()), null, 2, null);
        }
        ImageView moveView = this.getRowCell(row, col);

        moveView.setFocusable(false);
        moveView.setClickable(false);
        moveView.setImageResource(this.getPlayerDrawable(currentPlayer()));
        // Captured while currentPlayer() is still the side that is moving; placePiece then hands
        // the turn on.
        this.lastPlayer = currentPlayer();

        currentState.placePiece(currentPlayer(), row, col);

        if (this.lastMoveView != null) {
            this.lastMoveView.setBackground(null);
        }
        this.lastMoveView = moveView;

        // The orange highlight on the newest disc is optional and depends on the setting.
        if (isShowLastMove())
            ViewHelpersKt.applyRoundedBackground$default(moveView, 4, R.color.orange, 0,
                    Integer.valueOf(R.color.green_profile), 4, null);


        // Waits 1050 ms so the flip animations can play before the board is redrawn from the model
        // and the turn advances.
        new Handler().postDelayed(() -> {
            renderBoard(getCurrentState());
            advanceTurn();
        }, 1050L);
    }

    private int getPlayerDrawable(int player) {
        switch (player) {
            case 1:
                return R.drawable.ic_player1_reversi;
            case 2:
                return R.drawable.ic_player2_reversi;
            default:
                // Empty cells, and any value other than 1 or 2, show a transparent colour.
                return R.color.transparent;
        }
    }

    private void setValidMoveIndicators(boolean show) {
        // Both branches walk the legal moves of the current position, one drawing the hint icon
        // and the other resetting those cells to transparent.
        ArrayList<Pair<Integer, Integer>> possibleMoves = currentState.getPossibleMoves();
        if (show) {
            for (Pair<Integer, Integer> move : possibleMoves) {
                getRowCell(move.getFirst(), move.getSecond()).setImageResource(R.drawable.ic_indicator_valid);
            }
        } else {
            for (Pair<Integer, Integer> move : possibleMoves) {
                getRowCell(move.getFirst(), move.getSecond()).setImageResource(R.color.transparent);
            }
        }
    }

    public final Function2<Integer, Integer, Integer> getCellBackground() {
        return CellBackgroundProvider.INSTANCE;
    }

    public final ReversiBoard getCurrentState() {
        return currentState;
    }

    public final ImageView getLastMoveView() {
        return lastMoveView;
    }

    public final Function2<Integer, Integer, Unit> getTouchListener() {
        return (row, col) -> {
            // A tap places a disc only on the human's turn, while the game is running, and on a
            // legal square.
            if (getInputEnabled() && !isGameOver() && getCurrentState().isLegalMove(row, col))
                placeDisc(row, col);
            return Unit.INSTANCE;
        };
    }

    public final void setLastMoveView(ImageView lastMoveView) {
        this.lastMoveView = lastMoveView;
    }

    @Override
    public View findCachedViewById(int id) {
        // Views are looked up once with findViewById and then served from the lazily created map.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as the quit button on the bottom bar.
        getQuitAction().invoke();
    }
}

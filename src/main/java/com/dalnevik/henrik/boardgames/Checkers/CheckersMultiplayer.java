/*
 * Runs a two-player checkers game on one device: an 8x8 grid of cell views is drawn from a
 * CheckersState and updated as the players tap pieces and target squares. A tap selects a piece
 * through selectPiece, and a chosen target goes to animateMove. animateMove saves an undo
 * snapshot, applies the move to the state, flies a piece image across the board and then calls
 * finishMove. finishMove either continues a capture chain with the same piece or hands the turn
 * over and marks the pieces the new side may move. The fields possibleMoves, movableFields,
 * selectedField and isMultiJump are shared by these steps, and inputEnabled blocks taps while a
 * piece is in flight.
 */
package com.dalnevik.henrik.boardgames.Checkers;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.CellSelection;
import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CheckersMultiplayer extends ActivityGame {
    /**
     * Live game state that every board read goes through. It is replaced wholesale by renderState
     * and by undo, and it stays null until initBoard runs.
     */
    public CheckersState currentState;
    /**
     * True while the side to move is partway through a capture chain. It makes getMovesFrom
     * restrict the moves, keeps snapshots from being pushed in animateMove and keeps the turn from
     * flipping on undo.
     */
    private boolean isMultiJump = false;
    /**
     * Piece currently picked by the tapping player, together with its cell view so that its
     * highlight can be removed later.
     */
    private CellSelection selectedField;
    /**
     * Target cell (row, col) of the last animated move. Its rounded background is cleared before
     * the next move or an undo.
     */
    private Pair<Integer, Integer> highlightedField;
    private int highlightColor;
    private int moveColor;
    private int defaultColor;
    /**
     * Lazily created lookup cache from view id to view, used by findCachedViewById.
     */
    private HashMap viewCache3;
    /**
     * Moves available from the selected piece. Their target cells show the indicator overlay while
     * this list is filled.
     */
    private ArrayList<Move> possibleMoves = new ArrayList<Move>();
    /**
     * Cells (row, col) of the pieces the side to move may start with. When the list is empty, any
     * piece of that side may be picked.
     */
    private ArrayList<Pair<Integer, Integer>> movableFields = new ArrayList<Pair<Integer, Integer>>();
    /**
     * Undo stack of state copies with the newest at index 0. A copy is pushed only at the first
     * move of a turn, never at a chain continuation.
     */
    private ArrayList<CheckersState> stateHistory = new ArrayList<CheckersState>();

    /**
     * Throws the Kotlin uninitialized-property exception instead of returning null, so callers can
     * rely on a non-null state after initBoard.
     */
    public final CheckersState getCurrentState() {
        CheckersState state = this.currentState;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            throw null;
        }
        return state;
    }

    public final void setCurrentState(CheckersState state) {
        Intrinsics.checkParameterIsNotNull(state, "<set-?>");
        this.currentState = state;
    }

    public final Pair<Integer, Integer> getHighlightedField() { return this.highlightedField; }

    public final void setHighlightedField(Pair<Integer, Integer> field) {
        this.highlightedField = field;
    }

    public final CellSelection getSelectedField() {
        return this.selectedField;
    }

    public final void setSelectedField(CellSelection selection) {
        this.selectedField = selection;
    }

    public final ArrayList<Pair<Integer, Integer>> getMovableFields() {
        return this.movableFields;
    }

    public final ArrayList<Move> getPossibleMoves() {
        return this.possibleMoves;
    }

    public final ArrayList<CheckersState> getStateHistory() {
        return this.stateHistory;
    }

    public final int getHighlightColor() { return this.highlightColor; }
    public final int getMoveColor() { return this.moveColor; }
    public final int getDefaultColor() { return this.defaultColor; }

    /**
     * Wires the bottom bar: quit uses the inherited quit action, the settings slot opens the
     * settings dialog, and the turn slot gets the undo action from createEndTurnAction. Slots
     * passed as null are left to setupButtons' defaults.
     */
    private final void initBottomField() {
        final class SettingsAction extends Lambda<Unit> implements Function0<Unit> {
            SettingsAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                // openSettingsDialog returns a function rather than showing the dialog itself, so
                // the result is invoked at once.
                CheckersMultiplayer.this.openSettingsDialog(
                        true,
                        false,
                        false,
                        false,
                        true,
                        true,
                        null).invoke();
                return Unit.INSTANCE;
            }
        }
        // The trailing int and null are the default-argument mask and marker for setupButtons, in
        // the same form as the other $default helpers in this class.
        BottomField.setupButtons((BottomField) this.findCachedViewById(ViewIds.bottomfield), this.getQuitAction(),
                null,
                null,
                new SettingsAction(), this.createEndTurnAction(),
                null,
                null,
                null,
                null, 486, null);
    }

    private final Function0<Unit> createEndTurnAction() {
        // Undoes the last turn by restoring the most recent saved state
        final class EndTurnAction extends Lambda<Unit> implements Function0<Unit> {
            EndTurnAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                // Undo runs only while input is enabled, so it can never interleave with a piece
                // animation, because animateMove disables input until finishMove. It also needs at
                // least one saved snapshot.
                if (CheckersMultiplayer.this.getInputEnabled() && !CheckersMultiplayer.this.isGameOver() && CheckersMultiplayer.this.getStateHistory().size() > 0) {
                    Pair<Integer, Integer> field = CheckersMultiplayer.this.getHighlightedField();
                    if (field != null) {
                        CheckersMultiplayer.this.getCellImage(field.getFirst().intValue(), field.getSecond().intValue()).setBackground(null);
                    }

                    // Selection, move targets and movable-piece highlights all refer to the state
                    // being discarded, so they are wiped before the old board is drawn.
                    CheckersMultiplayer.clearSelectionStatic(CheckersMultiplayer.this);
                    CheckersMultiplayer.this.getPossibleMoves().clear();
                    highlightFieldsStatic(CheckersMultiplayer.this, CheckersMultiplayer.this.getDefaultColor(), false);
                    CheckersMultiplayer.this.getMovableFields().clear();
                    CheckersMultiplayer activity = CheckersMultiplayer.this;
                    Object previousState = CheckersMultiplayer.this.getStateHistory().get(0);
                    Intrinsics.checkExpressionValueIsNotNull(previousState, "turnList.get(0)");
                    // renderState already makes the snapshot the live state. The setter call below
                    // repeats that, and the snapshot is popped only after both have read index 0.
                    renderStateStatic(activity, (CheckersState) previousState);
                    activity = CheckersMultiplayer.this;
                    previousState = CheckersMultiplayer.this.getStateHistory().get(0);
                    Intrinsics.checkExpressionValueIsNotNull(previousState, "turnList.get(0)");
                    activity.setCurrentState((CheckersState) previousState);
                    CheckersMultiplayer.this.getStateHistory().remove(0);
                    // The restored snapshot was taken at the start of the previous player's turn,
                    // so the turn goes back to that player. Mid-chain it is the current player's
                    // own turn start, so the turn stays.
                    if (!CheckersMultiplayer.this.isMultiJump) {
                        CheckersMultiplayer.this.setFirstPlayer(!CheckersMultiplayer.this.isFirstPlayer());
                    }
                    // Any capture chain in progress ends with the undo, because the restored state
                    // is a turn start.
                    CheckersMultiplayer.this.isMultiJump = false;
                    TopField topField = (TopField) CheckersMultiplayer.this.findCachedViewById(ViewIds.topfield);
                    topField.setTurn(CheckersMultiplayer.this.isFirstPlayer());
                    // Recomputes the restored state's move lists before refreshMovablePieces reads
                    // them through getTurnList.
                    CheckersMultiplayer.this.getCurrentState().updateMoves();
                    CheckersMultiplayer.refreshMovablePieces(CheckersMultiplayer.this);
                }
                return Unit.INSTANCE;
            }
        }
        return new EndTurnAction();
    }

    /**
     * Supplies createGrid with a cell background resource: dark squares, the only playable ones,
     * get the transparent checkers background and light squares get the white one.
     */
    public final Function2<Integer, Integer, Integer> createCellBackgroundFunction() {
        final class CellBackgroundFunction extends Lambda<Integer> implements Function2<Integer, Integer, Integer> {
            CellBackgroundFunction() {
                super(2);
            }

            @Override
            public Integer invoke(Integer row, Integer col) {
                return this.invoke(row.intValue(), col.intValue());
            }

            public final int invoke(int row, int col) {
                return CheckersMultiplayer.this.getCurrentState().isDarkSquare(row,
                        col) ? R.drawable.background_cell_checkers_transparent : R.drawable.background_cell_checkers_white;
            }
        }
        return new CellBackgroundFunction();
    }

    public final Function2<Integer, Integer, Unit> createCellClickListener() {
        final class CellClickListener extends Lambda<Unit> implements Function2<Integer, Integer, Unit> {
            CellClickListener() {
                super(2);
            }

            @Override
            public Unit invoke(Integer row, Integer col) {
                this.invoke(row.intValue(), col.intValue());
                return Unit.INSTANCE;
            }

            /**
             * Dispatches a tap on a cell. An empty dark square is treated as a move target, and an
             * occupied dark square as a piece selection. Any other tap, or a piece tap that fails
             * the checks, clears the selection and pulses the movable pieces as a hint.
             */
            public final void invoke(int row, int col) {
                if (CheckersMultiplayer.this.getInputEnabled()) {
                    if (CheckersMultiplayer.this.getCurrentState().isDarkSquare(row, col) && !CheckersMultiplayer.this.isGameOver()) {
                        // A board value of 0 is the empty cell, which getPieceDrawable draws as
                        // transparent.
                        if (CheckersMultiplayer.this.getCurrentState().getBoard()[row][col].intValue() == 0) {
                            // Empty square: move the selected piece here if it is a legal target
                            CellSelection selection = CheckersMultiplayer.this.getSelectedField();
                            if (selection != null) {
                                // Recomputes the selected piece's moves instead of reading
                                // possibleMoves, with the same chain restriction that selectPiece
                                // used.
                                Iterator<Move> iterator = CheckersState.getMovesFrom$default(CheckersMultiplayer.this.getCurrentState(), selection.getRow(), selection.getCol(), CheckersMultiplayer.this.isMultiJump, 0, null).iterator();

                                // The do-while skips moves whose target row differs. A row match
                                // with the wrong column loops back and keeps searching. If no move
                                // lands on the tapped cell, the tap is ignored and the selection
                                // stays.
                                while (true) {
                                    Move item;
                                    do {
                                        if (!iterator.hasNext()) {
                                            return;
                                        }

                                        item = iterator.next();
                                    } while (row != item.getToY());

                                    if (col == item.getToX()) {
                                        Intrinsics.checkExpressionValueIsNotNull(item, "item");
                                        CheckersMultiplayer.performMoveStatic(CheckersMultiplayer.this, item);
                                        break;
                                    }
                                }
                            }

                            return;
                        }

                        // The tapped cell holds a piece. The flags below decide whether it may
                        // become the new selection.
                        CellSelection pieceSelect = CheckersMultiplayer.this.getSelectedField();
                        boolean isCurrentSelection = pieceSelect != null && pieceSelect.getRow() == row && pieceSelect.getCol() == col;
                        // When capture sequences exist, only their starting pieces may be picked.
                        // For example, with movableFields [(5,2)], a tap on (5,4) fails this test.
                        boolean canSelect = CheckersMultiplayer.this.getMovableFields().size() <= 0 || CheckersMultiplayer.isHighlightedStatic(CheckersMultiplayer.this, row, col);
                        // When exactly one piece may move and it is already selected, a second tap
                        // on it is let through, so that its single move, shown but held back by
                        // the forced preselection, is played now.
                        boolean forcedPiece = CheckersMultiplayer.this.getMovableFields().size() == 1 && isCurrentSelection;
                        // True for a player-one piece on player one's turn.
                        boolean isOwnPiece = CheckersMultiplayer.this.isFirstPlayer() && CheckersMultiplayer.this.getCurrentState().isPlayer1Piece(CheckersMultiplayer.this.getCurrentState().getBoard()[row][col].intValue());
                        // True for a player-two piece on player two's turn. Together with the line
                        // above, this tests for a piece belonging to the side to move.
                        boolean isEnemyPiece = !CheckersMultiplayer.this.isFirstPlayer() && CheckersMultiplayer.this.getCurrentState().isPlayer2Piece(CheckersMultiplayer.this.getCurrentState().getBoard()[row][col].intValue());
                        if (forcedPiece || (isOwnPiece || isEnemyPiece) && !isCurrentSelection && canSelect) {
                            // The mask 4 turns force off, so a piece with exactly one move starts
                            // its animation here and the call returns false. A result of true
                            // means the piece has several moves to choose from.
                            if (CheckersMultiplayer.selectPiece$default(CheckersMultiplayer.this, row, col, false, 4, null)) {
                                CheckersMultiplayer.this.getCellImage(row, col).setBackgroundColor(CheckersMultiplayer.this.getHighlightColor());
                                CellSelection selection = CheckersMultiplayer.this.getSelectedField();
                                // The old selection's background is reset only when a different
                                // piece was tapped. The new highlight would otherwise be
                                // overwritten.
                                if (selection != null && !isCurrentSelection) {
                                    ImageView view = selection.getImageView();
                                    if (view != null) {
                                        view.setBackgroundColor(CheckersMultiplayer.this.getDefaultColor());
                                    }
                                }

                                CheckersMultiplayer.this.setSelectedField(new CellSelection(row, col, CheckersMultiplayer.this.getCellImage(row, col), false, false, 24, null));
                                return;
                            }

                            // Reached when the piece had one move, now animating, or no moves at
                            // all. In both cases no selection should remain.
                            CheckersMultiplayer.clearSelectionStatic(CheckersMultiplayer.this);
                            return;
                        }
                    }

                    // Pulses the movable pieces in the move color as a hint of which pieces the
                    // player may use.
                    CheckersMultiplayer.clearSelectionStatic(CheckersMultiplayer.this);
                    CheckersMultiplayer.highlightFieldsStatic(CheckersMultiplayer.this, CheckersMultiplayer.this.getMoveColor(), true);
                }
            }
        }
        return new CellClickListener();
    }

    /**
     * currentState is assigned before createGrid because the background function given to it reads
     * the state through getCurrentState, which throws while the state is unset.
     */
    private final void initBoard() {
        this.currentState = new CheckersState(this.isForcedCapture());
        LinearLayout layout = (LinearLayout) this.findCachedViewById(ViewIds.ll_background);
        Intrinsics.checkExpressionValueIsNotNull(layout, "ll_background");
        this.createGrid(layout, 8, 8, this.createCellClickListener(), this.createCellBackgroundFunction(), null, null, Integer.valueOf(6), R.color.darkSquare, true, false);
    }

    /**
     * Called when a piece animation ends, with the board already updated. A capture that can
     * continue keeps the same player and piece, but a crowning capture always ends the turn.
     * Otherwise the game either ends or passes to the other side.
     */
    private final void finishMove(int piece, int row, int col, boolean jumping, boolean becameKing) {
        // After a capture the same piece keeps moving if it can jump again
        if (jumping && this.getCurrentState().canJump(row, col) && !becameKing) {
            this.isMultiJump = true;
            this.selectedField = new CellSelection(row, col, this.getCellImage(row, col), this.isKingPiece(piece), false, 16, null);
            // Shows the next jumps for the moved piece. A single continuation animates at once,
            // leaving input disabled. Several continuations make selectPiece re-enable input and
            // pin movableFields to this piece.
            selectPiece(row, col, false);
        } else {
            // On a result, input stays disabled, because the branch that re-enables it is skipped.
            PlayerSide winner = this.getCurrentState().getResult();
            if (winner != null) {
                this.endGameWithWinner(winner);
            } else {
                // The flag must flip before highlightMovablePieces, because getTurnList chooses
                // the move lists by the current player.
                this.setFirstPlayer(!this.isFirstPlayer());
                TopField topField = (TopField) this.findCachedViewById(ViewIds.topfield);
                topField.setTurn(this.isFirstPlayer());
                this.isMultiJump = false;
                this.movableFields.clear();
                this.highlightMovablePieces();
                this.setInputEnabled(true);
            }
        }

    }

    /**
     * Removes the selection highlight and overwrites the image on each target cell. It does not
     * empty possibleMoves, so callers that need the list empty clear it themselves.
     */
    private final void clearSelection() {
        CellSelection selection = this.selectedField;
        if (selection != null) {
            ImageView view = selection.getImageView();
            if (view != null) {
                view.setBackgroundColor(this.defaultColor);
            }
        }

        this.selectedField = null;
        if (this.possibleMoves.size() > 0) {
            Iterator<Move> iterator = this.possibleMoves.iterator();

            while (iterator.hasNext()) {
                Move item = iterator.next();
                this.getCellImage(item.getToY(), item.getToX()).setImageResource(this.defaultColor);
            }
        }

    }


    /**
     * Makes newState the live state and redraws every cell's piece image from its board value.
     * Cell backgrounds and highlights are left as they are.
     */
    private final void renderState(CheckersState newState) {
        this.currentState = newState;
        int rows = this.getBoardSize();

        for (int row = 0; row < rows; ++row) {
            int cols = this.getBoardSize();

            for (int col = 0; col < cols; ++col) {
                this.getCellImage(row, col).setImageResource(this.getPieceDrawable(newState.getBoard()[row][col].intValue()));
            }
        }

    }

    /**
     * Carries out one move: it clears target indicators and highlights, snapshots for undo,
     * applies the move to the state, fades the captured piece's view and flies a copy of the piece
     * image from the source cell to the target. The board is redrawn, and finishMove runs, only
     * when the animation ends.
     */
    private final void animateMove(Move move) {
        int fromRow = move.getFromY();
        int fromCol = move.getFromX();
        final int toRow = move.getToY();
        final int toCol = move.getToX();
        // Indicators are removed while possibleMoves still lists their cells, and only then is the
        // list cleared.
        this.highlightPossibleMoves(android.R.color.transparent);
        this.possibleMoves.clear();
        this.getCellImage(fromRow, fromCol).setBackgroundColor(this.defaultColor);
        this.getCellImage(fromRow, fromCol).setImageResource(this.defaultColor);
        this.getCellImage(toRow, toCol).setBackgroundColor(this.defaultColor);
        highlightFieldsStatic(this, this.defaultColor, false);
        // The piece value and its drawable are read before applyMove changes the source cell,
        // while the board still shows the piece at its start.
        int drawable = this.getPieceDrawable(this.getCurrentState().getBoard()[fromRow][fromCol].intValue());
        final int piece = this.getCurrentState().getBoard()[fromRow][fromCol];
        // Only the first move of a turn is saved, so one undo rolls back a whole capture chain to
        // the turn start.
        if (!this.isMultiJump) {
            this.stateHistory.add(0, this.getCurrentState().copy());
        }

        CheckersState.applyMove$default(this.getCurrentState(), move, false, 2, null);
        Pair<Integer, Integer> previous = this.highlightedField;
        if (previous != null) {
            this.getCellImage(previous.getFirst().intValue(), previous.getSecond().intValue()).setBackground(null);
        }

        // A man reaching the first or last row is crowned
        final boolean becameKing = (toRow == 7 || toRow == 0) && !this.isKingPiece(piece);

        // This is true only for a two-square diagonal move, and only then may finishMove continue a
        // capture chain. For example, a move from row 5, col 2 to row 3, col 4 fades out the piece
        // at row 4, col 3.
        final boolean jumping = this.removeJumpedPiece(move);
        ImageView animationView = (ImageView) this.findCachedViewById(ViewIds.img_animation);
        Intrinsics.checkExpressionValueIsNotNull(animationView, "img_animation");
        // The hardware layer set below is used while the view animates.
        animationView.setVisibility(View.VISIBLE);
        ((ImageView) this.findCachedViewById(ViewIds.img_animation)).setImageResource(drawable);
        ((ImageView) this.findCachedViewById(ViewIds.img_animation)).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Taps are ignored while the piece is in flight. Input is re-enabled by finishMove when the
        // turn passes, or by selectPiece when a capture chain offers several targets.
        this.setInputEnabled(false);
        // The start position is in the board layout's coordinates: the column offset from the left
        // plus the row offset below the board's top. With a cell size of 100 and the board's top
        // at 300, a piece at row 5, col 2 starts at x 200 and y 800.
        float animationStartX = (float) getCellSize() * fromCol;
        LinearLayout background = (LinearLayout) this.findCachedViewById(ViewIds.ll_background);
        Intrinsics.checkExpressionValueIsNotNull(background, "ll_background");
        float animationStartY = background.getY() + (float) getCellSize() * fromRow;
        ImageView startView = (ImageView) this.findCachedViewById(ViewIds.img_animation);
        Intrinsics.checkExpressionValueIsNotNull(startView, "img_animation");
        startView.setX(animationStartX);
        startView = (ImageView) this.findCachedViewById(ViewIds.img_animation);
        Intrinsics.checkExpressionValueIsNotNull(startView, "img_animation");
        startView.setY(animationStartY);
        // The offset is the cell distance times the cell size. From (5,2) to (3,4) with a cell
        // size of 100, this gives byX 200 and byY -200.
        int byX = getCellSize() * (toCol - fromCol);
        int byY = getCellSize() * (toRow - fromRow);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, byX, 0.0F, byY);
        translateAnimation.setDuration(700L);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the flying image and drops its hardware layer before the real board is
                // redrawn, so the piece is not shown twice.
                ImageView endView = (ImageView) CheckersMultiplayer.this.findCachedViewById(ViewIds.img_animation);
                Intrinsics.checkExpressionValueIsNotNull(endView, "img_animation");
                endView.setVisibility(View.GONE);
                ((ImageView) CheckersMultiplayer.this.findCachedViewById(ViewIds.img_animation)).setLayerType(View.LAYER_TYPE_NONE, null);
                String sound;
                if (becameKing) {
                    sound = "king";
                } else {
                    sound = "move";
                }
                CheckersMultiplayer.this.playSound(sound);

                // The state was already changed by applyMove. This redraw moves the piece image to
                // its target cell and swaps it for the king drawable when it was crowned.
                CheckersMultiplayer.renderStateStatic(CheckersMultiplayer.this, CheckersMultiplayer.this.getCurrentState());
                CheckersMultiplayer.this.setHighlightedField(new Pair<Integer, Integer>(Integer.valueOf(toRow), Integer.valueOf(toCol)));
                Pair<Integer, Integer> field = CheckersMultiplayer.this.getHighlightedField();
                if (field != null && CheckersMultiplayer.this.isShowLastMove()) {
                    ViewHelpersKt.applyRoundedBackground$default(CheckersMultiplayer.this.getCellImage(field.getFirst().intValue(),
                            field.getSecond().intValue()), 6, R.color.orange,
                            0, null, 12, null);
                }

                // The values piece, toRow, toCol, jumping and becameKing were fixed before the
                // animation started and are passed through unchanged.
                CheckersMultiplayer.finishMoveStatic(CheckersMultiplayer.this, piece, toRow, toCol, jumping, becameKing);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ((ImageView) this.findCachedViewById(ViewIds.img_animation)).startAnimation(translateAnimation);
    }

    /**
     * Loads the moves of the piece at (row, col) into possibleMoves and marks their targets. It
     * returns true only when there are several moves to choose from. For a single move it returns
     * false, and unless force is set it plays that move at once. Force lets a forced piece show
     * its move without playing it.
     */
    private final boolean selectPiece(int row, int col, boolean force) {
        this.highlightPossibleMoves(android.R.color.transparent);
        this.possibleMoves.clear();
        // The previous list is cleared before being replaced. Its target overlays were removed on
        // the line above.
        this.possibleMoves = CheckersState.getMovesFrom$default(this.getCurrentState(), row, col, this.isMultiJump, 0, null);
        if (this.possibleMoves.size() > 0) {
            this.highlightPossibleMoves(R.drawable.ic_indicator_valid);
            Move move;
            // With force set, the single target stays marked and the move waits for a further tap
            // on the piece or its target.
            if (this.possibleMoves.size() == 1) {
                // A single possible move is played right away
                if (!force) {
                    move = this.possibleMoves.get(0);
                    Intrinsics.checkExpressionValueIsNotNull(move, "possibleMoves[0]");
                    this.animateMove(move);
                }

                return false;
            } else {
                // In a capture chain with several choices, input is opened again and only this
                // piece stays selectable. movableFields set to just this cell makes the click
                // handler reject every other piece.
                if (this.isMultiJump) {
                    this.setInputEnabled(true);
                    this.movableFields.clear();
                    this.movableFields.add(new Pair<Integer, Integer>(Integer.valueOf(row), Integer.valueOf(col)));
                    this.getCellImage(row, col).setBackgroundColor(this.highlightColor);
                    this.selectedField = new CellSelection(row, col, this.getCellImage(row, col), false, false, 24, null);
                }

                this.highlightPossibleMoves(R.drawable.ic_indicator_valid);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Maps a board value to its drawable: 1 and 2 to the two disc colors, and 11 and 22, the
     * values isKingPiece treats as kings, to their king discs. Any other value, including the
     * empty 0, draws as transparent.
     */
    private final int getPieceDrawable(int piece) {
        switch (piece) {
            case 1:
                return R.drawable.ic_disc_default;
            case 2:
                return R.drawable.ic_disc_black;
            case 11:
                return R.drawable.ic_disc_default_king;
            case 22:
                return R.drawable.ic_disc_black_king;
            default:
                return R.color.transparent;
        }
    }

    /**
     * Sets the image of each possible target cell to the given resource. These cells are empty, so
     * the image acts only as an overlay marker.
     */
    private final void highlightPossibleMoves(int overlayResource) {
        if (this.possibleMoves.size() > 0) {
            Iterator<Move> iterator = this.possibleMoves.iterator();

            while (iterator.hasNext()) {
                Move item = iterator.next();
                this.getCellImage(item.getToY(), item.getToX()).setImageResource(overlayResource);
            }
        }

    }

    /**
     * Detects a capture from the geometry of the move alone. A move of two rows and two columns
     * has its captured piece on the cell in between. For example, from row 2, col 5 to row 4, col
     * 3, rowDiff is -2 and fromCol - toCol is 2, so row 3, col 4 is faded. A one-step move returns
     * false.
     */
    public final boolean removeJumpedPiece(Move move) {
        Intrinsics.checkParameterIsNotNull(move, "move");
        int fromRow = move.getFromY();
        int fromCol = move.getFromX();
        int toRow = move.getToY();
        int toCol = move.getToX();
        int rowDiff = fromRow - toRow;
        int removeRow;
        int removeCol;
        // The captured piece lies between the start and target of a two-square diagonal move
        if (rowDiff == 2 && fromCol - toCol == -2) {
            removeRow = fromRow - 1;
            removeCol = fromCol + 1;
        } else if (rowDiff == 2 && fromCol - toCol == 2) {
            removeRow = fromRow - 1;
            removeCol = fromCol - 1;
        } else if (rowDiff == -2 && fromCol - toCol == 2) {
            removeRow = fromRow + 1;
            removeCol = fromCol - 1;
        } else if (rowDiff == -2 && fromCol - toCol == -2) {
            removeRow = fromRow + 1;
            removeCol = fromCol + 1;
        } else {
            return false;
        }

        // Only the view is faded and cleared. The board value for the captured piece is left to
        // applyMove.
        ViewHelpersKt.fadeOutAndClear(this.getCellImage(removeRow, removeCol));
        return true;
    }

    /**
     * Collects the start cell of every move sequence the side to move has. If there is exactly
     * one, it preselects that piece and shows its moves without playing them. If there are
     * several, all start cells are tinted.
     */
    private final void highlightMovablePieces() {
        ArrayList<Pair<Integer, Integer>> fields = new ArrayList<Pair<Integer, Integer>>();
        Iterator<MoveSequence> iterator = this.getTurnList().iterator();

        while (iterator.hasNext()) {
            MoveSequence item = iterator.next();
            // One entry is added per sequence, not per piece. A piece with two capture paths
            // appears twice, so the size test below counts sequences.
            fields.add(new Pair<Integer, Integer>(Integer.valueOf(item.getMoveList().get(0).getFromY()), Integer.valueOf(item.getMoveList().get(0).getFromX())));
        }

        this.movableFields = fields;
        if (this.movableFields.size() > 0) {
            if (this.movableFields.size() == 1) {
                this.getCellImage(this.movableFields.get(0).getFirst().intValue(), this.movableFields.get(0).getSecond().intValue()).setBackgroundColor(this.highlightColor);
                this.selectedField = new CellSelection(this.movableFields.get(0).getFirst().intValue(), this.movableFields.get(0).getSecond().intValue(), this.getCellImage(this.movableFields.get(0).getFirst().intValue(), this.movableFields.get(0).getSecond().intValue()), false, false, 24, null);
                // Force is true, so even a single available move is only shown. The player must
                // still tap the piece or the target.
                this.selectPiece(this.movableFields.get(0).getFirst().intValue(), this.movableFields.get(0).getSecond().intValue(), true);
            } else {
                highlightFieldsStatic(this, this.moveColor, false);
            }
        }

    }

    /**
     * Move sequences that the state lists for the side to move.
     */
    private final ArrayList<MoveSequence> getTurnList() {
        return this.isFirstPlayer() ? this.getCurrentState().getPlayer1Jumps() : this.getCurrentState().getPlayer2Jumps();
    }

    /**
     * Scans the whole list without stopping early and reports whether (row, col) is among the
     * movable start cells.
     */
    private final boolean isMovableField(int row, int col) {
        boolean found = false;
        Iterator<Pair<Integer, Integer>> iterator = this.movableFields.iterator();

        while (iterator.hasNext()) {
            Pair<Integer, Integer> field = iterator.next();
            if (field.getFirst().intValue() == row && field.getSecond().intValue() == col) {
                found = true;
            }
        }

        return found;
    }

    public final boolean isKingPiece(int piece) {
        return piece == 11 || piece == 22;
    }

    /**
     * Sets the background of every movable start cell to color. When isThinking is set, each cell
     * also pulses in opacity as a hint.
     */
    private final void highlightFields(int color, boolean isThinking) {
        Iterator<Pair<Integer, Integer>> iterator = this.movableFields.iterator();

        while (iterator.hasNext()) {
            Pair<Integer, Integer> item = iterator.next();
            this.getCellImage(item.getFirst().intValue(), item.getSecond().intValue()).setBackgroundColor(color);
            if (isThinking) {
                // Repeat mode 2 is Animation.REVERSE, and a repeat count of 2 gives three runs of
                // 300 ms each (0.4 to 1, back to 0.4, then to 1 again), about 900 ms in all.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.4F, 1.0F);
                alphaAnimation.setDuration(300L);
                alphaAnimation.setRepeatMode(2);
                alphaAnimation.setRepeatCount(2);
                this.getCellImage(item.getFirst().intValue(), item.getSecond().intValue()).startAnimation(alphaAnimation);
            }
        }

    }

    /**
     * A lookup that finds nothing stores null, and a null is looked up again on the next call, so
     * only views that were found are reused.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache3 == null) {
            this.viewCache3 = new HashMap();
        }

        View view = (View) this.viewCache3.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache3.put(id, view);
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        this.getQuitAction().invoke();
    }

    /**
     * Board setup runs only on a fresh start. isFreshStart is given the saved-instance bundle, and
     * when it reports false none of this setup runs here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start sound is posted with a 400 ms delay, while the rest of the setup below runs
        // immediately.
        if (this.isFreshStart(savedInstanceState)) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    CheckersMultiplayer.this.playSound("start");
                }
            }, 400);
            // The board size must be set before renderState, which loops over getBoardSize rows
            // and columns.
            this.setBoardSize(8);
            this.setInputEnabled(true);
            ContextCompat.getColor(this, R.color.beige);
            this.highlightColor = ContextCompat.getColor(this, R.color.greenOpacity);
            this.moveColor = ContextCompat.getColor(this, R.color.greenOpacity);
            this.defaultColor = ContextCompat.getColor(this, R.color.transparent);
            ContextCompat.getColor(this, R.color.orangeOpacity);
            // initBoard creates the state and the grid, and only then can resetBoard and
            // renderState work on them. getCurrentState would throw before initBoard.
            this.initBoard();
            this.initBottomField();
            this.getCurrentState().resetBoard();
            this.renderState(this.getCurrentState());
        }

    }

    /**
     * The static wrappers below forward to the private instance methods, which the inner listener
     * classes call through them.
     */
    public static final void refreshMovablePieces(CheckersMultiplayer activity) {
        activity.highlightMovablePieces();
    }

    public static final void finishMoveStatic(CheckersMultiplayer activity, int piece, int row, int col, boolean jumping, boolean becameKing) {
        activity.finishMove(piece, row, col, jumping, becameKing);
    }

    public static final void highlightFieldsStatic(CheckersMultiplayer activity, int color, boolean isThinking) {
        activity.highlightFields(color, isThinking);
    }

    /**
     * Bit 2 of the mask means isThinking was not given, and false is used in its place.
     */
    static void highlightFields$default(CheckersMultiplayer activity, int color, boolean isThinking, int mask, Object marker) {
        activity.highlightFields(color, (mask & 2) != 0 ? false : isThinking);
    }

    public static final void renderStateStatic(CheckersMultiplayer activity, CheckersState newState) {
        activity.renderState(newState);
    }

    public static final void performMoveStatic(CheckersMultiplayer activity, Move move) {
        activity.animateMove(move);
    }

    public static final boolean isHighlightedStatic(CheckersMultiplayer activity, int row, int col) {
        return activity.isMovableField(row, col);
    }

    /**
     * Bit 4 of the mask means force was not given, and false is used in its place. The click
     * handler relies on this to play single moves at once.
     */
    static boolean selectPiece$default(CheckersMultiplayer activity, int row, int col, boolean force, int mask, Object marker) {
        return activity.selectPiece(row, col, (mask & 4) != 0 ? false : force);
    }

    public static final void clearSelectionStatic(CheckersMultiplayer activity) {
        activity.clearSelection();
    }
}

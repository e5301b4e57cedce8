/*
 * Runs a checkers game on an 8x8 board in which the person plays first and the computer answers. A
 * click on a cell goes through the click handler into selectPiece or performMove. These change the
 * shared CheckersState and animate an overlay image of the piece. finishMove then decides whether
 * a multi-jump goes on, whether the game has ended, or which side moves next. On the computer's
 * turn finishMove posts computeMove, which picks a MoveSequence and plays it one step at a time
 * through performSequence. Before each of the person's moves that does not continue a jump, a copy
 * of the state goes to the front of stateHistory, and the undo button takes it back off.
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
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.CellSelection;
import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.fourinarow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class CheckersCPU extends ActivityGame {

    /**
     * Model shared by every method here. setBoardState, undo and the click handler replace it, and
     * the perform methods change it in place before their animation starts.
     */
    public CheckersState currentState;

    private int highlightColor;
    /**
     * Cell the person has picked, or null. Its view is kept so the highlight can be cleared later
     * without looking the cell up again.
     */
    private CellSelection selectedPiece;
    /**
     * Landing cell of the latest finished move. Its orange rounded background is removed at the
     * start of the next move or on undo.
     */
    private Pair<Integer, Integer> lastMovedCell;
    private int clearColor;
    private int selectColor;
    /**
     * True while the person is partway through a multi-jump. It limits getMovesFrom to further
     * jumps and stops a new history snapshot being taken in mid-jump.
     */
    private boolean continuingJump;
    /**
     * Targets of the piece currently selected. highlightPossibleMoves draws and clears indicators
     * for exactly these entries.
     */
    private ArrayList<Move> possibleMoves = new ArrayList<>();
    /**
     * Start cells of the sequences in the jump list of the side to move. An empty list means no
     * jump is pending, and the click handler then lets any own piece be chosen.
     */
    private ArrayList<Pair<Integer, Integer>> movableCells = new ArrayList<>();
    /**
     * Snapshots with the newest at index 0. Only the person's moves add one, so a single undo also
     * wipes out the computer's reply that followed.
     */
    private ArrayList<CheckersState> stateHistory = new ArrayList<>();
    /**
     * Set by finishMove before computeMove runs. It stops snapshots, selection highlights and jump
     * continuation during the computer's turn.
     */
    private boolean isCpuTurn = false;

    @Override
    public View findCachedViewById(int i) {
        // The map is created on first use. Because the looked-up view is stored even when it is
        // null, a missing id is searched again on the next call.
        if (this.viewCache2 == null) {
            this.viewCache2 = new HashMap();
        }
        View view = (View) this.viewCache2.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache2.put(i, view);
        }
        return view;
    }

    private HashMap viewCache2;

    /**
     * Piece codes 11 and 22 are the kings, matching the king drawables in getPieceDrawable. Any
     * other code, 0 included, is not a king.
     */
    public final boolean isKing(int i) {
        if (i == 11 || i == 22) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Setup runs only on a fresh start. For other starts the state comes from whatever
        // ActivityGame restores.
        if (isFreshStart(bundle)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public final void run() {
                    CheckersCPU.this.playSound("start");
                }
            }, 400);
            // Board size must be set before initBoard, because setBoardState loops over
            // getBoardSize in both directions.
            setBoardSize(8);

            ContextCompat.getColor(CheckersCPU.this, R.color.beige);
            this.highlightColor = ContextCompat.getColor(CheckersCPU.this, R.color.greenOpacity);
            this.selectColor = ContextCompat.getColor(CheckersCPU.this, R.color.greenOpacity);
            this.clearColor = ContextCompat.getColor(CheckersCPU.this, R.color.transparent);
            ContextCompat.getColor(CheckersCPU.this, R.color.orangeOpacity);

            // The order matters: initBoard creates the state and the grid views, resetBoard puts
            // the pieces in their starting places, and setBoardState then draws each cell from
            // those codes.
            initBoard();
            setupPanels();
            currentState.resetBoard();
            setBoardState(currentState);
        }
    }

    @Override
    public void onBackPressed() {
        getQuitAction().invoke();
    }

    private void initBoard() {
        // The forced-capture setting is taken from the settings when the state is built. It
        // decides whether getPlayerNJumps restricts play.
        currentState = new CheckersState(isForcedCapture());
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(ViewIds.ll_background);
        // Every cell's click goes to createCellClickHandler. Its background comes from
        // createBackgroundProvider, which is asked with the row and column.
        createGrid(linearLayout, 8, 8, createCellClickHandler(), createBackgroundProvider(), null, null, 6, R.color.darkSquare, true, false);
    }

    private void setupPanels() {
        ((TopField) findCachedViewById(ViewIds.topfield)).setCpuOpponent();

        ((TopField) findCachedViewById(ViewIds.topfield)).setTurn(true);
        BottomField.setupButtons((BottomField) findCachedViewById(ViewIds.bottomfield), getQuitAction(), null, null, new Function0<Unit>() {

            @Override
            public Unit invoke() {
                // Opens the settings dialog through the inherited helper. The booleans select
                // which options it shows.
                openSettingsDialog(true, false, true, false, true, true, null).invoke();
                return Unit.INSTANCE;
            }
        }, createTurnFinishedAction(), null, null, null, null, 486, null);
    }

    // Undo: restores the last saved state and clears all selection marks
    private Function0<Unit> createTurnFinishedAction() {
        return new Function0<Unit>() {

            @Override
            public Unit invoke() {
                // Undo is allowed only while input is open, the game is still running and a
                // snapshot exists, so a tap during an animation or the computer's turn does
                // nothing.
                if (getInputEnabled() && !isGameOver() && getStateHistory().size() > 0) {
                    Pair<Integer, Integer> lastMoved = getLastMovedCell();
                    if (lastMoved != null) {
                        getCellImage(lastMoved.getFirst(), lastMoved.getSecond()).setBackground(null);
                    }
                    resetSelection();
                    getPossibleMoves().clear();
                    colorMovableCells(getClearColor(), false);
                    getMovableCells().clear();
                    // The saved state is drawn first and then made current. setBoardState assigns
                    // currentState itself, so the extra setCurrentState only repeats that
                    // assignment.
                    setBoardState(getStateHistory().get(0));
                    setCurrentState(getStateHistory().get(0));
                    getStateHistory().remove(0);
                    continuingJump = false;
                    // Snapshots are only taken before the person's moves, so after an undo it is
                    // player one's turn again.
                    setFirstPlayer(true);
                    // The move and jump lists are rebuilt for the restored board before
                    // highlightMovableCells reads them.
                    getCurrentState().updateMoves();
                    highlightMovableCells();
                }
                return Unit.INSTANCE;
            }
        };
    }

    /**
     * Plays the computer's sequence one hop at a time. Each hop is animated, and after each
     * animation ends the first move is removed and the method calls itself with the rest. A double
     * jump therefore shows hop one, redraws the board, then shows hop two. Only the final hop
     * calls finishMove, and it passes jumped=false, so the computer never gets the person's
     * continue-jump path.
     */
    private void performSequence(final MoveSequence moveSequence) {
        Move firstMove = moveSequence.getMoveList().get(0);
        int fromY = firstMove.getFromY();
        int fromX = firstMove.getFromX();
        final int toY = firstMove.getToY();
        final int toX = firstMove.getToX();
        highlightPossibleMoves(clearColor);
        possibleMoves.clear();
        // The origin cell is cleared before the model changes, so the piece is not drawn twice
        // while the overlay moves.
        getCellImage(fromY, fromX).setBackgroundColor(clearColor);
        getCellImage(fromY, fromX).setImageResource(clearColor);
        getCellImage(toY, toX).setBackgroundColor(clearColor);
        colorMovableCells(this.clearColor, false);

        int pieceDrawable = getPieceDrawable(currentState.getBoard()[fromY][fromX]);
        final int piece = currentState.getBoard()[fromY][fromX];
        // This guard is false for the computer because isCpuTurn is already true. It exists
        // because the method shares its layout with performMove.
        if (!continuingJump && !isCpuTurn) {
            stateHistory.add(0, currentState.copy());
        }

        // Only the first move of the sequence is applied here. The rest are applied on later
        // recursive calls after each animation.
        CheckersState.applyMove$default(currentState, moveSequence.getMoveList().get(0), false, 2, null);
        if (lastMovedCell != null) {
            Pair<Integer, Integer> lastMoved = lastMovedCell;
            getCellImage(lastMoved.getFirst(), lastMoved.getSecond()).setBackground(null);
        }
        // Fades out the captured piece's image if this hop jumps. The returned boolean is not used
        // here.
        removeJumpedPiece(new Move(fromY, fromX, toY, toX, false, 16, null));
        final Ref.BooleanRef promote = new Ref.BooleanRef();
        promote.element = false;
        // A piece that is not a king promotes when it lands on row 0 or row 7. The flag only
        // chooses the king sound; the king drawable comes from the model when the board is
        // redrawn.
        if ((toY == 7 || toY == 0) && !isKing(piece)) {
            promote.element = true;
        }
        setInputEnabled(false);
        ImageView imageView = (ImageView) findCachedViewById(ViewIds.img_animation);
        imageView.setVisibility(View.VISIBLE);

        ((ImageView) findCachedViewById(ViewIds.img_animation)).setImageResource(pieceDrawable);
        ((ImageView) findCachedViewById(ViewIds.img_animation)).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The overlay starts over the origin cell. x is the column times the cell size, and y is
        // the board layout's top plus the row times the cell size.
        float x = (float) getCellSize() * fromX;
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(ViewIds.ll_background);
        float y = linearLayout.getY() + (float) getCellSize() * fromY;
        ImageView imageView2 = (ImageView) findCachedViewById(ViewIds.img_animation);
        imageView2.setX(x);
        ImageView imageView3 = (ImageView) findCachedViewById(ViewIds.img_animation);
        imageView3.setY(y);
        // Example: with a cell size of 100, a hop from row 2, column 3 to row 4, column 5 gives
        // deltaX = deltaY = 200, which is the movement over 700 ms.
        int deltaX = getCellSize() * (toX - fromX);
        int deltaY = getCellSize() * (toY - fromY);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, deltaX, 0.0f, deltaY);
        translateAnimation.setDuration(700L);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView imageView4 = (ImageView) findCachedViewById(ViewIds.img_animation);
                imageView4.setVisibility(View.GONE);
                playSound(promote.element ? "king" : "move");

                // Redrawn from the model, so the moved piece and any promotion become visible once
                // the overlay is hidden.
                setBoardState(getCurrentState());
                if (moveSequence.getMoveList().size() > 1) {
                    moveSequence.getMoveList().remove(0);
                    performSequence(new MoveSequence(moveSequence.getMoveList()));
                } else {
                    // The computer flag is cleared before the last-move check below, so the orange
                    // marker is drawn on the computer's landing cell too.
                    setCpuTurn(false);
                    setLastMovedCell(new Pair<>(Integer.valueOf(toY), Integer.valueOf(toX)));
                    Pair<Integer, Integer> lastMovedCell = getLastMovedCell();

                    if (lastMovedCell != null && isShowLastMove()) {
                        if (!getCpuTurn()) {
                            ViewHelpersKt.applyRoundedBackground$default(getCellImage(lastMovedCell.getFirst(), lastMovedCell.getSecond()), 6, R.color.orange, 0, null, 12, null);
                        }
                    }
                    finishMove(piece, toY, toX, false, promote.element);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        ((ImageView) findCachedViewById(ViewIds.img_animation)).startAnimation(translateAnimation);
    }

    /**
     * Plays one of the person's moves. It takes a snapshot unless a jump is continuing, applies
     * the move to the model and animates the overlay. When the animation ends it calls finishMove
     * with whether a piece was captured, and that result decides whether a multi-jump can
     * continue.
     */
    private void performMove(Move move) {
        int fromY = move.getFromY();
        int fromX = move.getFromX();
        final int toY = move.getToY();
        final int toX = move.getToX();
        highlightPossibleMoves(clearColor);
        possibleMoves.clear();
        getCellImage(fromY, fromX).setBackgroundColor(clearColor);
        getCellImage(fromY, fromX).setImageResource(clearColor);
        getCellImage(toY, toX).setBackgroundColor(clearColor);
        colorMovableCells(clearColor, false);

        int pieceDrawable = getPieceDrawable(currentState.getBoard()[fromY][fromX]);
        final int piece = currentState.getBoard()[fromY][fromX];
        // The first hop of a multi-jump saves the position from before the whole turn. Later hops
        // skip this, so undo reverts the full chain.
        if (!continuingJump && !isCpuTurn) {
            stateHistory.add(0, currentState.copy());
        }

        // A new Move is built from the coordinates and applied, rather than the given object
        // itself.
        CheckersState.applyMove$default(currentState, new Move(fromY, fromX, toY, toX, false, 16, null), false, 2, null);
        final Ref.BooleanRef promote = new Ref.BooleanRef();
        promote.element = false;
        if ((toY == 7 || toY == 0) && !isKing(piece)) {
            promote.element = true;
        }
        // The return value records whether this move was a capture, which finishMove needs for the
        // continue-jump check.
        final boolean jumps = removeJumpedPiece(move);
        ImageView imageView = (ImageView) findCachedViewById(ViewIds.img_animation);
        imageView.setVisibility(View.VISIBLE);
        ((ImageView) findCachedViewById(ViewIds.img_animation)).setImageResource(pieceDrawable);
        ((ImageView) findCachedViewById(ViewIds.img_animation)).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Input stays closed from here until finishMove reopens it, or until selectPiece does when
        // a jump is continuing.
        setInputEnabled(false);

        float x = (float) getCellSize() * fromX;
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(ViewIds.ll_background);
        float y = linearLayout.getY() + (float) getCellSize() * fromY;
        ImageView imageView2 = (ImageView) findCachedViewById(ViewIds.img_animation);
        imageView2.setX(x);
        ImageView imageView3 = (ImageView) findCachedViewById(ViewIds.img_animation);
        imageView3.setY(y);
        int deltaX = getCellSize() * (toX - fromX);
        int deltaY = getCellSize() * (toY - fromY);

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, deltaX, 0.0f, deltaY);
        translateAnimation.setDuration(700L);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView imageView4 = (ImageView) findCachedViewById(ViewIds.img_animation);
                imageView4.setVisibility(View.GONE);
                ((ImageView) findCachedViewById(ViewIds.img_animation)).setLayerType(View.LAYER_TYPE_NONE, null);
                playSound(promote.element ? "king" : "move");

                setBoardState(getCurrentState());
                finishMove(piece, toY, toX, jumps, promote.element);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        ((ImageView) findCachedViewById(ViewIds.img_animation)).startAnimation(translateAnimation);
    }

    /**
     * piece is the piece code, (toY, toX) the landing cell, jumped whether a piece was captured
     * and promoted whether the piece was promoted.
     */
    private void finishMove(int piece, int toY, int toX, boolean jumped, boolean promoted) {
        // Multi-jump continuation applies only to the person, only after a capture, and not after
        // a promotion. A piece that has just been crowned ends the turn even if it could jump
        // again.
        if (!isCpuTurn && jumped) {
            // a further jump from the landing cell keeps the same player moving
            if (currentState.canJump(toY, toX) && !promoted) {
                this.continuingJump = true;
                // The landing cell becomes the selection, so the click handler knows which piece
                // may move next.
                this.selectedPiece = new CellSelection(toY, toX, getCellImage(toY, toX), isKing(piece), false, 16, null);
                // If exactly one further jump exists, selectPiece performs it right away and this
                // chain continues by itself. With several, it waits for a click.
                selectPiece(toY, toX, false);
                return;
            }
        }
        final PlayerSide result = currentState.getResult();
        // A non-null result ends the game before the turn passes.
        if (result != null) {
            gameEndedCpu(result, null);
            return;
        }
        // The turn changes only here. Everything below works for the side that is now to move.
        setFirstPlayer(!isFirstPlayer());

        ((TopField) findCachedViewById(ViewIds.topfield)).setTurn(isFirstPlayer());
        this.continuingJump = false;
        // Cleared so that a list left from the previous side cannot enable clicks.
        // highlightMovableCells rebuilds it.
        this.movableCells.clear();
        if (isFirstPlayer()) {
            setCpuTurn(false);
            highlightMovableCells();
            setInputEnabled(true);
        } else {
            setCpuTurn(true);
            // On the computer's turn this only fills movableCells; the highlighting inside is
            // skipped because isCpuTurn is true.
            highlightMovableCells();

            // The short delay lets the person's move settle on screen before the computer answers.
            new Handler().postDelayed(new Runnable() {

                @Override
                public final void run() {
                    computeMove();
                }
            }, 200L);
        }
    }

    /**
     * Finds the captured square as the midpoint of a two-square diagonal hop and fades out its
     * image. It returns false for any other distance. Example: from row 5, column 2 to row 3,
     * column 4 gives fromY - toY = 2 and fromX - toX = -2, so row 4, column 3 is cleared. The
     * model is not touched; applyMove handles that.
     */
    public final boolean removeJumpedPiece(Move move) {
        int row;
        int col;
        int fromY = move.getFromY();
        int fromX = move.getFromX();
        int toY = move.getToY();
        int toX = move.getToX();
        int deltaY = fromY - toY;
        if (deltaY == 2 && fromX - toX == -2) {
            row = fromY - 1;
            col = fromX + 1;
        } else if (deltaY == 2 && fromX - toX == 2) {
            row = fromY - 1;
            col = fromX - 1;
        } else if (deltaY == -2 && fromX - toX == 2) {
            row = fromY + 1;
            col = fromX - 1;
        } else if (deltaY != -2 || fromX - toX != -2) {
            return false;
        } else {
            row = fromY + 1;
            col = fromX + 1;
        }
        ViewHelpersKt.fadeOutAndClear(getCellImage(row, col));
        return true;
    }

    /**
     * Replaces the current state and redraws every cell from its piece code. Empty cells get the
     * transparent colour through the fallback in getPieceDrawable.
     */
    private void setBoardState(CheckersState state) {
        this.currentState = state;
        int size = getBoardSize();
        for (int i = 0; i < size; i++) {
            int size2 = getBoardSize();
            for (int i2 = 0; i2 < size2; i2++) {
                ImageView cellImage = getCellImage(i, i2);
                cellImage.setImageResource(getPieceDrawable(currentState.getBoard()[i][i2]));
            }
        }
    }

    /**
     * Chooses the computer's sequence. Difficulty 0 picks a random legal sequence. Otherwise each
     * candidate is tried on a copy, followed by the person's reply from selectPlayer1Move and one
     * more computer sequence. Both paths need at least one candidate, since pointsList.get(0) and
     * nextInt(size) need a non-empty list.
     */
    private void computeMove() {
        MoveSequence moveSequence;
        if (getDifficulty() != 0) {
            ArrayList<Integer> pointsList = new ArrayList<>();
            ArrayList<MoveSequence> allPossibles = getSequencesFor(currentState);
            int size = allPossibles.size();
            // The starting value 5000 is above any score expected here, so the first candidate
            // sets the minimum. Because the comparison is strict, ties keep the earliest index;
            // for example, scores 3, 1, 1 choose index 1.
            int lowestPoints = 5000;
            int bestIndex = 0;
            // each candidate is scored after one reply from each side; the lowest score wins
            for (int i = 0; i < size; i++) {
                CheckersState stateCopy = currentState.copy();
                MoveSequence candidate = allPossibles.get(i);
                CheckersState.applySequence(stateCopy, stateCopy, candidate, false, 4, null);
                CheckersState.applySequence(stateCopy, stateCopy, stateCopy.selectPlayer1Move(stateCopy), false, 4, null);
                CheckersState.applySequence(stateCopy, stateCopy, stateCopy.nextCpuSequence(stateCopy), false, 4, null);
                pointsList.add(Integer.valueOf(stateCopy.getScore()));
                if (stateCopy.getScore() < lowestPoints) {
                    lowestPoints = stateCopy.getScore();
                    bestIndex = i;
                }
            }
            int firstPoints = pointsList.get(0).intValue();
            boolean allEqual = true;
            for (Integer points : pointsList) {
                if (points == null || points.intValue() != firstPoints) {
                    allEqual = false;
                }
            }
            // When every candidate scores the same, for example 2, 2, 2, the lookahead tells them
            // apart in no way. The state's own nextCpuSequence choice is used instead of index 0.
            if (allEqual) {
                moveSequence = currentState.nextCpuSequence(currentState);
            } else {
                moveSequence = allPossibles.get(bestIndex);
            }
        } else {
            ArrayList<MoveSequence> allPossibles = getSequencesFor(currentState);
            moveSequence = allPossibles.get(new Random().nextInt(allPossibles.size()));
        }
        performSequence(moveSequence);
    }

    /**
     * Jumps win over plain moves for the computer, so a capture is taken whenever one is listed.
     */
    private ArrayList<MoveSequence> getSequencesFor(CheckersState state) {
        if (state.getPlayer2Jumps().size() > 0) {
            return state.getPlayer2Jumps();
        }
        return state.getPlayer2Moves();
    }

    private void resetSelection() {
        // Clears only the highlight and the target indicators. possibleMoves keeps its entries
        // until the next selectPiece clears it.
        CellSelection selection = this.selectedPiece;
        if (selection != null) {
            ImageView view = selection.getView();
            if (view != null) {
                view.setBackgroundColor(this.clearColor);
            }
        }
        this.selectedPiece = null;
        if (this.possibleMoves.size() > 0) {
            Iterator<Move> it = this.possibleMoves.iterator();
            while (it.hasNext()) {
                Move next = it.next();
                getCellImage(next.getToY(), next.getToX()).setImageResource(this.clearColor);
            }
        }
    }

    /**
     * Lists the moves from (i, i2), with continuingJump limiting them to jumps, and shows
     * indicators on their targets. It returns false when there are no moves, or when there is
     * exactly one, which it performs at once unless z is true. It returns true only when there are
     * several targets to choose from.
     */
    private final boolean selectPiece(int i, int i2, boolean z) {
        highlightPossibleMoves(clearColor);
        possibleMoves.clear();
        // possibleMoves is replaced by the new list, so later highlight and clear calls work on
        // this piece's targets.
        this.possibleMoves = CheckersState.getMovesFrom$default(currentState, i, i2, continuingJump, 0, null);
        if (this.possibleMoves.size() <= 0) {
            return false;
        }

        highlightPossibleMoves(R.drawable.ic_indicator_valid);
        if (this.possibleMoves.size() == 1) {
            // z is true when highlightMovableCells auto-selects the only movable piece. The
            // targets are shown then, but the person still has to tap one.
            if (!z) {
                performMove(this.possibleMoves.get(0));
            }
            return false;
        }
        // In mid-jump, input is reopened and movableCells is narrowed to this piece, so no other
        // piece can be picked until the chain ends.
        if (this.continuingJump) {
            setInputEnabled(true);
            this.movableCells.clear();
            this.movableCells.add(new Pair<>(Integer.valueOf(i), Integer.valueOf(i2)));
            getCellImage(i, i2).setBackgroundColor(this.highlightColor);

            this.selectedPiece = new CellSelection(i, i2, getCellImage(i, i2), false, false, 24, null);
        }
        if (!isCpuTurn) {
            highlightPossibleMoves(R.drawable.ic_indicator_valid);
        }
        return true;
    }

    /**
     * Rebuilds movableCells from the first move of each sequence in the side's jump list. For the
     * person, a single candidate is selected automatically and several candidates are tinted.
     */
    private final void highlightMovableCells() {
        ArrayList<Pair<Integer, Integer>> cells = new ArrayList<>();
        // Only the jump lists are read. With no jump pending, movableCells ends up empty, and the
        // click handler then allows any own piece.
        for (MoveSequence moveSequence : getAvailableSequences()) {
            cells.add(new Pair<>(Integer.valueOf(moveSequence.getMoveList().get(0).getFromY()), Integer.valueOf(moveSequence.getMoveList().get(0).getFromX())));
        }
        this.movableCells = cells;
        if (!isCpuTurn && this.movableCells.size() > 0) {
            if (this.movableCells.size() == 1) {
                int row = this.movableCells.get(0).getFirst().intValue();
                int col = this.movableCells.get(0).getSecond().intValue();
                getCellImage(row, col).setBackgroundColor(this.highlightColor);

                this.selectedPiece = new CellSelection(row, col, getCellImage(row, col), false, false, 24, null);
                selectPiece(row, col, true);
            } else {
                colorMovableCells(this.selectColor, false);
            }
        }
    }

    /**
     * Chooses the jump list by whose turn it is. Plain moves are not included.
     */
    private ArrayList<MoveSequence> getAvailableSequences() {
        if (isFirstPlayer()) {
            return currentState.getPlayer1Jumps();
        }
        return currentState.getPlayer2Jumps();
    }

    /**
     * blink makes each cell blink: alpha 0.4 to 1 for 300 ms, reversed, repeated twice, so three
     * passes of about 900 ms.
     */
    private final void colorMovableCells(int color, boolean blink) {
        if (this.movableCells.size() > 0) {
            Iterator<Pair<Integer, Integer>> it = this.movableCells.iterator();
            while (it.hasNext()) {
                Pair<Integer, Integer> cell = it.next();
                getCellImage(cell.getFirst().intValue(), cell.getSecond().intValue()).setBackgroundColor(color);
                if (blink) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
                    alphaAnimation.setDuration(300L);
                    // Mode 2 is Animation.REVERSE, which makes the fade go back and forth.
                    alphaAnimation.setRepeatMode(2);
                    alphaAnimation.setRepeatCount(2);
                    getCellImage(cell.getFirst().intValue(), cell.getSecond().intValue()).startAnimation(alphaAnimation);
                }
            }
        }
    }

    /**
     * Maps piece codes to images: 1 and 11 use the default disc and its king, 2 and 22 the black
     * disc and its king. Any other code, such as 0, gives a transparent colour resource that
     * empties the cell.
     */
    private final int getPieceDrawable(int i) {
        if (i == 1) {
            return R.drawable.ic_disc_default;
        }
        if (i == 2) {
            return R.drawable.ic_disc_black;
        }
        if (i == 11) {
            return R.drawable.ic_disc_default_king;
        }
        if (i != 22) {
            return R.color.transparent;
        }
        return R.drawable.ic_disc_black_king;
    }

    /**
     * Linear scan of movableCells, with a worst case of 12 pairs on this board. The loop keeps
     * going after a match, which only costs time.
     */
    private final boolean isMovableCell(int i, int i2) {
        boolean found = false;
        for (Pair<Integer, Integer> cell : this.movableCells) {
            if (cell.getFirst().intValue() == i && cell.getSecond().intValue() == i2) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Sets the image of each target cell. An indicator drawable shows the targets, and clearColor
     * removes them.
     */
    private void highlightPossibleMoves(int i) {
        if (this.possibleMoves.size() > 0) {
            Iterator<Move> it = this.possibleMoves.iterator();
            while (it.hasNext()) {
                Move next = it.next();
                getCellImage(next.getToY(), next.getToX()).setImageResource(i);
            }
        }
    }

    public final CellSelection getSelectedPiece() {
        return selectedPiece;
    }

    public final int getHighlightColor() {
        return highlightColor;
    }

    public final CheckersState getCurrentState() {
        return currentState;
    }

    public final Pair<Integer, Integer> getLastMovedCell() {
        return lastMovedCell;
    }

    public final int getSelectColor() {
        return selectColor;
    }

    public final ArrayList<Pair<Integer, Integer>> getMovableCells() {
        return movableCells;
    }

    public final ArrayList<Move> getPossibleMoves() {
        return possibleMoves;
    }

    public final Function2<Integer, Integer, Integer> createBackgroundProvider() {
        return new Function2<Integer, Integer, Integer>() {

            @Override
            public Integer invoke(Integer row, Integer col) {
                // Dark squares get a transparent background so the grid's dark colour shows
                // through, and light squares get the white background.
                return getCurrentState().isDarkSquare(row.intValue(), col.intValue())
                        ? R.drawable.background_cell_checkers_transparent
                        : R.drawable.background_cell_checkers_white;
            }
        };
    }

    public final int getClearColor() {
        return clearColor;
    }

    /**
     * Newest snapshot first. Undo reads and removes index 0.
     */
    public final ArrayList<CheckersState> getStateHistory() {
        return stateHistory;
    }

    public final boolean getCpuTurn() {
        return isCpuTurn;
    }

    /**
     * Wraps onCellClick so the grid can call it with boxed row and column values.
     */
    public final Function2<Integer, Integer, Unit> createCellClickHandler() {
        return new Function2<Integer, Integer, Unit>() {

            @Override
            public Unit invoke(Integer row, Integer col) {
                onCellClick(row.intValue(), col.intValue());
                return Unit.INSTANCE;
            }

            private void onCellClick(int i, int i2) {
                // Clicks are ignored while input is closed, that is, during animations and the
                // computer's turn.
                if (getInputEnabled()) {
                    if (getCurrentState().isDarkSquare(i, i2) && !isGameOver()) {
                        if (getCurrentState().getBoard()[i][i2].intValue() == 0) {
                            // empty cell: move the selected piece there if that is a legal target
                            CellSelection selection = getSelectedPiece();
                            if (selection != null) {
                                // The moves are computed again from the model rather than read
                                // from possibleMoves, and continuingJump is applied, so only a
                                // jump is accepted in mid-chain.
                                for (Move move : CheckersState.getMovesFrom$default(getCurrentState(), selection.getY(), selection.getX(), continuingJump, 0, null)) {
                                    if (i == move.getToY() && i2 == move.getToX()) {
                                        performMove(move);
                                        return;
                                    }
                                }
                            }
                            return;
                        }
                        CellSelection selection = getSelectedPiece();
                        boolean alreadySelected = selection != null && selection.getY() == i && selection.getX() == i2;
                        // With no pending jumps any own piece counts as movable. Otherwise the
                        // cell must be in movableCells; for example, with jump-capable pieces at
                        // (5,0) and (5,4), a tap on an own piece at (5,2) is refused.
                        boolean movable = getMovableCells().size() <= 0 || isMovableCell(i, i2);
                        // Tapping the single auto-selected piece again runs the selection once
                        // more.
                        boolean onlyMovable = getMovableCells().size() == 1 && alreadySelected;
                        boolean ownPieceFirst = isFirstPlayer()
                                && getCurrentState().isPlayer1Piece(getCurrentState().getBoard()[i][i2].intValue());
                        boolean ownPieceSecond = !isFirstPlayer()
                                && getCurrentState().isPlayer2Piece(getCurrentState().getBoard()[i][i2].intValue());
                        if (onlyMovable || (ownPieceFirst || ownPieceSecond) && !alreadySelected && movable) {
                            // A previous selection on another cell loses its tint only when
                            // selectPiece returns true, because a single-move piece has already moved.
                            if (selectPiece(i, i2, false)) {
                                getCellImage(i, i2).setBackgroundColor(getHighlightColor());
                                CellSelection previous = getSelectedPiece();
                                if (previous != null && !alreadySelected) {
                                    ImageView view = previous.getView();
                                    if (view != null) {
                                        view.setBackgroundColor(getClearColor());
                                    }
                                }
                                setSelectedPiece(new CellSelection(i, i2, getCellImage(i, i2), false, false, 24, null));
                                return;
                            }
                            resetSelection();
                            return;
                        }
                    }
                    // Reached on light squares, after the game has ended, or for a refused piece.
                    // The movable pieces blink as a hint toward a legal choice.
                    resetSelection();
                    colorMovableCells(getSelectColor(), true);
                }
            }
        };
    }

    public final void setCurrentState(CheckersState state) {
        this.currentState = state;
    }

    public final void setSelectedPiece(CellSelection selection) {
        this.selectedPiece = selection;
    }

    public final void setLastMovedCell(Pair<Integer, Integer> cell) {
        this.lastMovedCell = cell;
    }

    /**
     * Read by the perform methods and finishMove to tell the computer's play from the person's.
     */
    public final void setCpuTurn(boolean cpuTurn) {
        this.isCpuTurn = cpuTurn;
    }
}

/*
 * Runs one side of an online checkers game on an 8×8 grid. Taps select a piece and a target,
 * animateMove plays the move locally and queues its coordinates, and finishMove either continues a
 * capture chain or passes the turn, sending the queued coordinates when the turn goes to the
 * opponent. Incoming moves reach receiveMoves through the listener from getMoveSequenceListener;
 * it checks them, splits them into Move objects, and animateSequence plays them one hop at a time
 * before calling finishMove itself. currentState is the single board model shared by both paths,
 * and setState redraws the cell images from it after each hop. Forced jumps are kept in
 * movablePieces, which limits which pieces a tap may select.
 */
package com.dalnevik.henrik.boardgames.Checkers;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.CellSelection;
import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Activity for one player of a networked game. Which side this device plays comes from the
 * inherited isPlayer2, and whose turn it is comes from isFirstPlayer, which finishMove flips after
 * each turn.
 */
public final class CheckersOnline extends ActivityGame {

    /**
     * Lets the inner lambdas and animation listeners reach the shared board model.
     */
    public final CheckersState getCurrentState() {
        return this.currentState;
    }

    /**
     * Both piece counters start at the full twelve per side; isOutOfPieces reads the one that
     * matches this device's role.
     */
    private int remotePiecesLeft = 12;
    private int localPiecesLeft = 12;
    /**
     * Set in onCreate from color resources. highlightColor tints the selected piece, hintColor
     * tints pieces that must jump, and defaultColor, which is transparent, resets both.
     */
    private int highlightColor;
    private int hintColor;
    private int defaultColor;
    /**
     * The piece whose moves are currently shown, or null. Its view goes back to defaultColor when
     * the selection changes.
     */
    private CellSelection selectedPiece;
    /**
     * True while the same piece continues a capture chain, and selectPiece then locks
     * movablePieces to that one piece. finishMove sets it back to false when this device's new
     * turn starts.
     */
    private boolean pieceSelected;
    /**
     * Target moves of the selected piece. Each target cell shows the valid-move indicator until
     * the list is replaced or cleared.
     */
    private ArrayList<Move> possibleMoves = new ArrayList();
    public CheckersState currentState;
    /**
     * Start cells of the pieces that have a jump, each entry holding a row in getFirst() and a column in
     * getSecond(). While this list is non-empty, only these pieces can be selected.
     */
    private ArrayList<Pair<Integer,Integer>> movablePieces = new ArrayList();
    /**
     * Destination of the last received sequence. Its rounded orange marker is removed by the next
     * local move.
     */
    private Pair<Integer,Integer> highlightedCell;
    /**
     * Coordinate queues for the hops made this turn, four integers per hop. Which queue is filled
     * and sent depends on isPlayer2: the first player uses remoteMoves and the second uses
     * localMoves.
     */
    private final ArrayList<Integer> remoteMoves = new ArrayList();
    private final ArrayList<Integer> localMoves = new ArrayList();

    /**
     * 11 and 22 are the king codes of the two sides, matching the king images in getPieceDrawable.
     */
    public final boolean isKing(int piece) {
        return piece == 11 || piece == 22;
    }

    /**
     * Creates the state and the 8×8 grid, wiring each cell to the tap handler and to the provider
     * that picks its background.
     */
    private final void setupBoard() {
        this.currentState = new CheckersState(true);
        LinearLayout background = (LinearLayout)this.findCachedViewById(ViewIds.ll_background);
        this.createGrid(background, 8, 8, this.getCellClickHandler(), this.getCellColorProvider(), null, null, 6, R.color.darkSquare, true, true);
        this.setTxtChatWindow(new TextView(this));
    }

    /**
     * Fills the top field with the opponent and wires the bottom bar's back, menu and chat
     * buttons.
     */
    private final void setupBottomBar() {
        this.updateTopField(this.getOpponent2());
        final class MenuAction extends Lambda implements Function0 {
            MenuAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.openMenu();
                return Unit.INSTANCE;
            }

            /**
             * openSettingsDialog returns an action, and that action is invoked at once to show the
             * dialog.
             */
            public final void openMenu() {
                CheckersOnline.this.openSettingsDialog(true, false, false, false, true, false, null).invoke();
            }
        }
        BottomField.setupButtons((BottomField)this.findCachedViewById(ViewIds.bottomfield), this.getBackAction(), null, null, new MenuAction(), null, null, this.getChatAction(), null, null, 438, null);
    }

    public final void setInputEnabled2(boolean enabled) {
    }

    /**
     * Resets the selected piece's background and forgets the selection, then resets each target
     * cell listed in possibleMoves. The list itself is left as is; selectPiece empties it before
     * refilling it.
     */
    private final void clearSelection() {
        CellSelection selection = this.selectedPiece;
        if (selection != null) {
            ImageView view = selection.getView();
            if (view != null) {
                view.setBackgroundColor(this.defaultColor);
            }
        }

        this.selectedPiece = null;
        if (this.possibleMoves.size() > 0) {
            Iterator<Move> iterator = this.possibleMoves.iterator();

            while(iterator.hasNext()) {
                Move item = iterator.next();
                this.getCellImage(item.getToY(), item.getToX()).setImageResource(this.defaultColor);
            }
        }

    }

    /**
     * Linear search of movablePieces. x is compared with the stored row (getFirst) and y with the
     * stored column (getSecond).
     */
    private final boolean isSelectable(int x, int y) {
        boolean found = false;
        Iterator<Pair<Integer,Integer>> iterator = this.movablePieces.iterator();

        while(iterator.hasNext()) {
            Pair<Integer,Integer> piece = iterator.next();
            if (((Number)piece.getFirst()).intValue() == x && ((Number)piece.getSecond()).intValue() == y) {
                found = true;
            }
        }

        return found;
    }

    /**
     * Collects the start cell of every jump sequence open to this device's side, taken from the
     * first hop of each sequence. With exactly one such piece, it is highlighted and selected at
     * once, and selectPiece gets animateIfNoSelection true so a single jump is shown but not
     * played. With several pieces, all are tinted with hintColor. With none, movablePieces stays
     * empty and any own piece may be tapped.
     */
    private final void updateMovablePieces() {
        ArrayList moves = new ArrayList();
        Iterable<MoveSequence> sequences;
        // Player one's jumps are read when this device is not the second player.
        if (!this.isPlayer2()) {
            sequences = this.currentState.getPlayer1Jumps();
        } else {
            sequences = this.currentState.getPlayer2Jumps();
        }

        Iterator<MoveSequence> iterator = sequences.iterator();

        while(iterator.hasNext()) {
            MoveSequence item = iterator.next();
            // Stored as (row, column), since getFromY is the row.
            moves.add(new Pair(((Move)item.getMoveList().get(0)).getFromY(), ((Move)item.getMoveList().get(0)).getFromX()));
        }

        this.movablePieces = moves;
        if (this.movablePieces.size() > 0) {
            if (this.movablePieces.size() == 1) {
                this.getCellImage(((Number)((Pair)this.movablePieces.get(0)).getFirst()).intValue(), ((Number)((Pair)this.movablePieces.get(0)).getSecond()).intValue()).setBackgroundColor(this.highlightColor);
                this.selectedPiece = new CellSelection(((Number)((Pair)this.movablePieces.get(0)).getFirst()).intValue(), ((Number)((Pair)this.movablePieces.get(0)).getSecond()).intValue(), this.getCellImage(((Number)((Pair)this.movablePieces.get(0)).getFirst()).intValue(), ((Number)((Pair)this.movablePieces.get(0)).getSecond()).intValue()), false, false, 24, null);
                this.selectPiece(((Number)((Pair)this.movablePieces.get(0)).getFirst()).intValue(), ((Number)((Pair)this.movablePieces.get(0)).getSecond()).intValue(), true);
            } else {
                this.highlightSelectable(this.hintColor, false);
            }
        }

    }

    /**
     * Sets the image of every target cell in possibleMoves to resId. Used both to show the
     * indicator and to hide it.
     */
    private final void setPossibleMoveImages(int resId) {
        if (this.possibleMoves.size() > 0) {
            Iterator<Move> iterator = this.possibleMoves.iterator();

            while(iterator.hasNext()) {
                Move item = iterator.next();
                this.getCellImage(item.getToY(), item.getToX()).setImageResource(resId);
            }
        }

    }

    /**
     * Sends this turn's queued coordinates and empties the queue, so the next turn starts from an
     * empty list. Called when the turn passes to the opponent or the game ends.
     */
    private final void clearPendingMoves() {
        ArrayList<Integer> moves;
        if (!this.isPlayer2()) {
            this.sendTurn(this.remoteMoves);
            moves = this.remoteMoves;
        } else {
            this.sendTurn(this.localMoves);
            moves = this.localMoves;
        }

        moves.clear();
    }

    /**
     * Tints every movable piece with color. With animate set, each piece also flashes.
     */
    private final void highlightSelectable(final int color, boolean animate) {
        Iterator<Pair<Integer,Integer>> iterator = this.movablePieces.iterator();

        while(iterator.hasNext()) {
            Pair<Integer,Integer> item = iterator.next();
            this.getCellImage(((Number)item.getFirst()).intValue(), ((Number)item.getSecond()).intValue()).setBackgroundColor(color);
            if (animate) {
                AlphaAnimation AlAni = new AlphaAnimation(0.4F, 1.0F);
                AlAni.setDuration(300L);
                // 2 is Animation.REVERSE, so the two repeats alternate direction. That gives three
                // 300 ms runs from alpha 0.4 to 1.0 and back, about 900 ms in all.
                AlAni.setRepeatMode(2);
                AlAni.setRepeatCount(2);
                this.getCellImage(((Number)item.getFirst()).intValue(), ((Number)item.getSecond()).intValue()).startAnimation(AlAni);
            }
        }

    }

    /**
     * Makes state the current model and redraws every cell's piece image from its board code. Both
     * loops use getBoardSize, so the board is treated as square.
     */
    private final void setState(CheckersState state) {
        this.currentState = state;
        int rows = this.getBoardSize();

        for(int i = 0; i < rows; ++i) {
            int columns = this.getBoardSize();

            for(int j = 0; j < columns; ++j) {
                this.getCellImage(i, j).setImageResource(this.getPieceDrawable(state.getBoard()[i][j]));
            }
        }

    }

    /**
     * Finds the jumped-over cell of a two-step diagonal move and fades out its image; only the
     * view is touched here. The x variables hold rows and the y variables hold columns. Example:
     * from (5,2) to (3,4) gives x1 - x2 = 2 and y1 - y2 = -2, so the captured cell is (4,3). A
     * one-step move matches no branch, so nothing is cleared and false is returned. animateMove
     * relies on this result to know whether a capture happened.
     */
    public final boolean removeCapturedPiece(Move val) {
        int x1 = val.getFromY();
        int y1 = val.getFromX();
        int x2 = val.getToY();
        int y2 = val.getToX();
        int captureX = -1;
        int captureY = -1;
        if (x1 - x2 == 2 && y1 - y2 == -2) {
            captureX = x1 - 1;
            captureY = y1 + 1;
        } else if (x1 - x2 == 2 && y1 - y2 == 2) {
            captureX = x1 - 1;
            captureY = y1 - 1;
        } else if (x1 - x2 == -2 && y1 - y2 == 2) {
            captureX = x1 + 1;
            captureY = y1 - 1;
        } else if (x1 - x2 == -2 && y1 - y2 == -2) {
            captureX = x1 + 1;
            captureY = y1 + 1;
        }

        // Both values stay -1 unless one of the four diagonal cases matched.
        if (captureX != -1 && captureY != -1) {
            ViewHelpersKt.fadeOutAndClear(this.getCellImage(captureX, captureY));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plays the first hop of a received sequence. It clears the local indicators, applies the hop
     * to currentState, fades out the captured piece and slides a copy of the piece image over 700
     * ms. When the slide ends, the board is redrawn. If hops remain, the head is removed and the
     * method calls itself with the rest. After the last hop, the destination is marked and
     * finishMove is called.
     */
    private final void animateSequence(final MoveSequence seq) {
        int fromY = seq.getMoveList().get(0).getFromY();
        int fromX = seq.getMoveList().get(0).getFromX();
        final int toY = seq.getMoveList().get(0).getToY();
        final int toX = seq.getMoveList().get(0).getToX();
        this.setPossibleMoveImages(this.defaultColor);
        this.possibleMoves.clear();
        this.getCellImage(fromY, fromX).setBackgroundColor(this.defaultColor);
        this.getCellImage(fromY, fromX).setImageResource(this.defaultColor);
        this.getCellImage(toY, toX).setBackgroundColor(this.defaultColor);
        this.highlightSelectable(this.defaultColor, false);
        // The piece code and its image must be read before applyMove, because applyMove moves the
        // piece off the start cell.
        int bmp = this.getPieceDrawable(this.currentState.getBoard()[fromY][fromX]);
        final int piece = this.currentState.getBoard()[fromY][fromX];
        Move firstMove = (Move)seq.getMoveList().get(0);
        CheckersState.applyMove$default(this.currentState, firstMove, false, 2, null);
        // A promotion means reaching row 0 or row 7 with a piece that was not already a king. It
        // selects the king sound.
        final boolean promote = (toY == 7 || toY == 0) && !this.isKing(piece);

        Move capturingMove = (Move)seq.getMoveList().get(0);
        // The result is not used here, because finishMove gets false for the capture flag and a
        // received sequence never continues on this device.
        this.removeCapturedPiece(capturingMove);
        ImageView animationView = (ImageView)this.findCachedViewById(ViewIds.img_animation);
        animationView.setVisibility(View.VISIBLE);
        ((ImageView)this.findCachedViewById(ViewIds.img_animation)).setImageResource(bmp);
        ((ImageView)this.findCachedViewById(ViewIds.img_animation)).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Taps stay disabled during the slide. finishMove turns them back on only when it is this
        // device's turn.
        this.setInputEnabled(false);
        float dX;
        float dY;
        // The floating image is placed over the start cell in screen pixels. Example with cell
        // size 100 and the board top at 200: a piece at row 5, column 2 starts at x 200, y 700 for
        // player one.
        if (!this.isPlayer2()) {
            float startX = (float)this.getCellSize() * (float)fromX;
            LinearLayout background = (LinearLayout)this.findCachedViewById(ViewIds.ll_background);
            float startY = background.getY() + (float)this.getCellSize() * (float)fromY;
            ImageView startXView = (ImageView)this.findCachedViewById(ViewIds.img_animation);
            startXView.setX(startX);
            ImageView startYView = (ImageView)this.findCachedViewById(ViewIds.img_animation);
            startYView.setY(startY);
            dX = (float)this.getCellSize() * (float)(toX - fromX);
            dY = (float)this.getCellSize() * (float)(toY - fromY);
        } else {
            // The second player sees the board rotated by 180 degrees
            float startX = (float)this.getCellSize() * (float)(7 - fromX);
            LinearLayout background = (LinearLayout)this.findCachedViewById(ViewIds.ll_background);
            float startY = background.getY() + (float)this.getCellSize() * (float)(7 - fromY);
            ImageView startXView = (ImageView)this.findCachedViewById(ViewIds.img_animation);
            startXView.setX(startX);
            ImageView startYView = (ImageView)this.findCachedViewById(ViewIds.img_animation);
            startYView.setY(startY);
            // Both the start and the delta are mirrored. Example with cell size 100: moving from
            // column 2 to column 4 gives startX = 500 and dX = -200.
            dX = (float)this.getCellSize() * (float)(fromX - toX);
            dY = (float)this.getCellSize() * (float)(fromY - toY);
        }

        // The translation is relative to the start position just set on the view.
        TranslateAnimation translation = new TranslateAnimation(0.0F, dX, 0.0F, dY);
        translation.setDuration(700L);
        translation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                ImageView view = (ImageView)CheckersOnline.this.findCachedViewById(ViewIds.img_animation);
                // The floating copy is hidden before setState redraws the real piece at its
                // destination.
                view.setVisibility(View.GONE);
                ((ImageView)CheckersOnline.this.findCachedViewById(ViewIds.img_animation)).setLayerType(View.LAYER_TYPE_NONE, null);
                if (promote) {
                    CheckersOnline.this.playSound("king");
                } else {
                    CheckersOnline.this.playSound("move");
                }

                CheckersOnline online = CheckersOnline.this;
                online.setState(online.getCurrentState());
                // Multi-hop sequences recurse: the first hop is dropped and the rest are animated,
                // so each hop starts only after the previous slide ends.
                if (seq.getMoveList().size() > 1) {
                    seq.getMoveList().remove(0);
                    CheckersOnline.this.animateSequence(new MoveSequence(seq.getMoveList()));
                } else {
                    // The last destination is remembered so the next local move can remove its
                    // marker.
                    CheckersOnline.this.setHighlightedCell(new Pair<Integer,Integer>(toY, toX));
                    Pair<Integer,Integer> lastMove = CheckersOnline.this.getHighlightedCell();
                    if (lastMove != null && CheckersOnline.this.isShowLastMove()) {
                        ViewHelpersKt.applyRoundedBackground$default(CheckersOnline.this.getCellImage(((Number)lastMove.getFirst()).intValue(), ((Number)lastMove.getSecond()).intValue()), 6, R.color.orange, 0, null, 12, null);
                    }

                    // captured is passed as false, so finishMove passes the turn back instead of
                    // continuing a jump chain.
                    CheckersOnline.this.finishMove(piece, toY, toX, false, promote);
                }


            }
        });
        ((ImageView)this.findCachedViewById(ViewIds.img_animation)).startAnimation(translation);
    }

    /**
     * Plays a move made on this device. It clears the indicators, applies the move, and queues its
     * four coordinates for the opponent. On animation end, finishMove decides whether the same
     * piece jumps again.
     */
    private final void animateMove(Move val) {
        int fromY = val.getFromY();
        int fromX = val.getFromX();
        final int toY = val.getToY();
        final int toX = val.getToX();
        // Hides the indicators on the old targets before possibleMoves is emptied.
        this.setPossibleMoveImages(android.R.color.transparent);
        this.possibleMoves.clear();
        this.getCellImage(fromY, fromX).setBackgroundColor(this.defaultColor);
        this.getCellImage(fromY, fromX).setImageResource(android.R.color.transparent);
        this.getCellImage(toY, toX).setBackgroundColor(this.defaultColor);
        this.highlightSelectable(this.defaultColor, false);
        // The code and image are read before applyMove empties the start cell.
        final int bmp = this.getPieceDrawable(this.currentState.getBoard()[fromY][fromX]);
        final int piece = this.currentState.getBoard()[fromY][fromX];
        CheckersState.applyMove$default(this.currentState, new Move(fromY, fromX, toY, toX, false, 16, null), false, 2, null);
        // Removes the last-move marker that animateSequence left on the opponent's destination.
        Pair<Integer,Integer> lastCell = this.highlightedCell;
        if (lastCell != null) {
            this.getCellImage(((Number)lastCell.getFirst()).intValue(), ((Number)lastCell.getSecond()).intValue()).setBackground(null);
        }

        ArrayList<Integer> moves;
        // This is the same queue that clearPendingMoves sends for this role.
        if (this.isPlayer2()) {
            moves = this.localMoves;
        } else {
            moves = this.remoteMoves;
        }

        // The order is from row, from column, to row, to column, the same order receiveMoves
        // parses.
        moves.add(fromY);
        moves.add(fromX);
        moves.add(toY);
        moves.add(toX);
        // Same promotion rule as in animateSequence: row 0 or 7 reached by a piece that was not
        // already a king.
        final boolean promote = (toY == 7 || toY == 0) && !this.isKing(piece);

        // The capture flag lets finishMove continue a jump chain with the same piece.
        final boolean doubleJump = this.removeCapturedPiece(val);
        ImageView animationView = (ImageView)this.findCachedViewById(ViewIds.img_animation);
        animationView.setVisibility(View.VISIBLE);
        ((ImageView)this.findCachedViewById(ViewIds.img_animation)).setImageResource(bmp);
        ((ImageView)this.findCachedViewById(ViewIds.img_animation)).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Input stays off until finishMove decides who moves next.
        this.setInputEnabled(false);
        float dX;
        float dY;
        if (!this.isPlayer2()) {
            float startX = (float)this.getCellSize() * (float)fromX;
            LinearLayout background = (LinearLayout)this.findCachedViewById(ViewIds.ll_background);
            float startY = background.getY() + (float)this.getCellSize() * (float)fromY;
            ImageView startXView = (ImageView)this.findCachedViewById(ViewIds.img_animation);
            startXView.setX(startX);
            ImageView startYView = (ImageView)this.findCachedViewById(ViewIds.img_animation);
            startYView.setY(startY);
            dX = (float)this.getCellSize() * (float)(toX - fromX);
            dY = (float)this.getCellSize() * (float)(toY - fromY);
        } else {
            // The second player sees the board rotated by 180 degrees
            float startX = (float)this.getCellSize() * (float)(7 - fromX);
            LinearLayout background = (LinearLayout)this.findCachedViewById(ViewIds.ll_background);
            float startY = background.getY() + (float)this.getCellSize() * (float)(7 - fromY);
            ImageView startXView = (ImageView)this.findCachedViewById(ViewIds.img_animation);
            startXView.setX(startX);
            ImageView startYView = (ImageView)this.findCachedViewById(ViewIds.img_animation);
            startYView.setY(startY);
            dX = (float)this.getCellSize() * (float)(fromX - toX);
            dY = (float)this.getCellSize() * (float)(fromY - toY);
        }

        TranslateAnimation translation = new TranslateAnimation(0.0F, dX, 0.0F, dY);
        translation.setDuration(700L);
        translation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                ImageView view = (ImageView)CheckersOnline.this.findCachedViewById(ViewIds.img_animation);
                view.setVisibility(View.GONE);
                if (promote) {
                    CheckersOnline.this.playSound("king");
                } else {
                    CheckersOnline.this.playSound("move");
                }

                CheckersOnline online = CheckersOnline.this;
                online.setState(online.getCurrentState());
                // doubleJump carries the capture flag. finishMove continues the chain only if the
                // piece can still jump and was not just promoted.
                CheckersOnline.this.finishMove(piece, toY, toX, doubleJump, promote);
            }
        });
        ((ImageView)this.findCachedViewById(ViewIds.img_animation)).startAnimation(translation);
    }

    /**
     * Wraps receiveMoves as the callback that onCreate hands to listenForUpdates.
     */
    public final Function1<ArrayList<Long>, Unit> getMoveSequenceListener() {
        final class MoveListener extends Lambda implements Function1 {
            MoveListener() {
                super(1);
            }

            @Override
            public Object invoke(Object moves) {
                this.onMovesReceived((ArrayList)moves);
                return Unit.INSTANCE;
            }

            public final void onMovesReceived(ArrayList<Long> move) {
                CheckersOnline.this.receiveMoves(move);
            }
        }
        return new MoveListener();
    }

    // The opponent's moves arrive as a flat list, four coordinates per move
    private final void receiveMoves(ArrayList<Long> moveList) {
        // Builds Move objects from the incoming list and plays them as one sequence.
        ArrayList<Move> moves = new ArrayList();
        // Trailing values that do not fill a group of four are ignored, and fewer than four values
        // means nothing is played. Example: 9 values give count 2, so only the first eight are
        // used.
        int count = moveList.size() / 4;
        if (count == 0) {
            return;
        }

        // Every coordinate pair of every move, both from and to, is checked before any move is
        // built. A single cell off the board drops the whole list. Example: [5, 2, 3, 4] checks
        // (5,2) and (3,4).
        for(int index = 0; index < count * 4; index += 2) {
            if (!this.isOnBoard((Number)moveList.get(index), (Number)moveList.get(index + 1))) {
                return;
            }
        }

        // Each pass reads the first four values as from row, from column, to row and to column,
        // then removes them. The list is consumed from the front, so the caller's list loses these
        // values.
        for(int index = 0; index < count; ++index) {
            moves.add(new Move(((Number)moveList.get(0)).intValue(), ((Number)moveList.get(1)).intValue(), ((Number)moveList.get(2)).intValue(), ((Number)moveList.get(3)).intValue(), false, 16, null));
            moveList.remove(0);
            moveList.remove(0);
            moveList.remove(0);
            moveList.remove(0);
        }

        this.currentState.setSequence(new MoveSequence(moves));
        this.animateSequence(new MoveSequence(moves));
    }

    /**
     * Reads the values as long before the range check, so a value such as 4294967296 is rejected
     * rather than wrapping to 0 as an int cast would. A null counts as off the board. The column
     * bound uses the length of the chosen row.
     */
    private final boolean isOnBoard(Number row, Number column) {
        if (row == null || column == null) {
            return false;
        }
        long r = row.longValue();
        long c = column.longValue();
        if (r < 0 || r >= this.currentState.getBoard().length) {
            return false;
        }
        return c >= 0 && c < this.currentState.getBoard()[(int)r].length;
    }

    /**
     * Gives each grid cell its background: dark squares get the transparent checkers background
     * and the rest get the white one.
     */
    public final Function2<Integer, Integer, Integer> getCellColorProvider() {
        final class CellColorProvider extends Lambda implements Function2 {
            CellColorProvider() {
                super(2);
            }

            @Override
            public Object invoke(Object xPos, Object yPos) {
                return this.cellBackground(((Number)xPos).intValue(), ((Number)yPos).intValue());
            }

            public final int cellBackground(int xPos, int yPos) {
                return CheckersOnline.this.getCurrentState().isDarkSquare(xPos, yPos) ? R.drawable.background_cell_checkers_transparent : R.drawable.background_cell_checkers_white;
            }
        }
        return new CellColorProvider();
    }

    /**
     * Handles a tap on a grid cell, given the row and column of the cell.
     */
    public final Function2<Integer, Integer, Unit> getCellClickHandler() {
        final class CellClickHandler extends Lambda implements Function2 {
            CellClickHandler() {
                super(2);
            }

            @Override
            public Object invoke(Object row, Object column) {
                this.handleCellTap(((Number)row).intValue(), ((Number)column).intValue());
                return Unit.INSTANCE;
            }

            public final void handleCellTap(int row, int column) {
                // Taps are ignored unless input is enabled. Beyond that, only dark
                // squares count, and only while the board is not locked.
                if (CheckersOnline.this.getInputEnabled()) {
                    if (CheckersOnline.this.getCurrentState().isDarkSquare(row, column) && !CheckersOnline.this.isGameOver()) {
                        // An empty cell is a possible target and an occupied cell is a possible
                        // selection.
                        if (CheckersOnline.this.getCurrentState().getBoard()[row][column] == 0) {
                            // Empty square: move the selected piece here if that is a legal move
                            CellSelection selection = CheckersOnline.this.getSelectedPiece();
                            if (selection != null) {
                                // Regenerates the selected piece's moves and plays the one that
                                // ends on the tapped cell. A tap on any other empty dark cell does
                                // nothing.
                                Iterator<Move> iterator = CheckersState.getMovesFrom$default(CheckersOnline.this.getCurrentState(), selection.getRow(), selection.getColumn(), false, 4, null).iterator();

                                Move item;
                                do {
                                    if (!iterator.hasNext()) {
                                        return;
                                    }

                                    item = iterator.next();
                                } while(row != item.getToY() || column != item.getToX());

                                if (CheckersOnline.this.getSelectedPiece() != null) {
                                    CheckersOnline.this.animateMove(item);
                                    return;
                                }
                            }
                            return;
                        }

                        // sel means the tapped cell is already selected. isSel2 means jumps are
                        // forced and this piece is not among the pieces that must jump.
                        boolean sel = false;
                        boolean isSel2;
                        CellSelection current = CheckersOnline.this.getSelectedPiece();
                        if (current != null && current.getRow() == row && current.getColumn() == column) {
                            sel = true;
                        }

                        if (CheckersOnline.this.getMovablePieces().size() > 0 && !CheckersOnline.this.isSelectable(row, column)) {
                            isSel2 = true;
                        } else {
                            isSel2 = false;
                        }

                        // onlyChoice lets the single forced piece be tapped again even though it
                        // is already selected.
                        boolean onlyChoice = CheckersOnline.this.getMovablePieces().size() == 1 && sel;
                        // Ownership compares the piece code with the side given by isFirstPlayer,
                        // which is the side whose turn it is.
                        boolean ownFirstPiece = CheckersOnline.this.isFirstPlayer() && CheckersOnline.this.getCurrentState().isPlayer1Piece(CheckersOnline.this.getCurrentState().getBoard()[row][column]);
                        boolean ownSecondPiece = !CheckersOnline.this.isFirstPlayer() && CheckersOnline.this.getCurrentState().isPlayer2Piece(CheckersOnline.this.getCurrentState().getBoard()[row][column]);

                        // A tap selects only when it hits the sole forced piece, or an own piece
                        // that is neither already selected nor excluded by a forced jump. Any
                        // other tap falls through to clearing the selection and flashing the
                        // pieces that may move.
                        if (onlyChoice || (ownFirstPiece || ownSecondPiece) && !sel && !isSel2) {
                            // Kings and men take the same path; only the fourth CellSelection
                            // argument differs, and it marks a king just as in finishMove.
                            if (CheckersOnline.this.getCurrentState().getBoard()[row][column] != 11 && CheckersOnline.this.getCurrentState().getBoard()[row][column] != 22) {
                                // selectPiece returns true only when the piece has more than one
                                // move. With one move it has already started animateMove, and with
                                // none there is nothing to select, so both cases end in
                                // clearSelection.
                                if (CheckersOnline.this.selectPiece(row, column, false)) {
                                    CheckersOnline.this.getCellImage(row, column).setBackgroundColor(CheckersOnline.this.getHighlightColor());
                                    // This is still the previous selection, because the new one is
                                    // stored below. Its tint is removed unless the same cell was
                                    // tapped again.
                                    CellSelection previous = CheckersOnline.this.getSelectedPiece();
                                    if (previous != null && !sel) {
                                        ImageView previousView = previous.getView();
                                        if (previousView != null) {
                                            previousView.setBackgroundColor(CheckersOnline.this.getDefaultColor());
                                        }
                                    }

                                    CheckersOnline online = CheckersOnline.this;
                                    online.setSelectedPiece(new CellSelection(row, column, online.getCellImage(row, column), false, false, 24, null));
                                    return;
                                }
                            } else if (CheckersOnline.this.selectPiece(row, column, false)) {
                                CheckersOnline.this.getCellImage(row, column).setBackgroundColor(CheckersOnline.this.getHighlightColor());
                                CellSelection previous = CheckersOnline.this.getSelectedPiece();
                                if (previous != null && !sel) {
                                    ImageView previousView = previous.getView();
                                    if (previousView != null) {
                                        previousView.setBackgroundColor(CheckersOnline.this.getDefaultColor());
                                    }
                                }

                                CheckersOnline online = CheckersOnline.this;
                                online.setSelectedPiece(new CellSelection(row, column, online.getCellImage(row, column), true, false, 16, null));
                                return;
                            }

                            CheckersOnline.this.clearSelection();
                            return;
                        }
                    }

                    // Reached for a light square, a finished game, or a tap that may not select.
                    // The selection is dropped and the pieces that must jump are flashed with
                    // hintColor; when no jump is forced, movablePieces is empty and nothing
                    // flashes.
                    CheckersOnline.this.clearSelection();
                    CheckersOnline.this.setInputEnabled2(false);
                    CheckersOnline.this.highlightSelectable(CheckersOnline.this.getHintColor(), true);
                }
            }
        }
        return new CellClickHandler();
    }

    /**
     * Shows the moves of the piece at (x, y) and reports whether the player must still choose a
     * target. It returns true when the piece has two or more moves. With exactly one move, it
     * plays that move at once unless animateIfNoSelection is set, then returns false. With no
     * moves, it returns false after hiding the old indicators.
     */
    private final boolean selectPiece(int x, int y, boolean animateIfNoSelection) {
        // The old indicators must be hidden before possibleMoves is replaced, or their cells would
        // keep showing them.
        this.setPossibleMoveImages(android.R.color.transparent);
        this.possibleMoves.clear();
        this.possibleMoves = CheckersState.getMovesFrom$default(this.currentState, x, y, false, 4, null);
        if (this.possibleMoves.size() > 0) {
            this.setPossibleMoveImages(R.drawable.ic_indicator_valid);
            if (this.possibleMoves.size() != 1) {
                // During a capture chain, the continuing piece becomes the only movable piece and
                // is reselected, and input is turned back on so the player can pick the next jump.
                if (this.pieceSelected) {
                    this.setInputEnabled(true);
                    this.movablePieces.clear();
                    this.movablePieces.add(new Pair(x, y));
                    this.getCellImage(((Number)((Pair)this.movablePieces.get(0)).getFirst()).intValue(), ((Number)((Pair)this.movablePieces.get(0)).getSecond()).intValue()).setBackgroundColor(this.highlightColor);
                    this.selectedPiece = new CellSelection(((Number)((Pair)this.movablePieces.get(0)).getFirst()).intValue(), ((Number)((Pair)this.movablePieces.get(0)).getSecond()).intValue(), this.getCellImage(((Number)((Pair)this.movablePieces.get(0)).getFirst()).intValue(), ((Number)((Pair)this.movablePieces.get(0)).getSecond()).intValue()), false, false, 24, null);
                }

                if (this.isMyTurn()) {
                    this.setPossibleMoveImages(R.drawable.ic_indicator_valid);
                }

                return true;
            }

            // A single possible move is played right away
            if (!animateIfNoSelection) {
                Move onlyMove = (Move)this.possibleMoves.get(0);
                this.animateMove(onlyMove);
            }
        }

        return false;
    }

    /**
     * Ends a hop. After a capture, if the landing piece can jump again and was not just crowned,
     * the turn stays and the chain continues through selectPiece. Otherwise the board goes into
     * the move history and the result is checked. A winner ends the game. With no winner, the turn
     * passes, the timer restarts for the side to move, and this device either prepares its own
     * turn or sends the queued moves to the opponent.
     */
    private final void finishMove(int piece, int toY, int toX, boolean captured, boolean promoted) {
        // After a capture the same piece keeps jumping if it can
        if (captured && this.currentState.canJump(toY, toX) && !promoted) {
            this.pieceSelected = true;
            ImageView view = this.getCellImage(toY, toX);
            boolean king = this.isKing(piece);
            // Reselects the landing piece. The king flag comes from the piece code read before the
            // hop, and a man crowned on this hop is already excluded by the check above.
            this.selectedPiece = new CellSelection(toY, toX, view, king, false, 16, null);
            this.selectPiece(toY, toX, false);
            return;
        }

        List<MoveRecord> history = this.getMoveHistory();
        Integer[][] board = this.currentState.copyBoard();
        // Each completed turn adds one history entry built from copyBoard.
        history.add(new MoveRecord(board, null, null, 6, null));
        PlayerSide winner = this.currentState.getResult();
        if (winner != null) {
            // The final queued moves are still sent unless isOutOfPieces holds for this device's
            // role.
            if (!this.isOutOfPieces()) {
                this.clearPendingMoves();
            }

            this.setInputEnabled(false);
            this.gameEnded(winner, null);
        } else {
            // Flipping isFirstPlayer hands the turn over, and the 50000 ms timer restarts for the
            // side now to move.
            this.setFirstPlayer(!this.isFirstPlayer());
            ((TopField)this.findCachedViewById(ViewIds.topfield)).startTimer(this.isFirstPlayer(), 50000L, true);
            // On this device's turn, the forced-jump list is rebuilt from scratch; otherwise this
            // turn's hops are sent.
            if (this.isMyTurn()) {
                this.pieceSelected = false;
                this.movablePieces.clear();
                this.updateMovablePieces();
                this.setInputEnabled(true);
            } else {
                this.setInputEnabled(false);
                this.clearPendingMoves();
            }
        }
    }

    public final void setHighlightedCell(Pair<Integer,Integer> cell) {
        this.highlightedCell = cell;
    }

    public final int getHighlightColor() {
        return this.highlightColor;
    }

    public final int getHintColor() {
        return this.hintColor;
    }

    public final int getDefaultColor() {
        return this.defaultColor;
    }

    public final CellSelection getSelectedPiece() {
        return this.selectedPiece;
    }

    public final Pair<Integer, Integer> getHighlightedCell() {
        return this.highlightedCell;
    }

    /**
     * Checks the counter that matches this device's role: localPiecesLeft for the second player
     * and remotePiecesLeft for the first.
     */
    private final boolean isOutOfPieces() {
        return this.isPlayer2() && this.localPiecesLeft == 0 || !this.isPlayer2() && this.remotePiecesLeft == 0;
    }

    /**
     * Maps a board code to its piece image. 0 and any unknown code show nothing.
     */
    private final int getPieceDrawable(int piece) {
        switch(piece) {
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

    public final void setSelectedPiece(CellSelection selection) {
        this.selectedPiece = selection;
    }

    public final ArrayList<Pair<Integer,Integer>> getMovablePieces() {
        return this.movablePieces;
    }

    /**
     * Builds the game only on a fresh start, not when the activity is restored. The first player
     * waits on a connecting dialog while the second player joins, and both then listen for
     * incoming moves. The board is reset and drawn last, after the grid exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isFreshStart(savedInstanceState)) {
            ContextCompat.getColor(this, R.color.beige);
            this.highlightColor = ContextCompat.getColor(this, R.color.greenOpacity);
            this.hintColor = ContextCompat.getColor(this, R.color.greenOpacity);
            this.defaultColor = ContextCompat.getColor(this, R.color.transparent);
            ContextCompat.getColor(this, R.color.orangeOpacity);
            this.setupBoard();
            this.setupBottomBar();
            ((TopField)this.findCachedViewById(ViewIds.topfield)).startTimer(this.isFirstPlayer(), 50000L, true);
            if (!this.isPlayer2()) {
                this.showConnectingDialog();
            } else {
                this.joinAsPlayer2();
            }

            this.listenForUpdates(this.getMoveSequenceListener());
            this.currentState.resetBoard();
            this.setState(this.currentState);
        }

    }

    @Override
    public void onBackPressed() {
        this.getBackAction().invoke();
    }

    /**
     * Looks up views through a lazily created map, so repeated lookups skip findViewById. A null
     * result is stored, but it is looked up again next time because get returns null.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache4 == null) {
            this.viewCache4 = new HashMap();
        }

        View view = (View)this.viewCache4.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache4.put(id, view);
        }

        return view;
    }

    /**
     * Created on first use by findCachedViewById.
     */
    private HashMap viewCache4;
}

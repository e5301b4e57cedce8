/*
 * A two-player Memory game activity for one shared device. onCreate builds two stacked grids of
 * cards, shuffles a fresh MemoryState and shows the scores. Each tap goes through MoveListener,
 * which locks input, flips the card, records the move with playCard and, 1050 ms later, either
 * keeps the cards in the player's colour or flips the pending cards back. It then either ends the
 * game or updates the turn indicator. All methods read the shared currentState, which setupBoard
 * must create first; every read of it throws an uninitialized-property exception while it is null.
 */
package com.dalnevik.henrik.boardgames.Memory;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class MemoryMultiplayer extends ActivityGame {
    /**
     * Single source of truth for cards, selection, scores and turn; replaced wholesale by
     * setupBoard, so views must be rebuilt alongside it.
     */
    public MemoryState currentState;
    /**
     * Created lazily on first lookup, keyed by view id.
     */
    private HashMap viewCache;

    /**
     * Called at the end of every resolved move: a non-null winner locks input permanently and
     * hands off to endGameWithWinner, otherwise only the turn marker in the top field is updated.
     */
    protected void refreshState() {
        MemoryState memoryState = this.currentState;
        if (memoryState == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            throw null;
        }
        PlayerSide winner = memoryState.getWinner();
        if (winner != null) {
            setInputEnabled(false);
            endGameWithWinner(winner);
        } else {
            TopField topField = (TopField) findCachedViewById(ViewIds.topfield);
            MemoryState memoryState2 = this.currentState;
            if (memoryState2 != null) {
                topField.setTurn(memoryState2.isPlayer1Turn());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("currentState");
                throw null;
            }
        }
    }


    /**
     * Player number (1 or other) used to pick the card colour in setCardImage.
     */
    private final int currentPlayer() {
        MemoryState memoryState = this.currentState;
        if (memoryState != null) {
            return memoryState.getCurrentPlayer();
        }
        Intrinsics.throwUninitializedPropertyAccessException("currentState");
        throw null;
    }

    /**
     * Must run before any other state access, because it is the only place here that creates
     * currentState.
     */
    private final void setupBoard() {
        this.currentState = new MemoryState();
        TopField topField = (TopField) findCachedViewById(ViewIds.topfield);
        Integer one = 1;
        topField.setStatusColor(true);

        // Opens the settings popup from the bottom bar.
        final class SettingsAction extends Lambda implements Function0 {
            SettingsAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                openSettings();
                return Unit.INSTANCE;
            }

            public final void openSettings() {
                openSettingsDialog(true, false, false, false, false, false, null).invoke();
            }
        }

        // Only the quit and settings actions are supplied; 502 is the default-argument mask for
        // the remaining null slots.
        BottomField.setupButtons((BottomField) findCachedViewById(ViewIds.bottomfield), getQuitAction(), null, null, new SettingsAction(), null, null, null, null, null, 502, null);


        LinearLayout gameBackground = (LinearLayout) findCachedViewById(ViewIds.ll_background);
        // The lower grid, in ll_background, has no move listener; it only shows card backs and
        // open faces.
        createGrid(gameBackground, MemoryState.ROWS, MemoryState.COLS, null, null,
                Integer.valueOf(R.drawable.background_memory_card), one,
                Integer.valueOf(6), null, true, false);


        LinearLayout rowLayout = (LinearLayout) findCachedViewById(ViewIds.ll_rows);
        // The upper grid, in ll_rows, is the tappable layer: every cell starts as a question mark
        // and reports (row, col) to the move listener.
        createGrid(rowLayout, MemoryState.ROWS, MemoryState.COLS, createMoveListener(), null, Integer.valueOf(R.drawable.ic_question_mark), one, Integer.valueOf(18), null, true, false);

    }


    /**
     * Marks a kept pair: each non-null selection gets the current player's colour and stops
     * accepting clicks or focus, so it can never be chosen again.
     */
    private final void showSelectedCards() {
        MemoryState memoryState = this.currentState;
        if (memoryState == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            throw null;
        }
        Pair<Integer, Integer> openedThisTurn = memoryState.getFirstSelected();
        if (openedThisTurn != null) {
            setCardImage(currentPlayer(), openedThisTurn.getFirst().intValue(), openedThisTurn.getSecond().intValue());
            getRowCell(openedThisTurn.getFirst().intValue(), openedThisTurn.getSecond().intValue()).setClickable(false);
            getRowCell(openedThisTurn.getFirst().intValue(), openedThisTurn.getSecond().intValue()).setFocusable(false);
        }
        MemoryState memoryState2 = this.currentState;
        if (memoryState2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            throw null;
        }
        Pair<Integer, Integer> lastOpenedCard = memoryState2.getSecondSelected();
        if (lastOpenedCard != null) {
            setCardImage(currentPlayer(), lastOpenedCard.getFirst().intValue(), lastOpenedCard.getSecond().intValue());
            getRowCell(lastOpenedCard.getFirst().intValue(), lastOpenedCard.getSecond().intValue()).setClickable(false);
            getRowCell(lastOpenedCard.getFirst().intValue(), lastOpenedCard.getSecond().intValue()).setFocusable(false);
        }
    }


    /**
     * Undoes a turn that did not score. If no second card is selected, nothing flips and input is
     * re-enabled at once.
     */
    private final void flipPendingCard() {
        setInputEnabled(false);
        MemoryState memoryState = this.currentState;
        if (memoryState == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            throw null;
        }
        Pair<Integer, Integer> lastOpened = memoryState.getSecondSelected();
        if (lastOpened != null) {
            // Only the second card's flip carries the callback, so input comes back when that
            // animation ends, not when this method returns.
            updateCardView(lastOpened.getFirst().intValue(), lastOpened.getSecond().intValue(), true);
            MemoryState memoryState2 = this.currentState;
            if (memoryState2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("currentState");
                throw null;
            }
            Pair<Integer, Integer> openedThisTurn = memoryState2.getFirstSelected();
            if (openedThisTurn != null) {
                // The first card flips back with no callback, since the second card's flip already
                // re-enables input.
                updateCardView$default(this, openedThisTurn.getFirst().intValue(), openedThisTurn.getSecond().intValue(), false, 4, null);
            }
            MemoryState memoryState3 = this.currentState;
            if (memoryState3 != null) {
                // Clearing the selection here prevents the next tap from being paired with these
                // cards; the early return skips the immediate re-enable below.
                memoryState3.clearSelection();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("currentState");
                throw null;
            }
        }
        setInputEnabled(true);
    }

    /**
     * Player 1 gets orange cards; any other value gets blue.
     */
    private final void setCardImage(int player, int row, int col) {
        getCellImage(row, col).setImageResource(player == 1 ? R.drawable.background_memory_card_orange : R.drawable.background_memory_card_blue);
    }

    /**
     * Animates both layers of one cell from the current state. In onCellClicked it runs before
     * playCard, so the state still reports the card face down, which selects the open background.
     */
    private final void updateCardView(int row, int col, boolean withCallback) {

        // Shows the open background when the state says the card is not face up, otherwise the
        // closed back; no completion callback.
        ViewHelpersKt.flipImage$default(getCellImage(row, col), cardImageFor(!this.currentState.isFaceUp(row, col)), null, 2, null);


        // The top layer flips to the picture the state holds for this cell, with the callback only
        // when withCallback is true.
        ViewHelpersKt.flipImage(getRowCell(row, col), this.currentState.cardImage(row, col), flipBackCallback(withCallback));
    }

    // Default-argument bridge: withCallback defaults to false when bit 4 of the mask is set.
    static void updateCardView$default(MemoryMultiplayer activity, int row, int col, boolean withCallback, int mask, Object marker) {
        // Both callers pass mask 4, so withCallback is always false through this bridge.
        activity.updateCardView(row, col, (mask & 4) != 0 ? false : withCallback);
    }

    /**
     * Also refreshes the two score counters from the state, which is why it is called again after
     * every move.
     */
    private final void setState(MemoryState memoryState) {
        this.currentState = memoryState;
        TopField topField = (TopField) findCachedViewById(ViewIds.topfield);
        MemoryState memoryState2 = this.currentState;
        if (memoryState2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            throw null;
        }
        String score1 = String.valueOf(memoryState2.getScore1());
        MemoryState memoryState3 = this.currentState;
        if (memoryState3 != null) {
            topField.setCountTexts(score1, String.valueOf(memoryState3.getScore2()));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            throw null;
        }
    }

    private final int cardImageFor(boolean open) {
        return open ? R.drawable.background_memory_card_open : R.drawable.background_memory_card;
    }

    /**
     * Returns null when withCallback is false, so flipImage then runs without a completion action.
     */
    private final Function0<Unit> flipBackCallback(boolean withCallback) {
        // Re-enables input once the flip animation has finished.
        final class FlipBackAction extends Lambda implements Function0 {
            FlipBackAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                enableInput();
                return Unit.INSTANCE;
            }

            public final void enableInput() {
                MemoryMultiplayer.this.setInputEnabled(true);
            }
        }
        return withCallback ? new FlipBackAction() : null;
    }

    /**
     * Public accessor; throws rather than returning null if setupBoard has not run yet.
     */
    public final MemoryState getCurrentState() {
        MemoryState memoryState = this.currentState;
        if (memoryState != null) {
            return memoryState;
        }
        Intrinsics.throwUninitializedPropertyAccessException("currentState");
        throw null;
    }

    /**
     * Builds the (row, col) handler passed to the tappable grid in setupBoard.
     */
    public final Function2<Integer, Integer, Unit> createMoveListener() {
        final class MoveListener extends Lambda implements Function2 {
            MoveListener() {
                super(2);
            }

            @Override
            public Object invoke(Object row, Object col) {
                onCellClicked(((Number) row).intValue(), ((Number) col).intValue());
                return Unit.INSTANCE;
            }

            /**
             * A tap counts only if input is enabled, the game is not over and the state
             * accepts this cell. Input is disabled before the flip, so a second tap cannot land
             * while the move is still open.
             */
            public final void onCellClicked(int row, int col) {
                if (MemoryMultiplayer.this.getInputEnabled()) {
                    if (!MemoryMultiplayer.this.isGameOver() && MemoryMultiplayer.this.getCurrentState().canSelect(row, col)) {
                        MemoryMultiplayer.this.playSound("move");
                        MemoryMultiplayer.this.setInputEnabled(false);
                        // The card is flipped before the state changes, so the animation shows it
                        // while playCard records the move.
                        MemoryMultiplayer.updateCardView$default(MemoryMultiplayer.this, row, col, false, 4, null);
                        // Captured by the delayed runnable; it decides below whether the cards
                        // stay open or are flipped back.
                        boolean ok = MemoryMultiplayer.this.getCurrentState().playCard(MemoryMultiplayer.this.currentPlayer(), row, col);

                        // Resolve the move after the flip animation has been shown.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public final void run() {
                                        MemoryMultiplayer memoryMultiplayer = MemoryMultiplayer.this;
                                        // Runs again after playCard so the score texts show any
                                        // pair just scored.
                                        memoryMultiplayer.setState(memoryMultiplayer.getCurrentState());
                                        // A true result keeps the selected cards, re-enables input
                                        // at once and clears both selections so the next pick
                                        // starts a new pair.
                                        if (ok) {
                                            MemoryMultiplayer.this.setInputEnabled(true);
                                            MemoryMultiplayer.this.playSound("correct");
                                            MemoryMultiplayer.this.showSelectedCards();
                                            MemoryMultiplayer.this.getCurrentState().setFirstSelected(null);
                                            MemoryMultiplayer.this.getCurrentState().setSecondSelected(null);
                                        } else {
                                            // A false result goes through flipPendingCard, which
                                            // either re-enables input or flips cards back and
                                            // waits for the animation.
                                            MemoryMultiplayer.this.flipPendingCard();
                                        }
                                        // Runs in both branches, after the score update, so a
                                        // finishing move is detected right away.
                                        MemoryMultiplayer.this.refreshState();
                                    }
                                }, 1050);

                    }
                }
            }
        }
        return new MoveListener();
    }


    // Caches views looked up by id.
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A stored null cannot be told apart from a missing entry, so ids that found no view are
        // looked up again on each call.
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(id, findViewById);
        return findViewById;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same quit action as the bottom bar's quit button instead of
        // closing the activity directly.
        getQuitAction().invoke();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The board is built, shuffled and scored only on a fresh start; otherwise nothing here
        // sets currentState.
        if (isFreshStart(bundle)) {

            // The start sound is delayed 400 ms on the main-thread Handler and runs after
            // setupBoard has already finished.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public final void run() {
                            MemoryMultiplayer.this.playSound("start");
                        }
                    }, 400);

            setupBoard();
            MemoryState memoryState = this.currentState;
            if (memoryState != null) {
                // Shuffling follows setupBoard because that call creates the state; setState then
                // shows the initial scores.
                memoryState.shuffleCards();
                MemoryState memoryState2 = this.currentState;
                if (memoryState2 != null) {
                    setState(memoryState2);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("currentState");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("currentState");
                throw null;
            }
        }
    }
}

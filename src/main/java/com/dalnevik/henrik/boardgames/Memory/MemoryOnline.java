/*
 * Runs an online two-player memory card game: it builds the card grid, handles local taps and
 * incoming remote moves, and flips card images to match a shared MemoryState. A local turn is two
 * taps: the first goes through selectCard, and the second goes through checkMatch and then
 * sendTurn with both cards' coordinates. A remote turn arrives as a list of numbers. Its first
 * card is selected at once, and its second goes through checkMatch 1000 ms later. checkMatch waits
 * another 1050 ms before it updates scores, reveals or hides the pair, restarts the 30-second
 * timer and updates the turn display. currentState must be set in onCreate through setupBoard
 * before any other method reads it, or the read throws.
 */
package com.dalnevik.henrik.boardgames.Memory;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R.drawable;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class MemoryOnline extends ActivityGame {
	/**
	 * Shared game model read by every method here; each read checks for null and throws an
	 * uninitialized-property exception, so it must not be touched before setupBoard has run.
	 */
	public MemoryState currentState;
	/**
	 * Incremented once per checkMatch call, that is once per completed pair attempt, local or
	 * remote; sent as the fifth element of the turn payload.
	 */
	private int moveCount;
	/**
	 * Created lazily by findCachedViewById; maps a view id to the view found for it.
	 */
	private HashMap viewCache;

	/**
	 * A winner reported by the state ends the game and blocks input; otherwise the top field is
	 * told which side is to move.
	 */
	private final void updateTurnView() {
		MemoryState var10000 = this.currentState;
		if(this.currentState != null) {
			PlayerSide winner = var10000.getWinner();
			if(winner != null) {
				this.setInputEnabled(false);
				this.gameEnded(winner, null);
			} else {
				TopField var10002 = (TopField)this.findCachedViewById(ViewIds.topfield);
				MemoryState var1 = this.currentState;
				if(this.currentState == null) {
					Intrinsics.throwUninitializedPropertyAccessException("currentState");
				}

				var10002.setTurn(var1.isPlayer1Turn());
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

	}

	/**
	 * The returned number chooses the face colour in showCardFace (1 gives orange, anything else
	 * blue) and is passed to playCard.
	 */
	private final int currentPlayer() {
		MemoryState var10000 = this.currentState;
		if(this.currentState == null) {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

		return var10000.getCurrentPlayer();
	}

	/**
	 * Creates a fresh state and enables input only on the player 1 side, since player 1 moves
	 * first (onCreate starts the timer with true).
	 */
	private final void setupBoard() {
		this.currentState = new MemoryState();
		this.setTxtChatWindow(new TextView(this));
		this.setInputEnabled(!this.isPlayer2());
		((TopField)this.findCachedViewById(ViewIds.topfield)).setStatusColor(true);
		Function0 backAction = this.getBackAction();
		Function0 menuAction = (Function0)(new Function0() {
			public final Object invoke() {
				MemoryOnline.this.openSettingsDialog(true, false, false, false, false, false, null).invoke();
				return Unit.INSTANCE;
			}
		});
		Function0 chatAction = this.getChatAction();
		// Only the back, menu and chat actions are supplied; the other button slots are passed as
		// null.
		BottomField.setupButtons((BottomField)this.findCachedViewById(ViewIds.bottomfield), backAction, null, null, menuAction, null, null, chatAction, null, null, 438, null);
		LinearLayout var1 = (LinearLayout)this.findCachedViewById(ViewIds.ll_background);
		Intrinsics.checkExpressionValueIsNotNull(var1, "ll_background");
		// Background layer of the board: the same ROWS by COLS size as the clickable layer, but
		// with no click listener.
		this.createGrid(var1, MemoryState.ROWS, MemoryState.COLS, null, null, Integer.valueOf(drawable.background_memory_card), Integer.valueOf(1), Integer.valueOf(6), null, true, false);
		var1 = (LinearLayout)this.findCachedViewById(ViewIds.ll_rows);
		Intrinsics.checkExpressionValueIsNotNull(var1, "ll_rows");
		// Foreground layer whose cells report taps as (row, col) to the listener from
		// createCellClickListener.
		this.createGrid(var1, MemoryState.ROWS, MemoryState.COLS, this.createCellClickListener(), null, Integer.valueOf(drawable.ic_question_mark), Integer.valueOf(1), Integer.valueOf(18), null, true, false);
	}

	/**
	 * Used after a match: each selected card that is non-null gets the current player's colour,
	 * and its cell stops taking clicks and focus so it cannot be picked again.
	 */
	private final void revealSelectedCards() {
		MemoryState var10000 = this.currentState;
		if(this.currentState != null) {
			Pair first = var10000.getFirstSelected();
			if(first != null) {
				this.showCardFace(this.currentPlayer(), ((Number)first.getFirst()).intValue(), ((Number)first.getSecond()).intValue());
				this.getRowCell(((Number)first.getFirst()).intValue(), ((Number)first.getSecond()).intValue()).setClickable(false);
				this.getRowCell(((Number)first.getFirst()).intValue(), ((Number)first.getSecond()).intValue()).setFocusable(false);
			}

			var10000 = this.currentState;
			if(this.currentState == null) {
				Intrinsics.throwUninitializedPropertyAccessException("currentState");
			}

			Pair var2 = var10000.getSecondSelected();
			if(var2 != null) {
				this.showCardFace(this.currentPlayer(), ((Number)var2.getFirst()).intValue(), ((Number)var2.getSecond()).intValue());
				this.getRowCell(((Number)var2.getFirst()).intValue(), ((Number)var2.getSecond()).intValue()).setClickable(false);
				this.getRowCell(((Number)var2.getFirst()).intValue(), ((Number)var2.getSecond()).intValue()).setFocusable(false);
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

	}

	/**
	 * Does nothing unless a second card is selected. The second card is flipped with delayFlipBack
	 * true, so its flip callback re-enables input for the local side; the first card is flipped
	 * with no callback. The selection is cleared last, because the two flips read it first.
	 */
	private final void hideMismatchedCards() {
		MemoryState var10000 = this.currentState;
		if(this.currentState != null) {
			Pair var2 = var10000.getSecondSelected();
			if(var2 != null) {
				this.updateCardViews(((Number)var2.getFirst()).intValue(), ((Number)var2.getSecond()).intValue(), true);
				var10000 = this.currentState;
				if(this.currentState == null) {
					Intrinsics.throwUninitializedPropertyAccessException("currentState");
				}

				var2 = var10000.getFirstSelected();
				if(var2 != null) {
					this.updateCardViews(((Number)var2.getFirst()).intValue(), ((Number)var2.getSecond()).intValue(), false);
				}

				var10000 = this.currentState;
				if(this.currentState == null) {
					Intrinsics.throwUninitializedPropertyAccessException("currentState");
				}

				var10000.clearSelection();
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

	}

	private final void showCardFace(int player, int row, int col) {
		ImageView cardView = this.getCellImage(row, col);
		int iconRes;
		if(player == 1) {
			iconRes = drawable.background_memory_card_orange;
		} else {
			iconRes = drawable.background_memory_card_blue;
		}

		cardView.setImageResource(iconRes);
	}

	/**
	 * Flips the small image to the open or closed card background and the cell to the card's image
	 * from the state. selectCard and checkMatch call this before playCard, so a card not yet face
	 * up gets the open background.
	 */
	private final void updateCardViews(int row, int col, boolean delayFlipBack) {
		ImageView cardView = this.getCellImage(row, col);
		MemoryState var10001 = this.currentState;
		if(this.currentState == null) {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

		// The negation means a card the state does not yet report as face up is shown with the
		// open background.
		int cardBack = this.cardBackground(!var10001.isFaceUp(row, col));
		ViewHelpersKt.flipImage$default(cardView, cardBack, null, 2, null);
		cardView = this.getRowCell(row, col);
		var10001 = this.currentState;
		if(this.currentState == null) {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

		// Null unless delayFlipBack is true, so only the flip-back of a mismatched second card
		// re-enables input.
		Function0 onFlipped = this.flipBackCallback(delayFlipBack);
		ViewHelpersKt.flipImage(cardView, var10001.cardImage(row, col), onFlipped);
	}

	/**
	 * Replaces the model and copies both scores into the top field as text.
	 */
	private final void applyState(MemoryState state) {
		this.currentState = state;
		TopField var2 = (TopField)this.findCachedViewById(ViewIds.topfield);
		MemoryState var3 = this.currentState;
		if(this.currentState == null) {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

		String var4 = String.valueOf(var3.getScore1());
		var3 = this.currentState;
		if(this.currentState == null) {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

		var2.setCountTexts(var4, String.valueOf(var3.getScore2()));
	}

	/**
	 * The view is updated before playCard so that updateCardViews still sees the card as not face
	 * up; the boolean result of playCard is ignored here.
	 */
	private final void selectCard(int row, int col) {
		this.updateCardViews(row, col, false);
		MemoryState var10000 = this.currentState;
		if(this.currentState == null) {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

		var10000.playCard(this.currentPlayer(), row, col);
	}

	/**
	 * True when the side to move is this device: player 2 while it is not player 1's turn, or
	 * player 1 while it is.
	 */
	public final boolean isLocalTurn() {
		MemoryState var2;
		if(this.isPlayer2()) {
			var2 = this.currentState;
			if(this.currentState == null) {
				Intrinsics.throwUninitializedPropertyAccessException("currentState");
			}

			if(!var2.isPlayer1Turn()) {
				return true;
			}
		}

		if(!this.isPlayer2()) {
			var2 = this.currentState;
			if(this.currentState == null) {
				Intrinsics.throwUninitializedPropertyAccessException("currentState");
			}

			if(var2.isPlayer1Turn()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Handles the second card of a turn, shared by local taps and remote moves.
	 */
	private final void checkMatch(int row, int col) {
		this.moveCount++;
		this.updateCardViews(row, col, false);
		MemoryState var10000 = this.currentState;
		if(this.currentState == null) {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

		// Kept final for the delayed runnable: true when playCard reports that the two selected
		// cards match.
		final boolean matched = var10000.playCard(this.currentPlayer(), row, col);
		(new Handler()).postDelayed((Runnable)(new Runnable() {
			public final void run() {
				MemoryOnline var10000 = MemoryOnline.this;
				MemoryState var10001 = MemoryOnline.this.getCurrentState();
				var10000.applyState(var10001);
				// On a match, input is re-enabled right away and the pair is locked. On a
				// mismatch, input stays off until the flip-back callback from hideMismatchedCards
				// runs.
				if(matched) {
					MemoryOnline.this.setInputEnabled(MemoryOnline.this.isLocalTurn());
					MemoryOnline.this.playSound("correct");
					MemoryOnline.this.revealSelectedCards();
					MemoryOnline.this.getCurrentState().setFirstSelected(null);
					MemoryOnline.this.getCurrentState().setSecondSelected(null);
				} else {
					MemoryOnline.this.hideMismatchedCards();
				}

				((TopField)MemoryOnline.this.findCachedViewById(ViewIds.topfield)).startTimer(MemoryOnline.this.getCurrentState().isPlayer1Turn(), 30000L, true);
				MemoryOnline.this.updateTurnView();
			}
		}), 1050L);
	}

	private final int cardBackground(boolean flipped) {
		return flipped?drawable.background_memory_card_open:drawable.background_memory_card;
	}

	/**
	 * Returns null when withCallback is false, so the flip then runs with no completion action.
	 */
	private final Function0<Unit> flipBackCallback(boolean withCallback) {
		return withCallback?(Function0)(new Function0() {
			public final Object invoke() {
				MemoryOnline.this.setInputEnabled(MemoryOnline.this.isLocalTurn());
				return Unit.INSTANCE;
			}
		}):(Function0)null;
	}

	public final MemoryState getCurrentState() {
		MemoryState var10000 = this.currentState;
		if(this.currentState == null) {
			Intrinsics.throwUninitializedPropertyAccessException("currentState");
		}

		return var10000;
	}

	public final int getMoveCount() {
		return this.moveCount;
	}

	/**
	 * Each tap is ignored unless input is enabled, the game is still running and the state allows
	 * that cell to be selected.
	 */
	public final Function2<Integer, Integer, Unit> createCellClickListener() {
		return (Function2)(new Function2() {
			public Object invoke(Object var1, Object var2) {
				this.onCellClicked(((Number)var1).intValue(), ((Number)var2).intValue());
				return Unit.INSTANCE;
			}

			public final void onCellClicked(int row, int col) {
				if(MemoryOnline.this.getInputEnabled() && !MemoryOnline.this.isGameOver() && MemoryOnline.this.getCurrentState().canSelect(row, col)) {
					MemoryOnline.this.playSound("move");
					Pair var10001;
					// An existing first selection means this tap completes the pair.
					if((var10001 = MemoryOnline.this.getCurrentState().getFirstSelected()) != null) {
						Pair pair1 = var10001;
						// Input is turned off before checkMatch so further taps are ignored until
						// checkMatch's delayed step or a flip-back callback turns it back on.
						MemoryOnline.this.setInputEnabled(false);
						MemoryOnline.this.checkMatch(row, col);
						// Turn payload: first card row/col, second card row/col, move count
						ArrayList var3 = new ArrayList();
						Pair pair2;
						// The selections are cleared only in checkMatch's delayed runnable, so
						// they can still be read here. If the second is null, an empty list is
						// sent.
						if((pair2 = MemoryOnline.this.getCurrentState().getSecondSelected()) != null) {
							var3.add(pair1.getFirst());
							var3.add(pair1.getSecond());
							var3.add(pair2.getFirst());
							var3.add(pair2.getSecond());
							var3.add(Integer.valueOf(MemoryOnline.this.getMoveCount()));
						}

						MemoryOnline.this.sendTurn(var3);
					} else {
						MemoryOnline.this.selectCard(row, col);
					}
				}

			}
		});
	}

	/**
	 * Rebuilds an opponent's turn from the list it sent: elements 0 to 3 are row1, col1, row2,
	 * col2, and any further elements are not read.
	 */
	public final Function1<ArrayList<Long>, Unit> createRemoteMoveListener() {
		return (Function1)(new Function1() {
			public Object invoke(Object var1) {
				this.onRemoteMove((ArrayList)var1);
				return Unit.INSTANCE;
			}

			public final void onRemoteMove(final ArrayList b) {
				Intrinsics.checkParameterIsNotNull(b, "it");
				if(b.size() < 4) {
					return;
				}

				if(!MemoryOnline.this.isGameOver()) {
					final int row1 = this.toIndex(b.get(0));
					final int col1 = this.toIndex(b.get(1));
					final int row2 = this.toIndex(b.get(2));
					final int col2 = this.toIndex(b.get(3));
					// Any index that toIndex rejected, or a first card that cannot be selected,
					// drops the whole move. The second card is checked only after the delay.
					if(row1 < 0 || col1 < 0 || row2 < 0 || col2 < 0 || !MemoryOnline.this.getCurrentState().canSelect(row1, col1)) {
						return;
					}

					MemoryOnline.this.selectCard(row1, col1);
					(new Handler()).postDelayed((Runnable)(new Runnable() {
						public final void run() {
							if(!MemoryOnline.this.isGameOver() && MemoryOnline.this.getCurrentState().canSelect(row2, col2)) {
								MemoryOnline.this.checkMatch(row2, col2);
							}
						}
					}), 1000L);
				}
			}

			// Returns -1 for anything that is not a Number or that falls outside 0 to
			// Integer.MAX_VALUE. For example, 3L gives 3, while -2L and 3000000000L both give -1.
			private int toIndex(Object value) {
				if(!(value instanceof Number)) {
					return -1;
				}

				long v = ((Number)value).longValue();
				return v < 0L || v > (long)Integer.MAX_VALUE ? -1 : (int)v;

			}
		});
	}

	/**
	 * A null result from findViewById is stored as well, but it reads back as null, so that id is
	 * looked up again on every call.
	 */
	@Override
	public View findCachedViewById(int var1) {
		if(this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View var2 = (View)this.viewCache.get(Integer.valueOf(var1));
		if(var2 == null) {
			var2 = this.findViewById(var1);
			this.viewCache.put(Integer.valueOf(var1), var2);
		}

		return var2;
	}

	@Override
	public void onBackPressed() {
		// Back press goes through the same action as the bottom field's back button.
		this.getBackAction().invoke();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only on a fresh start, so a recreated activity does not rebuild the board or
		// register a second listener.
		if(this.isFreshStart(savedInstanceState)) {
			this.setupBoard();
			this.updateTopField(this.getOpponent2());
			((TopField)this.findCachedViewById(ViewIds.topfield)).startTimer(true, 30000L, true);
			MemoryState var10000;
			// Player 1 sets the board from getMemoryBoard, starts generateMemoryBoard in the
			// background and waits in a connecting dialog. Player 2 restores the state from the
			// opponent's extra data when there is any, and then joins.
			if(!this.isPlayer2()) {
				var10000 = this.currentState;
				if(this.currentState == null) {
					Intrinsics.throwUninitializedPropertyAccessException("currentState");
				}

				var10000.setBoard(this.getMemoryBoard());
				this.runInBackground((Function0)(new Function0() {
					public final Object invoke() {
						MemoryOnline.this.generateMemoryBoard();
						return Unit.INSTANCE;
					}
				}));
				this.showConnectingDialog();
			} else {
				String var3 = this.getOpponent2().getExtraData();
				if(var3 != null) {
					var10000 = this.currentState;
					if(this.currentState == null) {
						Intrinsics.throwUninitializedPropertyAccessException("currentState");
					}

					var10000.restoreState(var3);
				}

				this.joinAsPlayer2();
			}

			this.listenForUpdates(this.createRemoteMoveListener());
			var10000 = this.currentState;
			if(this.currentState == null) {
				Intrinsics.throwUninitializedPropertyAccessException("currentState");
			}

			// Passes the same object back in so the top field shows the scores after the board or
			// restored state is loaded.
			this.applyState(var10000);
		}

	}
}

/*
 * Runs a two-player Reversi game on one device, drawing an 8x8 board from a ReversiBoard held in
 * currentState. setupBoard builds two grids: a background grid and a clickable grid of piece
 * cells. onCreate then initializes the board, renders it and marks the legal moves. A tap on a
 * legal cell animates the flips, places the piece, and after a delay re-renders from the board and
 * calls advanceTurn. advanceTurn either ends the game on a winner or saves state, re-enables input
 * and shows the next player's moves. inputEnabled blocks further taps from the click until that
 * delayed step finishes.
 */
package com.dalnevik.henrik.boardgames.Reversi;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalnevik.henrik.boardgames.ActivityGame;
import com.dalnevik.henrik.boardgames.Helpclasses.BottomField;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ReversiMultiplayer extends ActivityGame {
   /**
    * Set in setupBoard and replaced by renderBoard; every read checks for null and throws an
    * uninitialized-property exception, so setupBoard must run before any other use.
    */
   public ReversiBoard currentState;
   /**
    * The cell of the most recent move; the next move clears its background before recording a new
    * cell.
    */
   private ImageView lastMoveView;
   /**
    * Colour of the player who made the latest move, compared against the board's current colour
    * after the move to detect a pass.
    */
   private int lastPlayer;
   /**
    * Created lazily on the first call to findCachedViewById.
    */
   private HashMap viewCache;

   /**
    * Called from the delayed runnable after a move, once the board has been re-rendered.
    */
   private final void advanceTurn() {
      ReversiBoard state = this.currentState;
      if (state == null) {
         Intrinsics.throwUninitializedPropertyAccessException("currentState");
      }

      PlayerSide winner = state.getWinner();
      // A null winner means play continues; a non-null one locks input for good and hands off to
      // endGameWithWinner.
      if (winner != null) {
         this.setInputEnabled(false);
         this.endGameWithWinner(winner);
      } else {
         this.showNoValidMovesToast();
         state = this.currentState;
         if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
         }

         // The state is saved before input is re-enabled, so no new move can start before the
         // save.
         state.saveState();
         this.setInputEnabled(true);
         TopField topField = (TopField)this.findCachedViewById(ViewIds.topfield);
         ReversiBoard turnState = this.currentState;
         if (turnState == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
         }

         // Updates the turn indicator from the board, which may still name the same player if the
         // opponent had to pass.
         topField.setTurn(turnState.isPlayer1Turn());
         this.showValidMoves(true);
      }

   }

   // The player who just moved is to move again, so the opponent had to pass.
   private final void showNoValidMovesToast() {
      // lastPlayer holds the mover's colour, recorded before placePiece. If the board still
      // reports that colour, the opponent was skipped.
      if (this.lastPlayer == this.getCurrentPlayer()) {
         String nextPlayerName;
         StringBuilder message;
         // Here currentColor is 1, so player 2 was skipped and player 1 moves again; the else
         // branch is the mirror case.
         if (this.getCurrentPlayer() == 1) {
            message = new StringBuilder();
            message.append(((TopField)this.findCachedViewById(ViewIds.topfield)).getPlayer2Name());
            message.append(" has no valid moves, ");
            nextPlayerName = ((TopField)this.findCachedViewById(ViewIds.topfield)).getPlayer1Name();
         } else {
            message = new StringBuilder();
            message.append(((TopField)this.findCachedViewById(ViewIds.topfield)).getPlayer1Name());
            message.append(" has no valid moves, ");
            nextPlayerName = ((TopField)this.findCachedViewById(ViewIds.topfield)).getPlayer2Name();
         }

         message.append(nextPlayerName);
         message.append(" plays again.");
         Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Returns the board's colour to move, which pieceResource maps to 1 or 2.
    */
   private final int getCurrentPlayer() {
      ReversiBoard state = this.currentState;
      if (state == null) {
         Intrinsics.throwUninitializedPropertyAccessException("currentState");
      }

      return state.currentColor();
   }

   private final void setupBoard() {
      this.currentState = new ReversiBoard();
      // Wraps the settings dialog as a Kotlin Function0 so BottomField can hold it as a button
      // action.
      final class ShowDialogAction extends Lambda implements Function0 {
         ShowDialogAction() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.showDialog();
            return Unit.INSTANCE;
         }

         public final void showDialog() {
            ReversiMultiplayer.this.openSettingsDialog(true, false, false, false, true, false, null).invoke();
         }
      }

      BottomField bottomField = (BottomField)this.findCachedViewById(ViewIds.bottomfield);
      // Wires the quit action and the settings dialog into the bottom bar; the other slots are
      // passed as null.
      BottomField.setupButtons(bottomField, this.getQuitAction(), null, null, new ShowDialogAction(), null, null, null, null, null, 502, null);
      LinearLayout background = (LinearLayout)this.findCachedViewById(ViewIds.ll_background);
      Intrinsics.checkExpressionValueIsNotNull(background, "ll_background");
      Function2<Integer, Integer, Integer> cellBackground = this.getCellBackground();
      Integer cellPadding = 3;
      Integer cellMargin = 1;
      // Background grid: no click handler, cell colours from getCellBackground, black as the
      // colour argument.
      this.createGrid(background, 8, 8, null, cellBackground, null, cellMargin, cellPadding, Integer.valueOf(com.dalnevik.henrik.fourinarow.R.color.black), true, false);
      LinearLayout rows = (LinearLayout)this.findCachedViewById(ViewIds.ll_rows);
      Intrinsics.checkExpressionValueIsNotNull(rows, "ll_rows");
      // Clickable grid with the same 8x8 size, margin and padding as the background grid, so both
      // lay out their cells with the same spacing.
      this.createGrid(rows, 8, 8, this.createCellClickHandler(), null, null, cellMargin, cellPadding, null, true, false);
   }

   /**
    * Static bridges that let the local classes and runnables reach this activity's private
    * methods.
    */
   public static final int pieceResourceOf(ReversiMultiplayer activity, int cell) {
      return activity.pieceResource(cell);
   }

   public static final void runAdvanceTurn(ReversiMultiplayer activity) {
      activity.advanceTurn();
   }

   public static final void renderBoardOf(ReversiMultiplayer activity, ReversiBoard state) {
      activity.renderBoard(state);
   }

   public static final void showValidMovesOf(ReversiMultiplayer activity, boolean show) {
      activity.showValidMoves(show);
   }

   public static final int currentPlayerOf(ReversiMultiplayer activity) {
      return activity.getCurrentPlayer();
   }

   /**
    * Maps a board cell value to a drawable: 1 and 2 give the two players' pieces, and any other
    * value, such as 0 for empty, gives transparent.
    */
   private final int pieceResource(int cell) {
      switch(cell) {
      case 1:
         return com.dalnevik.henrik.fourinarow.R.drawable.ic_player1_reversi;
      case 2:
         return com.dalnevik.henrik.fourinarow.R.drawable.ic_player2_reversi;
      default:
         return com.dalnevik.henrik.fourinarow.R.color.transparent;
      }
   }

   /**
    * Draws or clears the valid-move marker on every cell in the board's current possible-move
    * list. Hiding must run before the board changes, because it clears only the cells that list
    * names at that moment.
    */
   private final void showValidMoves(boolean show) {
      ReversiBoard state = this.currentState;
      if (state == null) {
         Intrinsics.throwUninitializedPropertyAccessException("currentState");
      }

      ArrayList<Pair<Integer, Integer>> possibleMoves = state.getPossibleMoves();
      Iterator moves;
      Pair move;
      ImageView cellView;
      if (show) {
         moves = possibleMoves.iterator();

         while(moves.hasNext()) {
            move = (Pair)moves.next();
            cellView = this.getRowCell(((Number)move.getFirst()).intValue(), ((Number)move.getSecond()).intValue());
            cellView.setImageResource(com.dalnevik.henrik.fourinarow.R.drawable.ic_indicator_valid);
         }
      } else {
         moves = possibleMoves.iterator();

         while(moves.hasNext()) {
            move = (Pair)moves.next();
            cellView = this.getRowCell(((Number)move.getFirst()).intValue(), ((Number)move.getSecond()).intValue());
            cellView.setImageResource(com.dalnevik.henrik.fourinarow.R.color.transparent);
         }
      }

   }

   /**
    * Returns the shared CellBackgroundProvider instance, used as the colour function for the
    * background grid.
    */
   public final Function2<Integer, Integer, Integer> getCellBackground() {
      return CellBackgroundProvider.INSTANCE;
   }

   public final ReversiBoard getCurrentState() {
      ReversiBoard state = this.currentState;
      if (state == null) {
         Intrinsics.throwUninitializedPropertyAccessException("currentState");
      }

      return state;
   }

   public final ImageView getLastMoveView() {
      return this.lastMoveView;
   }

   /**
    * Builds the (row, column) click callback attached to each cell of the clickable grid.
    */
   public final Function2<Integer, Integer, Unit> createCellClickHandler() {
      final class CellClickHandler extends Lambda implements Function2 {
         CellClickHandler() {
            super(2);
         }

         @Override
         public Object invoke(Object row, Object column) {
            this.handleCellClick(((Number)row).intValue(), ((Number)column).intValue());
            return Unit.INSTANCE;
         }

         public final void handleCellClick(int row, int column) {
            // A tap does nothing unless input is enabled, the game is not over and the board
            // accepts the move.
            if (ReversiMultiplayer.this.getInputEnabled() && !ReversiMultiplayer.this.isGameOver() && ReversiMultiplayer.this.getCurrentState().isLegalMove(row, column)) {
               ReversiMultiplayer.this.playSound("move");
               // Disabling input here stops a second tap during the 1050 ms delay below;
               // advanceTurn turns input back on.
               ReversiMultiplayer.this.setInputEnabled(false);
               ReversiMultiplayer.showValidMovesOf(ReversiMultiplayer.this, false);
               // getLegalMoves()[row][column] lists the pieces this move flips; each one is
               // animated to the mover's piece.
               Iterator flipped = ReversiMultiplayer.this.getCurrentState().getLegalMoves()[row][column].iterator();

               while(flipped.hasNext()) {
                  Pair cell = (Pair)flipped.next();
                  ImageView cellView = ReversiMultiplayer.this.getRowCell(((Number)cell.getFirst()).intValue(), ((Number)cell.getSecond()).intValue());
                  ReversiMultiplayer activity = ReversiMultiplayer.this;
                  // The mover's colour is read here, before placePiece, because the move can
                  // change what currentColor returns.
                  ViewHelpersKt.flipImage$default(cellView, ReversiMultiplayer.pieceResourceOf(activity, ReversiMultiplayer.currentPlayerOf(activity)), null, 2, null);
               }

               // The placed cell is made non-clickable at once; renderBoard later sets this again
               // from the board.
               ReversiMultiplayer.this.getRowCell(row, column).setFocusable(false);
               ReversiMultiplayer.this.getRowCell(row, column).setClickable(false);
               ImageView placedView = ReversiMultiplayer.this.getRowCell(row, column);
               ReversiMultiplayer activity = ReversiMultiplayer.this;
               placedView.setImageResource(ReversiMultiplayer.pieceResourceOf(activity, ReversiMultiplayer.currentPlayerOf(activity)));
               ReversiMultiplayer mover = ReversiMultiplayer.this;
               mover.setLastPlayer(ReversiMultiplayer.currentPlayerOf(mover));
               // Updates the model only after the views are changed; cell values and counts on
               // screen are refreshed from the model in the delayed runnable.
               ReversiMultiplayer.this.getCurrentState().placePiece(ReversiMultiplayer.currentPlayerOf(ReversiMultiplayer.this), row, column);
               ImageView previousMoveView = ReversiMultiplayer.this.getLastMoveView();
               if (previousMoveView != null) {
                  previousMoveView.setBackground(null);
               }

               ReversiMultiplayer.this.setLastMoveView(ReversiMultiplayer.this.getRowCell(row, column));
               // The last-move highlight is drawn only when isShowLastMove is on, but the previous
               // cell's background is always cleared.
               if (ReversiMultiplayer.this.isShowLastMove()) {
                  ViewHelpersKt.applyRoundedBackground$default(ReversiMultiplayer.this.getRowCell(row, column), 4, com.dalnevik.henrik.fourinarow.R.color.orange, 0, Integer.valueOf(com.dalnevik.henrik.fourinarow.R.color.green_profile), 4, null);
               }

               (new Handler()).postDelayed(new Runnable() {
                  @Override
                  public final void run() {
                     ReversiMultiplayer activity = ReversiMultiplayer.this;
                     ReversiMultiplayer.renderBoardOf(activity, activity.getCurrentState());
                     ReversiMultiplayer.runAdvanceTurn(ReversiMultiplayer.this);
                  }
               }, 1050L);
            }

         }
      }

      return new CellClickHandler();
   }

   public final void setLastMoveView(ImageView lastMoveView) {
      this.lastMoveView = lastMoveView;
   }

   // Looks up a view by id, caching the result.
   @Override
   public View findCachedViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   public final void setLastPlayer(int lastPlayer) {
      this.lastPlayer = lastPlayer;
   }

   /**
    * Back runs the same quit action as the bottom bar's quit button.
    */
   @Override
   public void onBackPressed() {
      this.getQuitAction().invoke();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Setup runs only when isFreshStart returns true; otherwise this method leaves currentState
      // untouched.
      if (this.isFreshStart(savedInstanceState)) {
         (new Handler()).postDelayed(new Runnable() {
            @Override
            public final void run() {
               ReversiMultiplayer.this.playSound("start");
            }
         }, 400);
         this.setupBoard();
         ReversiBoard state = this.currentState;
         if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
         }

         state.initialize();
         state = this.currentState;
         if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
         }

         this.renderBoard(state);
         this.showValidMoves(true);
      }

   }

   /**
    * Adopts the given board as currentState, then redraws all 64 cells. Only empty cells (value 0)
    * stay clickable and focusable, so an occupied cell can't be tapped; for example, a cell
    * holding 2 shows player 2's piece and ignores taps.
    */
   private final void renderBoard(ReversiBoard state) {
      this.currentState = state;

      for(int row = 0; row < 8; ++row) {
         for(int column = 0; column < 8; ++column) {
            int cell = state.getCells()[row][column];
            this.getRowCell(row, column).setImageResource(this.pieceResource(cell));
            ImageView cellView = this.getRowCell(row, column);
            cellView.setClickable(cell == 0);
            cellView = this.getRowCell(row, column);
            cellView.setFocusable(cell == 0);
         }
      }

      TopField topField = (TopField)this.findCachedViewById(ViewIds.topfield);
      ReversiBoard countState = this.currentState;
      if (countState == null) {
         Intrinsics.throwUninitializedPropertyAccessException("currentState");
      }

      String player1Count = String.valueOf(countState.getPlayer1Count());
      countState = this.currentState;
      if (countState == null) {
         Intrinsics.throwUninitializedPropertyAccessException("currentState");
      }

      // Score texts come from the board's per-player counts, not from counting cells here.
      topField.setCountTexts(player1Count, String.valueOf(countState.getPlayer2Count()));
   }
}

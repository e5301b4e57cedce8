/*
 * Holds a two-player Sudoku match: a 9x9 Integer board where 0 marks an empty cell, two running
 * scores, whose turn it is and the winner. Moves go through tryPlace, which asks isSolvableWith
 * whether the board stays solvable. That check runs SudokuSolver on a copy, so the live board is
 * not touched by the search. Scores rise or fall by the placed digit, and once countFilled reaches
 * 81, updateWinner compares the scores. copy and getBoardCopy give independent arrays, while
 * getBoard and the table constructor share the caller's array.
 */
package com.dalnevik.henrik.boardgames.Sudoku;

import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Sudoku.e.SudokuSolver;

import java.io.Serializable;

import kotlin.Pair;

public final class GameState implements Serializable {
   private int score1;
   private int score2;
   private PlayerSide winner;
   private Integer[][] board;
   private boolean player1Turn;

   /**
    * Starts with an all-zero board and player 1 to move; scores start at 0 and the winner at null.
    */
   public GameState() {
      Integer[][] cells = new Integer[9][];
      int rowCount = cells.length;
      Integer zero = 0;

      for(int row = 0; row < rowCount; ++row) {
         Integer[] rowCells = new Integer[9];
         int colCount = rowCells.length;

         for(int col = 0; col < colCount; ++col) {
            rowCells[col] = zero;
         }

         cells[row] = rowCells;
      }

      this.board = cells;
      this.player1Turn = true;
      new Pair<>(zero, zero);
   }

   public GameState(Integer[][] table) {
      Integer[][] cells = new Integer[9][];
      int rowCount = cells.length;
      Integer zero = 0;

      for(int row = 0; row < rowCount; ++row) {
         Integer[] rowCells = new Integer[9];
         int colCount = rowCells.length;

         for(int col = 0; col < colCount; ++col) {
            rowCells[col] = zero;
         }

         cells[row] = rowCells;
      }

      this.board = cells;
      this.player1Turn = true;
      new Pair<>(zero, zero);
      // Adopts the given array itself in place of the zero board built above, so later changes
      // through either reference show in both; countFilled and setBoard call intValue, so no cell
      // may be null.
      this.board = table;
   }

   // Default-argument bridge: bit 16 defaults countScore to true, bit 32 defaults force to false
   public static boolean tryPlace$default(GameState state, int row, int col, int player, int digit, boolean countScore, boolean force, int mask, Object marker) {
      return state.tryPlace(row, col, player, digit, (mask & 16) != 0 ? true : countScore, (mask & 32) != 0 ? false : force);
   }

   /**
    * Copies the cell values into fresh rows, so the copy's board is independent. Only the board
    * carries over: the copy starts with zero scores, player 1 to move and no winner.
    */
   public final GameState copy() {
      Integer[][] cells = new Integer[9][];
      int rowCount = cells.length;

      for(int row = 0; row < rowCount; ++row) {
         Integer[] rowCells = new Integer[9];
         int colCount = rowCells.length;

         for(int col = 0; col < colCount; ++col) {
            rowCells[col] = 0;
         }

         cells[row] = rowCells;
      }

      for(int row = 0; row < 9; ++row) {
         for(int col = 0; col < 9; ++col) {
            cells[row][col] = this.board[row][col];
         }
      }

      return new GameState(cells);
   }

   /**
    * Any player number other than 1 is scored to player 2, and gain false subtracts, so scores can
    * go negative.
    */
   public final void addScore(int player, boolean gain, int points) {
      if(gain) {
         if(player == 1) {
            this.score1 += points;
         } else {
            this.score2 += points;
         }
      } else if(player == 1) {
         this.score1 -= points;
      } else {
         this.score2 -= points;
      }

   }

   public final void setWinner(PlayerSide winner) {
      this.winner = winner;
   }

   // Each cell is encoded as three digits: row, column, value
   public final void loadFromString(String boardString) {
      // Characters past the last full triple are ignored; e.g. "045812" sets row 0 col 4 to 5 and
      // row 8 col 1 to 2. A non-digit character throws NumberFormatException, and an index of 9
      // throws ArrayIndexOutOfBoundsException.
      int cellCount = boardString.length() / 3;

      for(int cell = 0; cell < cellCount; ++cell) {
         int offset = cell * 3;
         int row = Integer.parseInt(String.valueOf(boardString.charAt(offset)));
         int col = Integer.parseInt(String.valueOf(boardString.charAt(offset + 1)));
         int value = Integer.parseInt(String.valueOf(boardString.charAt(offset + 2)));
         this.setCell(row, col, value);
      }

   }

   /**
    * Writes values into the existing board instead of adopting the array; a null cell in the
    * argument throws NullPointerException at intValue.
    */
   public final void setBoard(Integer[][] board) {
      for(int row = 0; row < 9; ++row) {
         for(int col = 0; col < 9; ++col) {
            this.setCell(row, col, board[row][col].intValue());
         }
      }

   }

   /**
    * Works on a copy because the solver fills in the array it is given, leaving the original board
    * unchanged; the digit overwrites whatever the copy held at that cell.
    */
   public final boolean isSolvableWith(int row, int col, int digit) {
      GameState copy = this.copy();
      copy.setCell(row, col, digit);
      return (new SudokuSolver(copy.board)).solve();
   }

   public final boolean tryPlace(int row, int col, int player, int digit, boolean countScore, boolean force) {
      // The turn flips before the check, so it passes to the other player even when the move is
      // then rejected.
      this.player1Turn = !this.player1Turn;
      boolean solvable = this.isSolvableWith(row, col, digit);
      if(countScore) {
         // The digit is the points: a 7 that keeps the board solvable gives +7, an unsolvable 7
         // gives -7, and the loss is scored even when the move is then rejected.
         this.addScore(player, solvable, digit);
      }

      // A forced move is written even when it makes the board unsolvable; otherwise a bad move
      // leaves the board as it was and returns false.
      if(!solvable && !force) {
         return false;
      } else {
         this.board[row][col] = digit;
         // The winner is only set once the last empty cell is filled.
         if(this.isFull()) {
            this.updateWinner();
         }

         return true;
      }
   }

   public final void setCell(int row, int col, int value) {
      this.board[row][col] = value;
   }

   public final Integer[][] getBoardCopy() {
      Integer[][] cells = new Integer[9][];
      int rowCount = cells.length;

      for(int row = 0; row < rowCount; ++row) {
         Integer[] rowCells = new Integer[9];
         int colCount = rowCells.length;

         for(int col = 0; col < colCount; ++col) {
            rowCells[col] = 0;
         }

         cells[row] = rowCells;
      }

      for(int row = 0; row < 9; ++row) {
         for(int col = 0; col < 9; ++col) {
            cells[row][col] = this.board[row][col];
         }
      }

      return cells;
   }

   public final int getScore1() {
      return this.score1;
   }

   public final int getScore2() {
      return this.score2;
   }

   public final boolean isPlayer1Turn() {
      return this.player1Turn;
   }

   public final int getCurrentPlayer() {
      return this.player1Turn?1:2;
   }

   /**
    * Returns the live array, so writes through it change this state.
    */
   public final Integer[][] getBoard() {
      return this.board;
   }

   public final int countFilled() {
      int filled = 0;

      for(int row = 0; row < 9; ++row) {
         for(int col = 0; col < 9; ++col) {
            // Any nonzero value counts as filled, including values outside 1..9.
            if(this.board[row][col].intValue() != 0) {
               ++filled;
            }
         }
      }

      return filled;
   }

   public final PlayerSide getWinner() {
      return this.winner;
   }

   public final boolean isFull() {
      return this.countFilled() == 81;
   }

   public final void updateWinner() {
      int first = this.score1;
      int second = this.score2;
      // Equal scores give DRAW; e.g. 12 against 9 gives PLAYER1.
      this.winner = first == second?PlayerSide.DRAW:(first > second?PlayerSide.PLAYER1:PlayerSide.PLAYER2);
   }
}

/*
 * Decides by backtracking whether a 9x9 board, with 0 for empty, can be completed, writing its
 * trial digits straight into the array it was given. solveFrom walks the cells and tries 1..9 in
 * each blank, using canPlace against the row, column and 3x3 box. A cell where no digit fits is
 * undone. solve then runs isGridValid, which uses isCellValid to reject repeated givens.
 */
package com.dalnevik.henrik.boardgames.Sudoku.e;

import java.util.HashSet;

public final class SudokuSolver {
   private Integer[][] grid;

   public SudokuSolver(Integer[][] arr) {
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

      this.grid = cells;
      // Keeps the caller's array in place of the zero grid above, so solving fills or changes that
      // array.
      this.grid = arr;
   }

   /**
    * Checks the row, column and box through the cell for a repeated value in 1..9; zeros and
    * out-of-range values never enter the set, so they never count as repeats.
    */
   private final boolean isCellValid(int row, int col) {
      HashSet<Integer> seen = new HashSet<>();

      for(int i = 0; i <= 8; ++i) {
         if(seen.contains(this.grid[row][i])) {
            return false;
         }

         if(this.grid[row][i].intValue() > 0 && this.grid[row][i].intValue() < 10) {
            seen.add(this.grid[row][i]);
         }
      }

      seen.clear();

      for(int i = 0; i <= 8; ++i) {
         if(seen.contains(this.grid[i][col])) {
            return false;
         }

         if(this.grid[i][col].intValue() > 0 && this.grid[i][col].intValue() < 10) {
            seen.add(this.grid[i][col]);
         }
      }

      seen.clear();
      int boxRow = row / 3 * 3;
      int boxCol = col / 3 * 3;

      for(int i = 0; i <= 2; ++i) {
         for(int j = 0; j <= 2; ++j) {
            int r = boxRow + i;
            int c = boxCol + j;
            if(seen.contains(this.grid[r][c])) {
               return false;
            }

            if(this.grid[r][c].intValue() > 0 && this.grid[r][c].intValue() < 10) {
               seen.add(this.grid[r][c]);
            }
         }
      }

      return true;
   }

   /**
    * A digit is blocked by an equal value anywhere in its row, column or box; e.g. a 5 at (4,7) is
    * blocked by a 5 in row 4, column 7 or the box of rows 3..5 and columns 6..8.
    */
   private final boolean canPlace(int row, int col, int digit) {
      for(int i = 0; i <= 8; ++i) {
         if(this.grid[row][i].intValue() == digit) {
            return false;
         }
      }

      for(int i = 0; i <= 8; ++i) {
         if(this.grid[i][col].intValue() == digit) {
            return false;
         }
      }

      int boxRow = row / 3 * 3;
      int boxCol = col / 3 * 3;

      for(int i = 0; i <= 2; ++i) {
         for(int j = 0; j <= 2; ++j) {
            if(this.grid[boxRow + i][boxCol + j].intValue() == digit) {
               return false;
            }
         }
      }

      return true;
   }

   // Backtracking fill, advancing along the first index and wrapping to the next second index
   private final boolean solveFrom(int row, int col) {
      // Past the last row, move on to the next column; past column 8, every cell has been handled
      // and the search succeeds.
      if(row == 9) {
         ++col;
         if(col == 9) {
            return true;
         }

         row = 0;
      }

      // Given cells are skipped without being checked.
      if(this.grid[row][col].intValue() != 0) {
         return this.solveFrom(row + 1, col);
      }

      for(int digit = 1; digit <= 9; ++digit) {
         if(this.canPlace(row, col, digit)) {
            this.grid[row][col] = digit;
            if(this.solveFrom(row + 1, col)) {
               return true;
            }
         }
      }

      // Resets the blank before backtracking, so a failed branch leaves no trial digit behind.
      this.grid[row][col] = 0;
      return false;
   }

   /**
    * Solvable when the search fills the grid and the given digits themselves do not clash (the
    * search never checks the cells it was given).
    */
   public final boolean solve() {
      // On success, the grid is left filled with the found solution.
      return this.solveFrom(0, 0)
         && this.isGridValid();
   }

   public final boolean isGridValid() {
      for(int row = 0; row <= 8; ++row) {
         for(int col = 0; col <= 8; ++col) {
            if(this.grid[row][col].intValue() != 0 && !this.isCellValid(row, col)) {
               return false;
            }
         }
      }

      return true;
   }
}

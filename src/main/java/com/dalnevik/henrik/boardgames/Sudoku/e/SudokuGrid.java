/*
 * Wraps the 9x9 Integer grid that SudokuGenerator fills, and defines the digit set 1..9 and the
 * clue count for each difficulty.
 */
package com.dalnevik.henrik.boardgames.Sudoku.e;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;

public class SudokuGrid {
   public static final Set<Integer> digits = new HashSet<>(9);
   private Integer[][] grid;

   static {
      for(int digit = 1; digit <= 9; ++digit) {
         digits.add(digit);
      }
   }

   public SudokuGrid() {
      Class<?> booleanType = boolean.class;
      int[] dimensions = {9, 9};
      // Every cell starts null; the generator's band fill writes all 81 before any are read as
      // ints.
      this.grid = (Integer[][])Array.newInstance(Integer.class, dimensions);
      boolean[][] firstFlags = (boolean[][])Array.newInstance(booleanType, 9, 9);
      boolean[][] secondFlags = (boolean[][])Array.newInstance(booleanType, 9, 9);
   }

   public Integer[][] getGrid() {
      return this.grid;
   }

   public static enum Difficulty {
      EASY(32),
      MEDIUM(26),
      DIFFICULT(22);

      /**
       * Number of given cells, out of 81, left in a generated puzzle.
       */
      private int clues;

      private Difficulty(int clues) {
         this.clues = clues;
      }

      public int getClues() {
         return this.clues;
      }
   }
}

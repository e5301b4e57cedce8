/*
 * Builds puzzles in two steps. generate fills a complete grid from a shuffled order of the digits
 * 1..9, and the difficulty overload then blanks random cells to 0 until only that difficulty's
 * clue count is left. Each shuffle uses a new Random.
 */
package com.dalnevik.henrik.boardgames.Sudoku.e;

import java.util.Random;
import java.util.Set;

public class SudokuGenerator {
   public static SudokuGrid generate() {
      Set<Integer> digitSet = SudokuGrid.digits;
      Integer[] digits = digitSet.toArray(new Integer[0]);
      shuffle(digits);
      SudokuGrid grid = new SudokuGrid();

      for(int band = 0; band < 3; ++band) {
         fillBand(grid.getGrid(), band, digits);
      }

      return grid;
   }

   /**
    * A puzzle for the difficulty setting 0, 1 or 2 (EASY, MEDIUM, DIFFICULT); 0 marks a blank.
    */
   public static Integer[][] generateSudokuMatrix(int difficulty) {
      // Any int outside 0..2 throws ArrayIndexOutOfBoundsException from values().
      return generate(SudokuGrid.Difficulty.values()[difficulty]).getGrid();
   }

   public static SudokuGrid generate(SudokuGrid.Difficulty difficulty) {
      SudokuGrid grid = generate();
      Integer[] positions = new Integer[81];

      for(int i = 0; i < 81; ++i) {
         positions[i] = i;
      }

      shuffle(positions);

      // Clear random cells until only the difficulty's number of clues remain
      for(int i = 0; i < 81 - difficulty.getClues(); ++i) {
         int position = positions[i];
         int row = position / 9;
         int col = position % 9;
         grid.getGrid()[row][col] = 0;
      }

      return grid;
   }

   /**
    * Fisher-Yates shuffle in place: each index from the end swaps with a random index at or below
    * it.
    */
   private static void shuffle(Integer[] values) {
      Random random = new Random();

      for(int i = values.length - 1; i > 0; --i) {
         int swapIndex = random.nextInt(i + 1);
         int value = values[swapIndex].intValue();
         values[swapIndex] = values[i];
         values[i] = value;
      }

   }

   // Fills a band of three rows; later bands are the first band shifted by the band index
   private static void fillBand(Integer[][] cells, int band, Integer[] digits) {
      for(int box = 0; box < 3; ++box) {
         for(int cell = 0; cell < 9; ++cell) {
            int bandOffset = band * 3;
            int row = cell / 3 + bandOffset;
            int boxOffset = box * 3;
            int col = cell % 3 + boxOffset;
            // In band 0, each row reads the digits in order, starting three places later than the
            // row above: row 0 is digits[0..8], row 1 starts at digits[3] and row 2 at digits[6].
            int value = digits[(boxOffset + cell) % 9 + 1 - 1].intValue();
            // Later bands copy the matching band 0 row rotated left by the band index; e.g. row 3
            // col 0 takes row 0 col 1, and row 6 col 8 takes row 0 col 1. This relies on generate
            // filling band 0 first.
            if(band > 0) {
               int sourceCol = (col + band) % 9;
               value = cells[row - bandOffset][sourceCol].intValue();
            }

            cells[row][col] = value;
         }
      }

   }
}

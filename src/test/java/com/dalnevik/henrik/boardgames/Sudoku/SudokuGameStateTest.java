/*
 * Checks the Sudoku rules away from any screen. A puzzle made from one solved grid with three
 * blanks shows the solvable check turning down a digit that breaks no rule but leaves a later
 * blank with no digit, and the board stays unchanged. The generator runs at each difficulty and is
 * checked for its clue count and for a grid the solver can fill to every cell.
 */
package com.dalnevik.henrik.boardgames.Sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnevik.henrik.boardgames.Sudoku.e.SudokuGenerator;
import com.dalnevik.henrik.boardgames.Sudoku.e.SudokuSolver;

import org.junit.Test;

/** The Sudoku rules: the solvable check and the generator. */
public class SudokuGameStateTest {
    /**
     * Row-major: character i is row i / 9, column i % 9, so index 27 is (3,0), a 2.
     */
    private static final String SOLVED = "123456789456789123789123456231564897564897231897231564312645978645978312978312645";

    /** The solved grid above with (0,0)=1, (0,1)=2 and (3,0)=2 blank. */
    private static GameState puzzle() {
        Integer[][] grid = new Integer[9][9];
        for (int i = 0; i < 81; i++) {
            grid[i / 9][i % 9] = SOLVED.charAt(i) - '0';
        }
        grid[0][0] = 0;
        grid[0][1] = 0;
        grid[3][0] = 0;
        GameState state = new GameState();
        state.setBoard(grid);
        return state;
    }

    @Test
    public void solvableCheckRefusesADigitThatOnlyBlocksLaterCells() {
        GameState state = puzzle();
        // Two blanks in row 0 are no clash.
        assertTrue(new SudokuSolver(state.getBoard()).isGridValid());
        assertTrue(state.isSolvableWith(0, 0, 1));
        // A 2 at (0,0) clashes with no digit, but leaves (0,1) without one.
        assertFalse(state.isSolvableWith(0, 0, 2));
        assertEquals(0, (int) state.getBoard()[0][1]);
    }

    @Test
    public void generatorGivesSolvablePuzzlesWithTheDifficultysClues() {
        int[] clues = {32, 26, 22};
        for (int difficulty = 0; difficulty < 3; difficulty++) {
            GameState state = new GameState();
            state.setBoard(SudokuGenerator.generateSudokuMatrix(difficulty));
            assertEquals(clues[difficulty], state.countFilled());
            // The solver fills this array; wrapping the same array in a new GameState then counts
            // all 81 cells as filled.
            Integer[][] board = state.getBoardCopy();
            assertTrue(new SudokuSolver(board).solve());
            assertEquals(81, new GameState(board).countFilled());
        }
    }
}

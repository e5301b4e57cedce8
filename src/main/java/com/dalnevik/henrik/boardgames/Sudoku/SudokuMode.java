package com.dalnevik.henrik.boardgames.Sudoku;

/**
 * The Sudoku rules chosen in the settings (pref sudokuMode): "classic" or unset is CLASSIC,
 * "classic_help" is CLASSIC_HELP.
 */
public enum SudokuMode {
    CLASSIC,
    CLASSIC_HELP
}

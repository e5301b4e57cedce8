/*
 * Supplies the board's per-cell background as a function of row and column that returns one and
 * the same cell drawable resource for every cell.
 */
package com.dalnevik.henrik.boardgames.Tictactoe;

import com.dalnevik.henrik.fourinarow.R;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class CellBackground extends Lambda<Integer> implements Function2<Integer, Integer, Integer> {
    public static final CellBackground INSTANCE = new CellBackground();

    CellBackground() {
        // Passes the function's arity, two arguments, to the Kotlin lambda base.
        super(2);
    }

    public final int cellDrawable(int row, int column) {
        return R.drawable.background_cell_tic;
    }

    @Override
    public Integer invoke(Integer row, Integer column) {
        return Integer.valueOf(cellDrawable(row.intValue(), column.intValue()));
    }
}

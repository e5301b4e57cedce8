/*
 * Gives the same reversi cell background drawable for every board position, as a function of row
 * and column with one shared INSTANCE.
 */
package com.dalnevik.henrik.boardgames.Reversi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ReversiCellBackground extends Lambda implements Function2 {

    public static final ReversiCellBackground INSTANCE;

    public final int drawableFor(int row, int col) {
        return com.dalnevik.henrik.fourinarow.R.drawable.background_cell_reversi;
    }

    @Override
    public Object invoke(Object row, Object col) {
        // Both arguments must be Numbers, or the casts throw, but their values do not change the
        // result.
        return this.drawableFor(((Number)row).intValue(), ((Number)col).intValue());
    }

    static {
        INSTANCE = new ReversiCellBackground();
    }

    ReversiCellBackground() {
        super(2);
    }
}

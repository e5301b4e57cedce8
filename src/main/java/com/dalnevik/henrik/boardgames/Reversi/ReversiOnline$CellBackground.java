package com.dalnevik.henrik.boardgames.Reversi;

import f.m.a.c_2;
import f.m.b.d_2;

/**
 * One shared instance that gives every cell the same background drawable. Row and column are
 * ignored.
 */
final class ReversiOnline$CellBackground extends d_2 implements c_2 {

    public static final ReversiOnline$CellBackground INSTANCE;

    public final int drawableFor(int i, int j) {
        return com.dalnevik.henrik.fourinarow.R.drawable.background_cell_reversi;
    }

    @Override
    public Object a(Object row, Object col) {
        return this.drawableFor(((Number)row).intValue(), ((Number)col).intValue());
    }

    static {
        INSTANCE = new ReversiOnline$CellBackground();
    }

    ReversiOnline$CellBackground() {
        // Arity 2: the row and column arguments.
        super(2);
    }
}

/*
 * Maps every (row, column) pair to the background_cell_reversi drawable id through one shared
 * instance built in the static initializer; invoke unboxes both arguments and passes them to
 * colorAt, which ignores them.
 */
package com.dalnevik.henrik.boardgames.Chess;

import com.dalnevik.henrik.fourinarow.R;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ReversiBackgroundFn extends Lambda<Integer> implements Function2<Integer, Integer, Integer> {
    public static final ReversiBackgroundFn INSTANCE;

    ReversiBackgroundFn() {
        super(2);
    }

    public final int colorAt(int n, int n2) {
        return R.drawable.background_cell_reversi;
    }

    @Override
    public Integer invoke(Integer n, Integer n2) {
        return colorAt(n, n2);
    }

    static {
        INSTANCE = new ReversiBackgroundFn();
    }
}

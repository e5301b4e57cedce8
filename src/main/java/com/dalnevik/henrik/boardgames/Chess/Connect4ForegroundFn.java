/*
 * Gives the Connect4 foreground for the summary's fg layer: one shared instance, built in the
 * static initializer, that ignores row and column and returns the ic_c4_fg drawable id for every
 * cell.
 */
package com.dalnevik.henrik.boardgames.Chess;

import com.dalnevik.henrik.fourinarow.R;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class Connect4ForegroundFn extends Lambda<Integer> implements Function2<Integer, Integer, Integer> {
    public static final Connect4ForegroundFn INSTANCE;

    Connect4ForegroundFn() {
        super(2);
    }

    public final int colorAt(int n, int n2) {
        return R.drawable.ic_c4_fg;
    }

    @Override
    public Integer invoke(Integer n, Integer n2) {
        return colorAt(n, n2);
    }

    static {
        INSTANCE = new Connect4ForegroundFn();
    }
}

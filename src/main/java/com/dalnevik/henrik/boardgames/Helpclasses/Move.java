/*
 * A move from (fromY, fromX) to (toY, toX). The four coordinates are fixed at construction, and
 * the validity flag can still be changed afterwards. The constructors take Y before X for each
 * point.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import androidx.annotation.Keep;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class Move implements Serializable {
    private final int fromY;
    private final int fromX;
    private final int toY;
    private final int toX;
    /**
     * This is the only field that can change after construction.
     */
    private boolean isValid;

    public final int getFromX() {
        return this.fromX;
    }

    public final int getFromY() {
        return this.fromY;
    }

    public final int getToX() {
        return this.toX;
    }

    public final int getToY() {
        return this.toY;
    }

    public final boolean isValid() {
        return this.isValid;
    }

    public final void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    // Bit 0x10 of the mask leaves isValid at its default (true).
    public Move(int fromY, int fromX, int toY, int toX, boolean isValid, int mask, DefaultConstructorMarker marker) {
        // For example, mask 16 together with isValid false still builds a move marked valid.
        this(fromY, fromX, toY, toX, (mask & 16) != 0 ? true : isValid);
    }

    /**
     * The coordinates are stored without any range check, so negative values or values off the
     * board are accepted as given.
     */
    public Move(int fromY, int fromX, int toY, int toX, boolean isValid) {
        this.fromY = fromY;
        this.fromX = fromX;
        this.toY = toY;
        this.toX = toX;
        this.isValid = isValid;
    }
}

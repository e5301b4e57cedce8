package com.dalnevik.henrik.boardgames.Helpclasses;

import android.widget.ImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The selected piece of a board screen: its cell, the cell's image and whether it is a king.
 */
public final class CellSelection {
    private final int row;
    private final int col;
    private final ImageView view;
    private final boolean isKing;
    private final boolean isMarked;

    // Bit 0x8 of the mask leaves isKing and bit 0x10 leaves isMarked at its default (false).
    public CellSelection(int row, int col, ImageView view, boolean isKing, boolean isMarked, int mask, DefaultConstructorMarker marker) {
        this(row, col, view, (mask & 8) == 0 && isKing, (mask & 16) == 0 && isMarked);
    }

    public CellSelection(int row, int col, ImageView view, boolean isKing, boolean isMarked) {
        this.row = row;
        this.col = col;
        this.view = view;
        this.isKing = isKing;
        this.isMarked = isMarked;
    }

    public final int getRow() {
        return this.row;
    }

    public final int getY() {
        return this.row;
    }

    public final int getCol() {
        return this.col;
    }

    public final int getColumn() {
        return this.col;
    }

    public final int getX() {
        return this.col;
    }

    public final ImageView getView() {
        return this.view;
    }

    public final ImageView getImageView() {
        return this.view;
    }
}

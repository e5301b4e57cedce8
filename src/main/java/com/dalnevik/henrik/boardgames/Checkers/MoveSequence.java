/*
 * Holds the ordered Moves played as one turn, a single step or a chain of jumps; the list is
 * stored and returned as given.
 */
package com.dalnevik.henrik.boardgames.Checkers;

import com.dalnevik.henrik.boardgames.Helpclasses.Move;

import java.io.Serializable;
import java.util.ArrayList;

public final class MoveSequence implements Serializable {
    private final ArrayList<Move> moveList;

    public MoveSequence(ArrayList<Move> moveList) {
        this.moveList = moveList;
    }

    public final ArrayList<Move> getMoveList() {
        return this.moveList;
    }
}

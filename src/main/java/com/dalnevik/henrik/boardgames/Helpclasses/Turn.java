/*
 * Pairs a user id with a mutable list of integers, both replaceable through setters.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class Turn implements Serializable {
    private String userId;
    private ArrayList<Integer> turnList;

    public Turn() {
        this.userId = "Unknown";
        // The default list holds the single value 8, wrapped in a new ArrayList so it can grow,
        // unlike the fixed-size list from Arrays.asList; userId defaults to "Unknown".
        this.turnList = new ArrayList<>(Arrays.asList(8));
    }

    public Turn(String userId, ArrayList<Integer> turnList) {
        // These defaults are overwritten at once, so a null argument ends up stored as null.
        this.userId = "Unknown";
        this.turnList = new ArrayList<>(Arrays.asList(8));
        this.userId = userId;
        this.turnList = turnList;
    }

    public Turn(String userId, ArrayList turnList, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask swaps in a fresh one-element list holding 8, while userId is always taken
        // as passed.
        this(userId, (mask & 2) != 0 ? new ArrayList(Arrays.asList(8)) : turnList);
    }

    public final ArrayList<Integer> getTurnList() {
        return this.turnList;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setTurnList(ArrayList<Integer> turnList) {
        this.turnList = turnList;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }
}

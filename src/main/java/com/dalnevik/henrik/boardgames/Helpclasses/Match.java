/*
 * Pairs up to two ActivePlayer entries with an opponent reference and an acceptance value stored
 * as a string. The value starts at "0".
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import androidx.annotation.Keep;

@Keep
public final class Match {
    private ActivePlayer p2id;
    private String accepted;
    private ActivePlayer p1id;
    private ActivePlayer opponent;

    /**
     * Both constructors start accepted at the string "0", not at a number or a boolean.
     */
    public Match() {
        this.accepted = "0";
    }

    /**
     * The one given player is stored as both p1id and opponent, so the two fields point to the
     * same object until one is replaced. p2id stays null.
     */
    public Match(ActivePlayer player1) {
        this.accepted = "0";
        this.p1id = player1;
        this.opponent = player1;
        this.accepted = "0";
    }

    public final String getAccepted() {
        return this.accepted;
    }

    public final ActivePlayer getOpponent() {
        return this.opponent;
    }

    public final ActivePlayer getP1id() {
        return this.p1id;
    }

    public final ActivePlayer getP2id() {
        return this.p2id;
    }

    public final void setAccepted(String accepted) {
        this.accepted = accepted;
    }

    public final void setOpponent(ActivePlayer opponent) {
        this.opponent = opponent;
    }

    public final void setP1id(ActivePlayer p1id) {
        this.p1id = p1id;
    }

    public final void setP2id(ActivePlayer p2id) {
        this.p2id = p2id;
    }
}

/*
 * Holds a player's name, a status string and an optional detail string, all fixed at construction.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlayerStatus {
    private String detail;
    private String name;
    private String status;

    public PlayerStatus(String name, String status, String detail) {
        this.name = name;
        this.status = status;
        this.detail = detail;
    }

    /**
     * Leaves detail null.
     */
    public PlayerStatus(String name, String status) {
        this(name, status, null);
    }

    /**
     * Only bit 4 of mask matters: when it is set, detail becomes null whatever was passed, while
     * name and status are always kept.
     */
    public PlayerStatus(String name, String status, String detail, int mask, DefaultConstructorMarker marker) {
        this(name, status, (mask & 4) != 0 ? null : detail);
    }

    public final String getDetail() {
        return this.detail;
    }

    public final String getName() {
        return this.name;
    }

    public final String getStatus() {
        return this.status;
    }
}

/*
 * Holds one player's id, points, avatar and country, plus an optional extra string and an Update
 * value, in a mutable serializable bean. The no-argument constructor fills in guest defaults, and
 * the setters let a caller or deserializer change each field later.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import androidx.annotation.Keep;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ActivePlayer implements Serializable {
    /**
     * Neither constructor sets this, so it stays null until setUpdate is called.
     */
    private Update update;
    private int points;
    private String userId;
    private String avatar;
    private String country;
    private String extraData;
    /**
     * With no arguments the player is "Guest" with 950 points, avatar "default" and country "US";
     * extraData and update stay null.
     */
    public ActivePlayer() {
        points = 950;
        userId = "Guest";
        avatar = "default";
        country = "US";
    }

    /**
     * The guest defaults are written first and then every argument overwrites them, so all five
     * fields end up holding exactly what the caller passed, null included.
     */
    public ActivePlayer(String userId, int points, String avatar, String country, String extraData) {
        this.points = 950;
        this.userId = "Guest";
        this.avatar = "default";
        this.country = "US";
        this.userId = userId;
        this.points = points;
        this.country = country;
        this.avatar = avatar;
        this.extraData = extraData;
    }

    // Bit 0x10 of the mask leaves extraData at its default (null).
    public ActivePlayer(String userId, int points, String avatar, String country, String extraData, int mask, DefaultConstructorMarker marker) {
        this(userId, points, avatar, country, (mask & 0x10) != 0 ? null : extraData);
    }

    public final String getAvatar() {
        return avatar;
    }

    public final String getCountry() {
        return country;
    }

    public final String getExtraData() {
        return extraData;
    }

    public final int getPoints() {
        return points;
    }

    public final Update getUpdate() {
        return update;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public final void setPoints(int points) {
        this.points = points;
    }

    public final void setUpdate(Update update) {
        this.update = update;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }
}

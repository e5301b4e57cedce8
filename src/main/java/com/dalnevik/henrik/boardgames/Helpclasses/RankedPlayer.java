/*
 * Holds a ranked player's name, points and country as mutable fields.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class RankedPlayer implements Serializable {
    private String name = "", country = "";
    private int points;

    /**
     * Leaves name and country as empty strings and points at 0; they become null only if a setter
     * passes null.
     */
    public RankedPlayer() {
    }

    public RankedPlayer(String name, int points, String country) {
        this.name = name;
        this.points = points;
        this.country = country;
    }


    public final String getCountry() {
        return country;
    }

    public final String getName() {
        return name;
    }

    public final int getPoints() {
        return points;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPoints(int points) {
        this.points = points;
    }
}

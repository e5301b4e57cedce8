/*
 * Holds one game's record for a player: its id, its points and its counts of games played, won and
 * lost, all kept as Strings with no parsing or checks on their content. Every getter throws when
 * its field is null, and every setter and the full constructor reject null. Only the empty
 * constructor or a direct write to the public fields can leave a field unset.
 */
package com.dalnevik.henrik.boardgames.account;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class GameStats
{
    public String gameId;
    public String gamePoints;
    public String gamesLost;
    public String gamesPlayed;
    public String gamesWon;

    /**
     * Leaves all five fields null, so each getter throws until its field is assigned.
     */
    public GameStats() {}

    /**
     * Each of the five arguments is checked before any field is written, so a null argument leaves
     * the object unbuilt.
     */
    public GameStats(String gameId, String gamePoints, String gamesPlayed, String gamesWon, String gamesLost)
    {
        Intrinsics.checkParameterIsNotNull(gameId, "gameId");
        Intrinsics.checkParameterIsNotNull(gamePoints, "gamePoints");
        Intrinsics.checkParameterIsNotNull(gamesPlayed, "gamesPlayed");
        Intrinsics.checkParameterIsNotNull(gamesWon, "gamesWon");
        Intrinsics.checkParameterIsNotNull(gamesLost, "gamesLost");
        this.gameId = gameId;
        this.gamePoints = gamePoints;
        this.gamesPlayed = gamesPlayed;
        this.gamesWon = gamesWon;
        this.gamesLost = gamesLost;
    }

    /**
     * throwUninitializedPropertyAccessException always throws; the throw null after it never runs.
     */
    public final String getGameId() {
        String str = this.gameId;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("gameId");
        throw null;
    }

    public final String getGamePoints()
    {
        String str = this.gamePoints;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("gamePoints");
        throw null;
    }

    public final String getGamesLost()
    {
        String str = this.gamesLost;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("gamesLost");
        throw null;
    }

    public final String getGamesPlayed()
    {
        String str = this.gamesPlayed;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("gamesPlayed");
        throw null;
    }

    public final String getGamesWon()
    {
        String str = this.gamesWon;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("gamesWon");
        throw null;
    }

    public final void setGameId(String str)
    {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.gameId = str;
    }

    /**
     * Rejects null, like the other four setters, before storing the value.
     */
    public final void setGamePoints(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.gamePoints = str;
    }

    public final void setGamesLost(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.gamesLost = str;
    }

    public final void setGamesPlayed(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.gamesPlayed = str;
    }

    public final void setGamesWon(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.gamesWon = str;
    }
}

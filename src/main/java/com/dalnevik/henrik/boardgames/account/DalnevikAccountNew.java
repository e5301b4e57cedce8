/*
 * Holds a user's profile in the newer layout: name, country code, per-game statistics, a friends
 * map, mission data and the creating app's name. Getters for username and countryISO throw if the
 * field is null, and their setters reject null; the other fields accept and return null freely.
 */
package com.dalnevik.henrik.boardgames.account;

import androidx.annotation.Keep;

import com.dalnevik.henrik.boardgames.missions.MissionsData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Like DalnevikAccount, but adds countryISO and creationApp and keeps friends under friendsNew.
 * username and countryISO are required; the rest may be null.
 */
@Keep
public final class DalnevikAccountNew {
    /**
     * Public as well as settable, so code can write null here directly without passing the
     * setter's check.
     */
    public String countryISO;
    private String creationApp;
    private HashMap<String, GameStats> games;
    private HashMap<String, String> friendsNew;
    private MissionsData missions;
    public String username;

    public DalnevikAccountNew(String username, String countryISO, HashMap<String, GameStats> games, HashMap<String, String> friendsNew, MissionsData missionsData, String creationApp) {
        Intrinsics.checkParameterIsNotNull(username, "username");
        Intrinsics.checkParameterIsNotNull(countryISO, "countryISO");
        this.username = username;
        this.countryISO = countryISO;
        this.games = games;
        this.friendsNew = friendsNew;
        this.missions = missionsData;
        this.creationApp = creationApp;
    }

    /**
     * Bit 4 of mask nulls games, 8 friendsNew, 16 missionsData and 32 creationApp; username and
     * countryISO are always passed through, so mask 48 keeps only the first four arguments. The
     * marker is not read.
     */
    public DalnevikAccountNew(String username, String countryISO, HashMap games, HashMap friendsNew, MissionsData missionsData, String creationApp, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(username, countryISO, (mask & 4) != 0 ? null : games, (mask & 8) != 0 ? null : friendsNew, (mask & 16) != 0 ? null : missionsData, (mask & 32) != 0 ? null : creationApp);
    }

    /**
     * All fields start null, so getUsername and getCountryISO throw until set.
     */
    public DalnevikAccountNew() {}

    /**
     * Throws rather than returning null; the throw null after that call is never reached.
     */
    public final String getCountryISO() {
        String str = this.countryISO;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("countryISO");
        throw null;
    }

    public final String getCreationApp() {
        return this.creationApp;
    }

    public final HashMap<String, String> getFriendsNew() {
        return this.friendsNew;
    }

    public final HashMap<String, GameStats> getGames() {
        return this.games;
    }

    public final MissionsData getMissions() {
        return this.missions;
    }

    public final String getUsername() {
        String str = this.username;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("username");
        throw null;
    }

    public final void setCountryISO(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.countryISO = str;
    }

    public final void setCreationApp(String str) {
        this.creationApp = str;
    }

    /**
     * Stores the map as given, without a copy.
     */
    public final void setFriendsNew(HashMap<String, String> hashMap) {
        this.friendsNew = hashMap;
    }

    public final void setGames(HashMap<String, GameStats> hashMap) {
        this.games = hashMap;
    }

    public final void setMissions(MissionsData missionsData) {
        this.missions = missionsData;
    }

    public final void setUsername(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.username = str;
    }
}

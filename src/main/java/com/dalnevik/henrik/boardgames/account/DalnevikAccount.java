/*
 * Groups an Account with per-game statistics, a friends map of strings to strings, mission data
 * and a username, which is the only field checked for null. All other getters return the field as
 * stored, possibly null, and the setters store the given map or object without copying it.
 */
package com.dalnevik.henrik.boardgames.account;

import androidx.annotation.Keep;

import com.dalnevik.henrik.boardgames.missions.MissionsData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

@Keep
public final class DalnevikAccount
{
    public String username;
    private Account account;
    private HashMap<String, GameStats> games;
    private HashMap<String, String> friends;
    private MissionsData missions;

    public DalnevikAccount(Account account, HashMap<String, GameStats> games, HashMap<String, String> friends, MissionsData missions, String username)
    {
        Intrinsics.checkParameterIsNotNull(username, "username");
        this.account = account;
        this.games = games;
        this.friends = friends;
        this.missions = missions;
        this.username = username;
    }

    /**
     * Bit 2 of mask nulls games, 4 nulls friends and 8 nulls missions; account and username pass
     * through unchanged, and the marker is not read.
     */
    public DalnevikAccount(Account account, HashMap games, HashMap friends, MissionsData missionsData, String username, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(account, (mask & 2) != 0 ? null : games, (mask & 4) != 0 ? null : friends, (mask & 8) != 0 ? null : missionsData, username);
    }

    /**
     * Leaves all fields null; getUsername throws until a username is set.
     */
    public DalnevikAccount() {}

    public final Account getAccount() {
        return this.account;
    }

    public final HashMap<String, String> getFriends() {
        return this.friends;
    }

    public final HashMap<String, GameStats> getGames() {
        return this.games;
    }

    public final MissionsData getMissions() {
        return this.missions;
    }

    public final String getUsername()
    {
        String str = this.username;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("username");
        throw null;
    }

    public final void setAccount(Account account) {
        this.account = account;
    }

    /**
     * The map itself is stored, so later changes to it show through getFriends.
     */
    public final void setFriends(HashMap<String, String> map) {
        this.friends = map;
    }

    public final void setGames(HashMap<String, GameStats> map) {
        this.games = map;
    }

    public final void setMissions(MissionsData missionsData) {
        this.missions = missionsData;
    }

    public final void setUsername(String str)
    {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.username = str;
    }
}

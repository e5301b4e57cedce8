/*
 * Holds a player's mission and progress values: nine nullable Integer counters and two
 * String-to-String maps. Every field is read and written only through its getter and setter. There
 * is an empty constructor, a constructor that takes every value, and a bitmask constructor that
 * nulls chosen arguments before delegating to the full constructor.
 */
package com.dalnevik.henrik.boardgames.missions;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

@Keep
public final class MissionsData {

    /**
     * Every counter is a boxed Integer, so an unset value is null rather than 0, and callers must
     * handle null before unboxing.
     */
    private Integer dailyGameBonus;
    private Integer exp;
    private Integer myFriendGames;
    private Integer gameStreak;
    private Integer myOnlineWins;
    private Integer totalOnlineGames;
    private Integer number_one;
    private Integer top_25;
    private Integer watchedVideos;
    /**
     * Both maps are stored by reference: the constructor, setters and getters copy nothing, so
     * changes through a returned map show up in this object.
     */
    private HashMap<String, String> completedList;
    private HashMap<String, String> countryList;

    /**
     * Leaves every field null until the setters fill it in.
     */
    public MissionsData() {

    }

    /**
     * Assigns each argument as given, including nulls, with no checks.
     */
    public MissionsData(Integer dailyGameBonus, Integer exp, Integer myFriendGames, Integer gameStreak, Integer myOnlineWins, Integer totalOnlineGames, Integer number_one, Integer top_25, Integer watchedVideos, HashMap<String, String> completedList, HashMap<String, String> countryList) {
        this.dailyGameBonus = dailyGameBonus;
        this.exp = exp;
        this.myFriendGames = myFriendGames;
        this.gameStreak = gameStreak;
        this.myOnlineWins = myOnlineWins;
        this.totalOnlineGames = totalOnlineGames;
        this.number_one = number_one;
        this.top_25 = top_25;
        this.watchedVideos = watchedVideos;
        this.completedList = completedList;
        this.countryList = countryList;
    }

    public final Integer getDailyGameBonus() {
        return this.dailyGameBonus;
    }

    public final void setDailyGameBonus(Integer dailyGameBonus) {
        this.dailyGameBonus = dailyGameBonus;
    }

    public final Integer getExp() {
        return this.exp;
    }

    public final void setExp(Integer exp) {
        this.exp = exp;
    }

    public final Integer getMyFriendGames() {
        return this.myFriendGames;
    }

    public final void setMyFriendGames(Integer myFriendGames) {
        this.myFriendGames = myFriendGames;
    }

    public final Integer getGameStreak() {
        return this.gameStreak;
    }

    public final void setGameStreak(Integer gameStreak) {
        this.gameStreak = gameStreak;
    }

    public final Integer getMyOnlineWins() {
        return this.myOnlineWins;
    }

    public final void setMyOnlineWins(Integer myOnlineWins) {
        this.myOnlineWins = myOnlineWins;
    }

    public final Integer getTotalOnlineGames() {
        return this.totalOnlineGames;
    }

    public final void setTotalOnlineGames(Integer totalOnlineGames) {
        this.totalOnlineGames = totalOnlineGames;
    }

    public final Integer getNumber_one() {
        return this.number_one;
    }

    public final void setNumber_one(Integer number_one) {
        this.number_one = number_one;
    }

    public final Integer getTop_25() {
        return this.top_25;
    }

    public final void setTop_25(Integer top_25) {
        this.top_25 = top_25;
    }

    public final Integer getWatchedVideos() {
        return this.watchedVideos;
    }

    public final void setWatchedVideos(Integer watchedVideos) {
        this.watchedVideos = watchedVideos;
    }

    public final HashMap<String, String> getCompletedList() {
        return this.completedList;
    }

    public final void setCompletedList(HashMap<String, String> completedList) {
        this.completedList = completedList;
    }

    public final HashMap<String, String> getCountryList() { return this.countryList; }
    public final void setCountryList(HashMap<String, String> countryList) {
        this.countryList = countryList;
    }

    // Default-argument constructor: each set bit in the mask replaces that argument with null.
    public MissionsData(Integer dailyGameBonus, Integer exp, Integer myFriendGames, Integer gameStreak, Integer myOnlineWins, Integer totalOnlineGames,
                        Integer number_one, Integer top_25, Integer watchedVideos, HashMap completedList, HashMap countryList, int mask,
                        DefaultConstructorMarker marker) {
        // Example: mask 3 (bits 1 and 2) passes null for dailyGameBonus and exp and keeps the
        // other nine arguments. Mask 1024 nulls only countryList. The marker argument is never
        // read.
        this((mask & 1) != 0 ? null : dailyGameBonus,
                (mask & 2) != 0 ? null : exp, (mask & 4) != 0 ? null : myFriendGames,
                (mask & 8) != 0 ? null : gameStreak, (mask & 16) != 0 ? null : myOnlineWins, (mask & 32) != 0 ? null : totalOnlineGames, (mask & 64) != 0 ? null : number_one,
                (mask & 128) != 0 ? null : top_25, (mask & 256) != 0 ? null : watchedVideos,
                (mask & 512) != 0 ? null : completedList, (mask & 1024) != 0 ? null : countryList);
    }
}

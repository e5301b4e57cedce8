/*
 * Groups five string-to-string maps (requests, accepts, removes, friends and challenges) in one
 * mutable bean, with a getter and setter for each. The no-argument constructor leaves every map
 * null, and so does any set bit in the mask constructor. The five-argument constructor stores the
 * given maps by reference, so this object and the caller share them.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import androidx.annotation.Keep;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class FriendsObject {
    private HashMap<String, String> requests;
    private HashMap<String, String> accepts;
    private HashMap<String, String> removes;
    private HashMap<String, String> friends;
    private HashMap<String, String> challenges ;

    /**
     * Every map stays null here, so code reading the getters must handle null before iterating or
     * looking up keys.
     */
    public FriendsObject() {
    }

    /**
     * Each getter returns the stored map itself, so any changes a caller makes show up in this
     * object.
     */
    public final HashMap<String, String> getAccepts() {
        return this.accepts;
    }

    public final HashMap<String, String> getChallenges() {
        return this.challenges;
    }

    public final HashMap<String, String> getFriends() {
        return this.friends;
    }

    public final HashMap<String, String> getRemoves() {
        return this.removes;
    }

    public final HashMap<String, String> getRequests() {
        return this.requests;
    }

    public final void setAccepts(HashMap<String, String> accepts) {
        this.accepts = accepts;
    }

    public final void setChallenges(HashMap<String, String> challenges) {
        this.challenges = challenges;
    }

    public final void setFriends(HashMap<String, String> friends) {
        this.friends = friends;
    }

    public final void setRemoves(HashMap<String, String> removes) {
        this.removes = removes;
    }

    public final void setRequests(HashMap<String, String> requests) {
        this.requests = requests;
    }

    // Each set bit of the mask replaces the matching map with null.
    public FriendsObject(HashMap requests, HashMap accepts, HashMap removes, HashMap friends, HashMap challenges, int mask, DefaultConstructorMarker marker) {
        // For example, mask 0x1F replaces all five arguments with null, which gives the same
        // result as the no-argument constructor.
        this((mask & 1) != 0 ? null : requests, (mask & 2) != 0 ? null : accepts, (mask & 4) != 0 ? null : removes,
                (mask & 8) != 0 ? null : friends, (mask & 16) != 0 ? null : challenges);
    }

    /**
     * No copies are made, and null arguments are stored as null.
     */
    public FriendsObject(HashMap<String, String> requests, HashMap<String, String> accepts, HashMap<String, String> removes, HashMap<String, String> friends, HashMap<String, String> challenges) {
        this.requests = requests;
        this.accepts = accepts;
        this.removes = removes;
        this.friends = friends;
        this.challenges = challenges;
    }
}

/*
 * A serializable profile record with a username, a country and a list of friend-request strings.
 * The no-argument constructor leaves all three null, while the two-argument constructor starts
 * with an empty, mutable request list.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public final class DatabaseProfile implements Serializable {
    /**
     * The field is public and also has a getter and setter, so it can be changed either way.
     */
    public String username;
    private ArrayList<String> friendRequestsList;
    private String country;

    public DatabaseProfile() {
    }

    public DatabaseProfile(String username, String country) {
        this.username = username;
        friendRequestsList = new ArrayList<>();
        this.country = country;
    }

    public final String getCountry() {
        return country;
    }

    /**
     * This returns the stored list itself, so any change a caller makes to it changes this
     * profile.
     */
    public final ArrayList<String> getFriendRequestsList() {
        return friendRequestsList;
    }

    public final String getUsername() {
        return username;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setFriendRequestsList(ArrayList<String> friendRequestsList) {
        this.friendRequestsList = friendRequestsList;
    }

    public final void setUsername(String username) {
        this.username = username;
    }
}

/*
 * Holds a uid paired with a username: the fields are public and stay null after the no-arg
 * constructor, but the getters throw when a field is read while still null, and the setters and
 * the two-argument constructor reject null.
 */
package com.dalnevik.henrik.boardgames.account;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class UsernameNode {
    public String uid;
    public String username;

    public UsernameNode() {
    }

    public UsernameNode(String uid, String username) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(username, "username");

        this.username = username;
        this.uid = uid;
    }

    /**
     * Throws instead of returning null when uid was never set, for example after the no-arg
     * constructor.
     */
    public final String getUid() {
        String str = this.uid;
        if(str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uid");

            throw null;
        }
        return str;
    }

    public final String getUsername() {
        String str = this.username;
        if(str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("username");

            throw null;
        }
        return str;
    }

    public final void setUid(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");

        this.uid = str;
    }

    public final void setUsername(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");

        this.username = str;
    }
}

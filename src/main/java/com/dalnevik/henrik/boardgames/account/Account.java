/*
 * Holds one user's account record: username, password and country must be non-null when set
 * through the full constructor or setters, while banned, email, deviceToken and countryISO may be
 * null. The @Keep annotation keeps the class from being stripped or renamed by code shrinking. The
 * empty constructor leaves every field null until set, and the getters for the three required
 * fields then throw instead of returning null.
 */
package com.dalnevik.henrik.boardgames.account;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class Account
{
    public String country;
    public String password;
    public String username;
    /**
     * Private, so they are reached only through the getters and setters, none of which check for
     * null.
     */
    private String email, deviceToken, banned, countryISO;

    public Account(String username, String password, String banned, String email, String deviceToken, String country, String countryISO)
    {
        Intrinsics.checkParameterIsNotNull(username, "username");
        Intrinsics.checkParameterIsNotNull(password, "password");
        Intrinsics.checkParameterIsNotNull(country, "country");
        this.username = username;
        this.password = password;
        this.banned = banned;
        this.email = email;
        this.deviceToken = deviceToken;
        this.country = country;
        this.countryISO = countryISO;
    }

    /**
     * Each set bit in mask replaces one argument with null: 4 banned, 8 email, 16 deviceToken, 64
     * countryISO; for example mask 12 nulls banned and email. The marker argument is not read.
     */
    public Account(String username, String password, String banned, String email, String deviceToken, String country, String countryISO, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(username, password, (mask & 4) != 0 ? null : banned, (mask & 8) != 0 ? null : email, (mask & 16) != 0 ? null : deviceToken, country, (mask & 64) != 0 ? null : countryISO);
    }

    public Account() {}

    public final String getBanned() {
        return this.banned;
    }

    /**
     * throwUninitializedPropertyAccessException throws, so the throw null after it is never
     * reached.
     */
    public final String getCountry() {
        String str = this.country;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("country");
        throw null;
    }

    public final String getCountryISO() {
        return this.countryISO;
    }

    public final String getDeviceToken() {
        return this.deviceToken;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getPassword() {
        String str = this.password;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("password");
        throw null;
    }

    public final String getUsername() {
        String str = this.username;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("username");
        throw null;
    }

    public final void setBanned(String str) {
        this.banned = str;
    }

    /**
     * Passing null throws before the field changes.
     */
    public final void setCountry(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.country = str;
    }

    public final void setCountryISO(String str) {
        this.countryISO = str;
    }

    public final void setDeviceToken(String str) {
        this.deviceToken = str;
    }

    public final void setEmail(String str) {
        this.email = str;
    }

    public final void setPassword(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.password = str;
    }

    public final void setUsername(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.username = str;
    }
}

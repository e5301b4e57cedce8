/*
 * Carries one message between two ids: who sent it, who receives it, a type string and an untyped
 * payload. Every field has a setter, so an object made with the no-arg constructor can be filled
 * in afterwards.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import androidx.annotation.Keep;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class Update implements Serializable {
    /**
     * Both ids default to "Unknown", while type and data default to null.
     */
    private String receiverId = "Unknown";
    /**
     * Java serialization of an Update fails unless this object is itself serializable.
     */
    private Object updateData;
    private String updateType;
    private String updaterId = "Unknown";

    public Update() {
    }

    /**
     * userId is stored as updaterId; explicit arguments, null included, replace the "Unknown"
     * defaults.
     */
    public Update(String userId, String receiverId, String updateType, Object updateData) {
        this.updaterId = "Unknown";
        this.receiverId = "Unknown";
        this.updaterId = userId;
        this.receiverId = receiverId;
        this.updateType = updateType;
        this.updateData = updateData;
    }

    public Update(String userId, String receiverId, String updateType, Object updateData, int mask, DefaultConstructorMarker marker) {
        // Bit 4 of mask sets updateType to null and bit 8 sets updateData to null, while both ids
        // are always taken as passed.
        this(userId, receiverId, (mask & 4) != 0 ? null : updateType, (mask & 8) != 0 ? null : updateData);
    }

    public final String getReceiverId() {
        return this.receiverId;
    }

    public final Object getUpdateData() {
        return this.updateData;
    }

    public final String getUpdateType() {
        return this.updateType;
    }

    public final String getUpdaterId() {
        return this.updaterId;
    }

    public final void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public final void setUpdateData(Object updateData) {
        this.updateData = updateData;
    }

    public final void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public final void setUpdaterId(String updaterId) {
        this.updaterId = updaterId;
    }
}

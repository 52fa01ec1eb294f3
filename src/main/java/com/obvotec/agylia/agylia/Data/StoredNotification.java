/*
 * A push message's fields are kept as Realm columns, set one by one through setters rather than
 * parsed. Getters exist only for the key and the notification id.
 */
package com.obvotec.agylia.agylia.Data;

import io.realm.RealmObject;

import java.util.UUID;

/** A received push message as RealmDB stores it, under a generated primary key; read marks it seen. */
public class StoredNotification extends RealmObject {
    /**
     * A random UUID is made at construction, so two notifications with the same notificationId
     * still get distinct keys.
     */
    private String primaryKey = UUID.randomUUID().toString();
    private int notificationId;
    private String message;
    /**
     * date and receivedAt are plain strings, so setting them checks no format.
     */
    private String date;
    private String receivedAt;
    private String contentRef;
    private boolean read;

    public final String getPrimaryKey() {
        return primaryKey;
    }

    public final int getNotificationId() {
        return notificationId;
    }

    public final void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setReceivedAt(String receivedAt) {
        this.receivedAt = receivedAt;
    }

    public final void setContentRef(String contentRef) {
        this.contentRef = contentRef;
    }
}

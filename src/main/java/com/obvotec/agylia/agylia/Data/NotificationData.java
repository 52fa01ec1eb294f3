/*
 * Adds only getPrimeKey, which returns the same generated key as getPrimaryKey.
 */
package com.obvotec.agylia.agylia.Data;

/**
 * A push message as the messaging service fills it; it is stored as the StoredNotification it is.
 * getPrimeKey is its primary key.
 */
public class NotificationData extends StoredNotification {
    public final String getPrimeKey() {
        return getPrimaryKey();
    }
}

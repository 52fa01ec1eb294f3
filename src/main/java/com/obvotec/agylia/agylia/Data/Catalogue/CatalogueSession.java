/*
 * Holds one session's schedule and enrolment figures, filled by Gson from the keys named on each
 * field and persisted by Realm with the same columns. Only getters are exposed, so a session
 * changes only by being parsed or stored again.
 */
package com.obvotec.agylia.agylia.Data.Catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;

/** One session of an event item, stored in the item's sessions list. */
public class CatalogueSession extends RealmObject {
    /**
     * Plain strings to compare status against; String.equals is case-sensitive, so "cancelled"
     * would not match STATUS_CANCELLED.
     */
    public static final String STATUS_CANCELLED = "Cancelled";
    public static final String STATUS_PROVISIONAL = "Provisional";
    public static final String STATUS_CLOSED = "Closed";

    @SerializedName("id")
    private String id;
    @SerializedName("status")
    private String status;
    @SerializedName("start_date")
    private Date startDate;
    @SerializedName("end_date")
    private Date endDate;
    @SerializedName("enrolment_close_date")
    private Date enrolmentCloseDate;
    @SerializedName("provisional_close_date")
    private Date provisionalCloseDate;
    /**
     * A primitive int, so a reply without available_places reads as 0 rather than null.
     */
    @SerializedName("available_places")
    private int availablePlaces;
    @SerializedName("enrolment_status")
    private String enrolmentStatus;

    public final String getId() {
        return id;
    }

    public final String getStatus() {
        return status;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final Date getEnrolmentCloseDate() {
        return enrolmentCloseDate;
    }

    public final Date getProvisionalCloseDate() {
        return provisionalCloseDate;
    }

    public final int getAvailablePlaces() {
        return availablePlaces;
    }

    public final String getEnrolmentStatus() {
        return enrolmentStatus;
    }
}

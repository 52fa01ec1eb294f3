/*
 * Gson maps one certificate of the reply; this is not a Realm object. id and certificationId are
 * primitive ints that read as 0 when absent. certificationTitle has no serialized name, so it
 * stays null until setCertificationTitle runs. timestamp stays the raw reply string.
 */
package com.obvotec.agylia.agylia.Data.Certification;

import com.google.gson.annotations.SerializedName;

/**
 * A certificate the user earned, from the certifications call; certificationTitle is filled from its
 * certification.
 */
public class Certificate {
    @SerializedName("id")
    private int id;
    @SerializedName("certification_id")
    private int certificationId;
    @SerializedName("title")
    private String title;
    @SerializedName("timestamp")
    private String timestamp;
    private String certificationTitle;

    public final int getId() {
        return id;
    }

    public final int getCertificationId() {
        return certificationId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final String getCertificationTitle() {
        return certificationTitle;
    }

    public final void setCertificationTitle(String certificationTitle) {
        this.certificationTitle = certificationTitle;
    }
}

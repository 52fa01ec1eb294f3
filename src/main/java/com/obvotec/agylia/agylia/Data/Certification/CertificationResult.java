/*
 * Gson parses the reply into two separate lists. A Certificate points to its certification through
 * certificationId, and a Certification carries its own id. Two Certification fields have no
 * serialized name, certificationId and timestamp, so they stay 0 and null until their setters copy
 * them in. Nothing here matches the lists against each other.
 */
package com.obvotec.agylia.agylia.Data.Certification;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The certifications call's reply: the user's certificates and the certifications they belong to. */
public class CertificationResult {
    @SerializedName("certificates")
    private ArrayList<Certificate> certificates = new ArrayList<>();
    @SerializedName("certifications")
    private ArrayList<Certification> certifications = new ArrayList<>();

    public final ArrayList<Certificate> getCertificates() {
        return certificates;
    }

    public final ArrayList<Certification> getCertifications() {
        return certifications;
    }

    /** A certification; certificationId and timestamp are copied from its certificate. */
    public static class Certification {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        /**
         * Not read from JSON, so 0 here may only mean setCertificationId was never called.
         */
        private int certificationId;
        private String timestamp;

        public final int getId() {
            return id;
        }

        public final String getName() {
            return name;
        }

        public final int getCertificationId() {
            return certificationId;
        }

        public final void setCertificationId(int certificationId) {
            this.certificationId = certificationId;
        }

        public final String getTimestamp() {
            return timestamp;
        }

        public final void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}

/*
 * Wraps a user id in a nested Body object held as params, substituting a default id when the given
 * one is empty.
 */
package com.obvotec.agylia.agylia.services.PAPIEndpoint;

import androidx.annotation.Keep;

@Keep
public final class GetCatalogueBody {
    @Keep
    public final class Body {
        private String uid;

        public Body(String uid) {
            this.uid = uid;
        }

        public final String getUid() {
            return uid;
        }

        public final void setUid(String uid) {
            this.uid = uid;
        }
    }

    private Body params;

    public GetCatalogueBody(String uid) {
        // An empty uid becomes "AppUser", so new GetCatalogueBody("") holds uid AppUser; a null
        // uid throws NullPointerException here.
        if (uid.length() == 0) {
            uid = "AppUser";
        }
        this.params = new Body(uid);
    }

    public final Body getParams() {
        return params;
    }

    public final void setParams(Body params) {
        this.params = params;
    }
}

/*
 * Wraps a user id in a nested Body object held as params, passing the id through unchanged, null
 * or empty included.
 */
package com.obvotec.agylia.agylia.services.PAPIEndpoint;

import androidx.annotation.Keep;

@Keep
public final class GetUserInfoBody {
    /**
     * Body is a non-static inner class, so each instance keeps a reference to the enclosing
     * GetUserInfoBody.
     */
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

    public GetUserInfoBody(String uid) {
        this.params = new Body(uid);
    }

    public final Body getParams() {
        return params;
    }

    public final void setParams(Body params) {
        this.params = params;
    }
}

package com.obvotec.agylia.agylia.services.CloudContent;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class GetDownloadURLBody {
    private Body params;

    public GetDownloadURLBody(String launch, String ref) {
        Intrinsics.checkNotNullParameter(launch, "launch");
        Intrinsics.checkNotNullParameter(ref, "ref");
        this.params = new Body(ref, launch);
    }

    public final Body getParams() {
        return this.params;
    }

    public final void setParams(Body body) {
        Intrinsics.checkNotNullParameter(body, "<set-?>");
        this.params = body;
    }

    @Keep
    public final class Body {
        private String ref;
        private String launch;

        public Body(String ref, String launch) {
            Intrinsics.checkNotNullParameter(ref, "ref");
            Intrinsics.checkNotNullParameter(launch, "launch");
            this.ref = ref;
            this.launch = launch;
        }

        public final String getRef() {
            return this.ref;
        }

        public final void setRef(String ref) {
            Intrinsics.checkNotNullParameter(ref, "<set-?>");
            this.ref = ref;
        }

        public final String getLaunch() {
            return this.launch;
        }

        public final void setLaunch(String launch) {
            Intrinsics.checkNotNullParameter(launch, "<set-?>");
            this.launch = launch;
        }
    }
}

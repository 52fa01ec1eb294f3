package com.obvotec.agylia.agylia.services.CloudContent;

import androidx.annotation.Keep;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Keep
@Metadata(d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\b\u0007\u0018\u00002\u00020\u0001:\u0001\fB\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0005R\u001e\u0010\u0006\u001a\u00060\u0007R\u00020\0X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000b\u00a8\u0006\r"}, d2 = {"Lcom/obvotec/agylia/agylia/services/CloudContent/GetDownloadURLBody;", "", "launch", "", "ref", "(Ljava/lang/String;Ljava/lang/String;)V", "params", "Lcom/obvotec/agylia/agylia/services/CloudContent/GetDownloadURLBody$Body;", "getParams$app_release", "()Lcom/obvotec/agylia/agylia/services/CloudContent/GetDownloadURLBody$Body;", "setParams$app_release", "(Lcom/obvotec/agylia/agylia/services/CloudContent/GetDownloadURLBody$Body;)V", "Body", "app_release"}, mv = {1, 6, 0}, xi = 48)
public final class GetDownloadURLBody {
    private Body params;

    public GetDownloadURLBody(String launch, String ref) {
        Intrinsics.checkNotNullParameter(launch, "launch");
        Intrinsics.checkNotNullParameter(ref, "ref");
        this.params = new Body(ref, launch);
    }

    public final Body getParams$app_release() {
        return this.params;
    }

    public final void setParams$app_release(Body body) {
        Intrinsics.checkNotNullParameter(body, "<set-?>");
        this.params = body;
    }

    @Keep
    @Metadata(d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\u0002\b\t\b\u0081\u0004\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0005R\u001a\u0010\u0004\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u001a\u0010\u0002\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u0007\"\u0004\b\u000b\u0010\t\u00a8\u0006\f"}, d2 = {"Lcom/obvotec/agylia/agylia/services/CloudContent/GetDownloadURLBody$Body;", "", "ref", "", "launch", "(Lcom/obvotec/agylia/agylia/services/CloudContent/GetDownloadURLBody;Ljava/lang/String;Ljava/lang/String;)V", "getLaunch", "()Ljava/lang/String;", "setLaunch", "(Ljava/lang/String;)V", "getRef", "setRef", "app_release"}, mv = {1, 6, 0}, xi = 48)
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

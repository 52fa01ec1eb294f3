package com.obvotec.agylia.agylia.services.CloudContent;

import android.net.Uri;

import androidx.annotation.Keep;

import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Random;

@Keep
public final class ContentRequestResponse {
    public String[] hosts;
    private String ref = "";
    private String region = "";
    private String launch = "";
    private String token = "";

    public final String getLaunch() {
        return this.launch;
    }

    public final void setLaunch(String launch) {
        Intrinsics.checkNotNullParameter(launch, "<set-?>");
        this.launch = launch;
    }

    public final String[] getHosts() {
        String[] hosts = this.hosts;
        if (hosts != null) {
            return hosts;
        }
        Intrinsics.throwUninitializedPropertyAccessException("hosts");
        return null;
    }

    public final void setHosts(String[] hosts) {
        Intrinsics.checkNotNullParameter(hosts, "<set-?>");
        this.hosts = hosts;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String token) {
        Intrinsics.checkNotNullParameter(token, "<set-?>");
        this.token = token;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setRegion(String region) {
        Intrinsics.checkNotNullParameter(region, "<set-?>");
        this.region = region;
    }

    public final String getRef() {
        return this.ref;
    }

    public final void setRef(String ref) {
        Intrinsics.checkNotNullParameter(ref, "<set-?>");
        this.ref = ref;
    }

    private final String getUrlBase() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        String[] hosts = getHosts();
        sb.append(hosts[new Random().nextInt(hosts.length)]);
        return sb.toString();
    }

    private final String getQueryString() {
        StringBuilder sb = new StringBuilder();
        sb.append("?access_token=");
        sb.append(this.token);
        sb.append("&bypass_rewrite=false");
        return sb.toString();
    }

    public final String getPackageUrl(CatalogueItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        String launch = this.launch;
        if (Intrinsics.areEqual((Object) item.getType(), (Object) "tincan") || Intrinsics.areEqual((Object) item.getType(), (Object) "scorm") || (Intrinsics.areEqual((Object) item.getType(), (Object) "file") && Intrinsics.areEqual((Object) item.getFileType(), (Object) "Video") && !StringsKt.endsWith(item.getFileName(), ".mp4", false))) {
            String stripped = StringsKt.replace(launch, ".orbit/bridge/index.html?launch_path=", "", false);
            String launchFile = item.getLaunchFile();
            Intrinsics.checkNotNull(launchFile);
            launch = StringsKt.replace(stripped, launchFile, "package.zip", false);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getUrlBase());
        sb.append(launch);
        sb.append(getQueryString());
        return sb.toString();
    }

    public final String getLaunchUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getUrlBase());
        String launch = this.launch;
        sb.append(launch);
        sb.append(getQueryString());
        return sb.toString();
    }

    public final String getCourseUrl(CatalogueItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        String launch = this.launch;
        Uri.Builder uriBuilder = Uri.parse(Intrinsics.stringPlus(getUrlBase(), launch)).buildUpon();
        uriBuilder.appendQueryParameter("access_token", this.token);
        uriBuilder.build();
        String uri = uriBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(uri, "uriBuilder.toString()");
        return uri;
    }
}

package com.obvotec.agylia.agylia.services.CloudContent;

import android.net.Uri;

import androidx.annotation.Keep;

import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Random;

@Keep
@Metadata(d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0011\n\u0002\u0010\u000e\n\u0002\b\u001b\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0007\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u001f\u001a\u00020\u00052\u0006\u0010 \u001a\u00020!J\u000e\u0010\"\u001a\u00020\u00052\u0006\u0010 \u001a\u00020!R\"\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0086.\u00a2\u0006\u0010\n\u0002\u0010\n\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u001a\u0010\u000b\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u0011\u0010\u0010\u001a\u00020\u00058F\u00a2\u0006\u0006\u001a\u0004\b\u0011\u0010\rR\u0014\u0010\u0012\u001a\u00020\u00058BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0013\u0010\rR\u001a\u0010\u0014\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\r\"\u0004\b\u0016\u0010\u000fR\u001a\u0010\u0017\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\r\"\u0004\b\u0019\u0010\u000fR\u001a\u0010\u001a\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001b\u0010\r\"\u0004\b\u001c\u0010\u000fR\u0014\u0010\u001d\u001a\u00020\u00058BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u001e\u0010\r\u00a8\u0006#"}, d2 = {"Lcom/obvotec/agylia/agylia/services/CloudContent/ContentRequestResponse;", "", "()V", "hosts", "", "", "getHosts", "()[Ljava/lang/String;", "setHosts", "([Ljava/lang/String;)V", "[Ljava/lang/String;", "launch", "getLaunch", "()Ljava/lang/String;", "setLaunch", "(Ljava/lang/String;)V", "launchUrl", "getLaunchUrl", "queryString", "getQueryString", "ref", "getRef", "setRef", "region", "getRegion", "setRegion", "token", "getToken", "setToken", "urlBase", "getUrlBase", "getCourseUrl", "item", "Lcom/obvotec/agylia/agylia/Data/Catalogue/CatalogueItem;", "getPackageUrl", "app_release"}, mv = {1, 6, 0}, xi = 48)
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

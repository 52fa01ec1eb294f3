package com.obvotec.agylia.agylia.services.CloudContent;

import android.net.Uri;

import androidx.annotation.Keep;

import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;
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
        if (Objects.equals(item.getType(), "tincan") || Objects.equals(item.getType(), "scorm") || (Objects.equals(item.getType(), "file") && Objects.equals(item.getFileType(), "Video") && !item.getFileName().endsWith(".mp4"))) {
            String stripped = launch.replace(".orbit/bridge/index.html?launch_path=", "");
            String launchFile = item.getLaunchFile();
            Intrinsics.checkNotNull(launchFile);
            launch = stripped.replace(launchFile, "package.zip");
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
        sb.append(this.launch);
        sb.append(getQueryString());
        return sb.toString();
    }

    public final String getCourseUrl(CatalogueItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        Uri.Builder uriBuilder = Uri.parse(getUrlBase() + this.launch).buildUpon();
        uriBuilder.appendQueryParameter("access_token", this.token);
        String uri = uriBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(uri, "uriBuilder.toString()");
        return uri;
    }
}

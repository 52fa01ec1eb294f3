/*
 * Holds the scope that AgyliaApplication keeps as JSON in preferences. Gson maps it in both
 * directions through the SerializedName keys. There are no setters, so a changed scope arrives as
 * a whole new object through setScope. A key missing from the JSON leaves its string null and
 * ecommerce false.
 */
package com.obvotec.agylia.agylia.Data.Application;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The app's scope as the config service serves it (kebab-case names, as the config and theme): which
 * environment and host it talks to, its sign-on and registration settings, its keys, and whether the
 * e-commerce licence check is on.
 */
public class ApplicationScope implements Serializable {
    @SerializedName("env")
    private String env;
    @SerializedName("name")
    private String name;
    @SerializedName("host")
    private String host;
    @SerializedName("sso-connection")
    private String ssoConnection;
    @SerializedName("sso-client")
    private String ssoClient;
    @SerializedName("sso-tenant")
    private String ssoTenant;
    @SerializedName("registration")
    private String registration;
    @SerializedName("credentials")
    private String credentials;
    @SerializedName("api-key")
    private String apiKey;
    /**
     * A missing key reads as false.
     */
    @SerializedName("ecommerce")
    private boolean ecommerce;
    @SerializedName("vimeo-token")
    private String vimeoToken;

    public final String getEnv() {
        return env;
    }

    public final String getName() {
        return name;
    }

    /**
     * Forms the first part of the host:id:userRef key that CatalogueItem.hasLicence looks for in
     * the user's licences.
     */
    public final String getHost() {
        return host;
    }

    public final String getSsoConnection() {
        return ssoConnection;
    }

    public final String getSsoClient() {
        return ssoClient;
    }

    public final String getSsoTenant() {
        return ssoTenant;
    }

    public final String getRegistration() {
        return registration;
    }

    public final String getCredentials() {
        return credentials;
    }

    public final String getApiKey() {
        return apiKey;
    }

    public final boolean getEcommerce() {
        return ecommerce;
    }

    public final String getVimeoToken() {
        return vimeoToken;
    }
}

/*
 * Maps one entry of the service list onto a realm object. AgyliaApplication reads it into its
 * name-to-host cache and looks it up by name in getService. The port is held as text and is not
 * read by the host cache.
 */
package com.obvotec.agylia.agylia.Data.Application;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One service instance of the environment, with the Consul catalogue's field names; stored in the
 * realm, keyed by its ServiceID so that a later start updates it in place.
 */
public class ApplicationService extends RealmObject {
    @SerializedName("ServiceID")
    private String primaryKey;
    @SerializedName("ServiceName")
    private String serviceName;
    @SerializedName("ServiceAddress")
    private String serviceAddress;
    @SerializedName("ServicePort")
    private String servicePort;

    public final String getServiceName() {
        return serviceName;
    }

    public final String getServiceAddress() {
        return serviceAddress;
    }

    public final String getServicePort() {
        return servicePort;
    }
}

/*
 * Retrofit interface for Consul's catalogue lookup by service name, with each entry's address and
 * tags read from Consul's JSON.
 */
package com.obvotec.agylia.agylia.services;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The Consul catalogue as DiscoverableServiceManager looks a service up: its entries, each with its address and its environments (tags). */
public interface DiscoverableServiceApi {
    /**
     * The service name fills the {name} path segment.
     */
    @GET("v1/catalog/service/{name}")
    Call<ArrayList<ServiceResponse>> getServices(@Path("name") String name);

    final class ServiceResponse {
        /**
         * Maps Consul's capitalised JSON key to the field.
         */
        @SerializedName("ServiceAddress")
        private String address;
        /**
         * The entry's tags, which hold the environments the entry belongs to.
         */
        @SerializedName("ServiceTags")
        private List<String> environment;

        public String getAddress() {
            return address;
        }

        public List<String> getEnvironment() {
            return environment;
        }
    }
}

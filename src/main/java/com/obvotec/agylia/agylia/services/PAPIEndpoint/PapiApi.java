package com.obvotec.agylia.agylia.services.PAPIEndpoint;

/** The requests of the platform API ("papi") that ApiClient makes, for Retrofit. */
public interface PapiApi {
}

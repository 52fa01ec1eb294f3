/*
 * Before each check, start clears the application's licences. It then returns early, calling done,
 * unless there is a scope with e-commerce on, a saved user and a "papi" service. Otherwise it
 * builds a Retrofit client for that service's address, asks for the user's licences with the
 * scope's Basic credentials, and stores the list on success. Every path calls done exactly once.
 */
package com.obvotec.agylia.agylia.services.ecomsService

import android.util.Base64
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.download.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The e-commerce side: when the scope has e-commerce on and a user is signed in, start() asks the
 * licence service on the "papi" host for the user's licence keys (host:itemId:userRef) and keeps
 * them in the application, then calls done. Until an answer comes, and on any failure, the user has
 * none.
 */
class EcomsService(private val application: AgyliaApplication) {

    /**
     * Retrofit interface for the licence request; the reply is a JSON array of licence keys.
     */
    interface LicenceApi {
        @GET("ecommerce/licences")
        fun licences(@Header("Authorization") authorization: String, @Query("user") user: String): Call<List<String>>
    }

    @JvmOverloads
    fun start(done: () -> Unit = {}) {
        // Cleared first, so a previous user's keys never stay while the new answer is pending.
        application.licences = emptyList()
        // Each missing precondition ends the check at once; done still runs, and licences stays
        // empty.
        val scope = application.applicationScope ?: return done()
        val user = application.realmDB.savedUser ?: return done()
        val service = application.getService("papi") ?: return done()
        // Checked after the lookups, so with e-commerce off no request is made.
        if (!scope.ecommerce) return done()
        // Same Basic header form as AuthenticatorService: the scope's credentials in Base64 with
        // no line breaks.
        val authorization = "Basic " + Base64.encodeToString(scope.credentials.toByteArray(), Base64.NO_WRAP)
        Retrofit.Builder().baseUrl("https://" + service.serviceAddress + "/").addConverterFactory(GsonConverterFactory.create())
            .build().create(LicenceApi::class.java).licences(authorization, user.username)
            .enqueue(object : Callback<List<String>> {
                override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                    if (response.isSuccessful) {
                        // Replaces the empty list set at the start with the keys from the server.
                        application.licences = response.body()!!
                    } else {
                        Logger.getInstance().printLog("EcomsService", "Fetched licences unSuccessful: " + response.message())
                    }
                    // Runs after success or failure, so the caller always continues.
                    done()
                }

                override fun onFailure(call: Call<List<String>>, throwable: Throwable) {
                    Logger.getInstance().printLog("EcomsService", "Fetched licences failed: " + throwable.message)
                    done()
                }
            })
    }
}

/*
 * Reads scope, theme and config from Consul's key/value store and the environment's services from
 * its catalogue, all through one Retrofit API built at construction. Every request goes through
 * fetch, which hands a successful body to a lambda that calls the ConsulServiceCallback.
 * fetchServices chains requests: it lists every service, keeps those tagged with env, requests
 * each one's entries, and reports them only when all have arrived.
 */
package com.obvotec.agylia.agylia.services.config

import android.content.Context
import com.obvotec.agylia.agylia.Data.Application.ApplicationConfig
import com.obvotec.agylia.agylia.Data.Application.ApplicationScope
import com.obvotec.agylia.agylia.Data.Application.ApplicationService
import com.obvotec.agylia.agylia.Data.Application.ApplicationTheme
import com.obvotec.agylia.agylia.download.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Reads the app's settings from the config service at url, through Consul's HTTP API: scope, theme
 * and config are key/value entries under the app's package name, the environment's services are
 * the catalogue's entries of the services tagged with the environment. Each answer goes to the
 * callback; a failed request is logged and goes no further.
 */
class ConsulService2(context: Context, url: String) {
    /**
     * Key prefix: for the package com.example.app, the scope is read from com.example.app/scope.
     */
    private val keys = context.packageName
    /**
     * Retrofit requires url to end in "/", or build() throws IllegalArgumentException.
     */
    private val api = Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
        .create(ConsulApi::class.java)

    interface ConsulApi {
        // ?raw makes Consul return the stored value itself rather than a JSON entry with the value
        // in Base64.
        @GET("v1/kv/{key}?raw")
        fun scope(@Path("key", encoded = true) key: String): Call<ApplicationScope>

        @GET("v1/kv/{key}?raw")
        fun theme(@Path("key", encoded = true) key: String): Call<ApplicationTheme>

        @GET("v1/kv/{key}?raw")
        fun config(@Path("key", encoded = true) key: String): Call<ApplicationConfig>

        /** Every service's name with its tags. */
        @GET("v1/catalog/services")
        fun services(): Call<Map<String, List<String>>>

        // With a null tag Retrofit leaves out the query parameter.
        @GET("v1/catalog/service/{name}")
        fun service(@Path("name") name: String, @Query("tag") tag: String?): Call<List<ApplicationService>>
    }

    fun fetchScope(callback: ConsulServiceCallback) = fetch(api.scope("$keys/scope"), "scope") { callback.fetchedScope(it) }

    fun fetchTheme(callback: ConsulServiceCallback) = fetch(api.theme("$keys/theme"), "theme") { callback.fetchedTheme(it) }

    fun fetchConfig(callback: ConsulServiceCallback) = fetch(api.config("$keys/config"), "config") { callback.fetchedConfig(it) }

    /** The entries of every service tagged env, handed on together once all have come. */
    fun fetchServices(callback: ConsulServiceCallback, env: String?) = fetch(api.services(), "services") { all ->
        val names = all.filterValues { env in it }.keys
        // Only the callbacks add to this list; Retrofit on Android runs them on the main thread,
        // one at a time.
        val services = ArrayList<ApplicationService>()
        // Counts the entry lists still to come, e.g. 3 for three tagged services.
        var left = names.size
        for (name in names) {
            fetch(api.service(name, env), name) {
                services.addAll(it)
                // The last reply brings left to 0 and sends all entries at once; with no tagged
                // service no request is made and fetchedService is not called.
                if (--left == 0) callback.fetchedService(services)
            }
        }
    }

    private fun <T> fetch(call: Call<T>, what: String, fetched: (T) -> Unit) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // A non-2xx status is logged with its message and the lambda is not run.
                if (response.isSuccessful) {
                    fetched(response.body()!!)
                } else {
                    Logger.getInstance().printLog("ConsulService2", "Fetched $what unSuccessful: " + response.message())
                }
            }

            override fun onFailure(call: Call<T>, throwable: Throwable) {
                // A network or parse failure is logged; the callback is not told.
                Logger.getInstance().printLog("ConsulService2", "Fetched $what failed: " + throwable.message)
            }
        })
    }
}

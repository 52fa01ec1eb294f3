/*
 * Gives subclasses a Retrofit client for a named service whose host is found at runtime.
 * resolveApi first uses the cached API, then a host already stored in the application's
 * service-host map, and otherwise queries a discovery endpoint asynchronously, picks a host,
 * stores it in that map and builds the API for it. Each discovery request carries a token header
 * whose value fetchToken downloads for that request. Clients built by createApi log every response
 * outside the 2xx range. Subclasses supply only getServiceName.
 */
package com.obvotec.agylia.agylia.services;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Application.ApplicationScope;
import com.obvotec.agylia.agylia.StringIds;
import com.obvotec.agylia.agylia.download.Logger;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public abstract class DiscoverableServiceManager<API> {

	private final AgyliaApplication application;
	/**
	 * Interface that Retrofit implements in createApi once a host is known.
	 */
	private final Class<API> klass;
	/**
	 * Cached client, assigned only in the stored-host branch of resolveApi and null until then.
	 */
	private API api;

	protected DiscoverableServiceManager(AgyliaApplication application, Class<API> klass) {
		this.application = application;
		this.klass = klass;

	}

	// Hands the API to the callback, using the cached instance or host, else looking the host up first
	protected final void resolveApi(final Function1<? super API, Unit> callback) {
		if (api != null) {
			callback.invoke(api);
		} else {
			final String serviceName = getServiceName();
			// A host stored earlier under the same service name skips discovery, and the callback
			// runs synchronously on the caller's thread.
			if (application.getServiceHosts().containsKey(serviceName)) {
				api = createApi(application.getServiceHosts().get(serviceName));
				callback.invoke(api);
			} else {
				// Discovery is asynchronous, so the callback below runs later from Retrofit's
				// callback executor.
				findServices(new Callback<ArrayList<DiscoverableServiceApi.ServiceResponse>>() {

					@Override
					public void onFailure(Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call, Throwable t) {
						// Network or parse failures end here with a log line.
						Logger.Companion.getInstance().printLog("DiscoverableServiceManager", "Fetched Resources failed: " + t.getMessage());
					}

					@Override
					public void onResponse(Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call, retrofit2.Response<ArrayList<DiscoverableServiceApi.ServiceResponse>> response) {
						// A successful response with an empty list is treated like a failed one
						// and logged below.
						if (response.isSuccessful() && !response.body().isEmpty()) {
							ApplicationScope scope = application.getApplicationScope();
							String env = scope == null ? null : scope.getEnv();
							// First host by default, the one matching the current environment if any
							String host = response.body().get(0).getAddress();
							// There is no break, so the last matching entry wins. Example: entries
							// A, B, C with B and C matching give C's address; with none matching,
							// A's is kept.
							for (DiscoverableServiceApi.ServiceResponse serviceResponse : response.body()) {
								if (serviceResponse.getEnvironment().contains(env)) {
									host = serviceResponse.getAddress();
								}
							}
							// With the host stored, the next resolveApi call takes the stored-host
							// branch and caches api there.
							application.getServiceHosts().put(serviceName, host);
							callback.invoke(createApi(application.getServiceHosts().get(serviceName)));
						} else {
							Logger.Companion.getInstance().printLog("DiscoverableServiceManager", "Fetched Resources unSuccessful: " + response.message());
						}

					}
				});
			}
		}
	}

	protected final AgyliaApplication getApplication() {
		return application;
	}

	private Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> findServices(
		Callback<ArrayList<DiscoverableServiceApi.ServiceResponse>> callback) {
		// Discovery uses its own client, with the token interceptor and 60-second connect and read
		// timeouts.
		OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new StethoInterceptor()).addInterceptor(this::addConsulToken)
			.connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build();

		// Retrofit tries converters in order, so String bodies go to the scalars converter and the
		// list type falls through to Gson.
		Retrofit retrofit = new Retrofit.Builder().baseUrl("https://discovery.example")
			.addConverterFactory(ScalarsConverterFactory.create())
			.addConverterFactory(GsonConverterFactory.create())
			.client(client)
			.build();

		DiscoverableServiceApi discoverableApi = retrofit.create(DiscoverableServiceApi.class);
		Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call = discoverableApi.getServices(this.getServiceName());

		call.enqueue(callback);

		return call;
	}

	private Response addConsulToken(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();

		// The token name is read from a string resource each time the interceptor runs.
		final String tokenName = this.application.getApplicationContext().getString(StringIds.aws_token_name);

		// header() replaces any existing value rather than adding a second one. fetchToken runs
		// here, so every discovery request first performs a blocking download on the OkHttp
		// thread.
		Request newRequest = request.newBuilder()
			.header("X-Consul-Token", fetchToken(tokenName))
			.build();

		return chain.proceed(newRequest);
	}

	public final String fetchToken(String tokenName) throws IOException {
		URL url = new URL("https://s3-eu-west-1.amazonaws.com/app-tokens/" + tokenName);
		// try-with-resources closes the reader and the stream even if a read throws; an
		// IOException propagates through the interceptor and fails the discovery call.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()))) {
			StringBuilder token = new StringBuilder();
			char[] buffer = new char[8192];
			// Reads in 8192-char chunks until end of stream; the text is returned unchanged,
			// including any trailing newline.
			for (int read = br.read(buffer); read != -1; read = br.read(buffer)) {
				token.append(buffer, 0, read);
			}
			return token.toString();
		}
	}

	/**
	 * Also the key into the service-host map, so it must be the same on every call.
	 */
	protected abstract String getServiceName();

	private API createApi(String hostname) {
		// Unlike the discovery client, this one adds no token header, only the failure-logging
		// interceptor.
		OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS)
			.addNetworkInterceptor(new StethoInterceptor())
			.addInterceptor(this::logUnsuccessfulResponse)
			.build();

		Retrofit retrofit = new Retrofit.Builder().baseUrl("https://" + hostname + "/")
			.addConverterFactory(ScalarsConverterFactory.create())
			.addConverterFactory(GsonConverterFactory.create())
			.client(client)
			.build();

		return retrofit.create(klass);
	}

	private Response logUnsuccessfulResponse(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		Response response = chain.proceed(request);

		if (!response.isSuccessful()) {
			// Concatenating body() prints the ResponseBody object rather than its text, so the
			// body stays unread for Retrofit.
			Logger.Companion.getInstance().printLog("DiscoverableService", "Unsuccessful call to: " + request.url() + " " + response.code() + " " + response.body() + " " + response.message());
		}

		// The response is returned unchanged whatever its code; logging never alters the call's
		// outcome.
		return response;
	}

}

package com.obvotec.agylia.agylia.services;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Application.ApplicationScope;
import com.obvotec.agylia.agylia.StringIds;
import com.obvotec.agylia.agylia.download.Logger;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import kotlin.collections.CollectionsKt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

@Metadata(
        d1 = "\0H\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b&\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002B\u001d\b\u0004\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\f\u0010\u0005\u001a\b\u0012\u0004\u0012\u00028\u00000\u0006\u00a2\u0006\u0002\u0010\u0007J(\u0010\u0010\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00130\u00120\u00112\u0012\u0010\u0014\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00130\u00120\u0015H\u0002J\u0017\u0010\u0016\u001a\u00028\u00002\b\u0010\u0017\u001a\u0004\u0018\u00010\rH\u0002\u00a2\u0006\u0002\u0010\u0018J\u000e\u0010\u0019\u001a\u00020\r2\u0006\u0010\u001a\u001a\u00020\rJ+\u0010\u001b\u001a\u00020\u001c2!\u0010\u0014\u001a\u001d\u0012\u0013\u0012\u00118\0\u00a2\u0006\f\b\u001e\u0012\b\b\u001f\u0012\u0004\b\b(\b\u0012\u0004\u0012\u00020\u001c0\u001dH\u0004R\u0012\u0010\b\u001a\u0004\u0018\u00018\0X\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\tR\u0014\u0010\u0003\u001a\u00020\u0004X\u0084\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u000bR\u0014\u0010\u0005\u001a\b\u0012\u0004\u0012\u00028\u00000\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0012\u0010\f\u001a\u00020\rX\u00a4\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000e\u0010\u000f\u00a8\u0006 ",
        d2 = {"Lcom/obvotec/agylia/agylia/services/DiscoverableService;", "API", "", "application", "Lcom/obvotec/agylia/agylia/AgyliaApplication;", "klass", "Ljava/lang/Class;", "(Lcom/obvotec/agylia/agylia/AgyliaApplication;Ljava/lang/Class;)V", "api", "Ljava/lang/Object;", "getApplication", "()Lcom/obvotec/agylia/agylia/AgyliaApplication;", "serviceName", "", "getServiceName", "()Ljava/lang/String;", "FindService", "Lretrofit2/Call;", "Ljava/util/ArrayList;", "Lcom/obvotec/agylia/agylia/services/DiscoverableServiceApi$ServiceResponse;", "callback", "Lretrofit2/Callback;", "buildAPI", "hostname", "(Ljava/lang/String;)Ljava/lang/Object;", "getBaseToken", "tokenName", "getService", "", "Lkotlin/Function1;", "Lkotlin/ParameterName;", "name", "app_release"},
        mv = {1, 6, 0},
        xi = 48)
public abstract class DiscoverableServiceManager<API> {

	private final AgyliaApplication application;
	private final Class<API> klass;
	private API api;

	protected DiscoverableServiceManager(AgyliaApplication application, Class<API> klass) {
		this.application = application;
		this.klass = klass;

	}

	// Hands the API to the callback, using the cached instance or host, else looking the host up first
	protected final void resolveApi(final Function1<? super API, Unit> callback) {
		final Ref.ObjectRef<API> apiWrapper = new Ref.ObjectRef<>();
		apiWrapper.element = api;
		if (api != null) {
			callback.invoke(api);
		} else {
			final String serviceName = getServiceName();
			if (application.getServiceHosts().containsKey(serviceName)) {
				apiWrapper.element = createApi((String) application.getServiceHosts().get(serviceName));
				api = apiWrapper.element;
				callback.invoke(api);
			} else {
				findServices(new Callback<ArrayList<DiscoverableServiceApi.ServiceResponse>>() {

					@Override
					public void onFailure(Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call, Throwable t) {
						Logger.Companion.getInstance().printLog("DiscoverableServiceManager", "Fetched Resources failed: " + t.getMessage());
					}

					@Override
					public void onResponse(Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call, retrofit2.Response<ArrayList<DiscoverableServiceApi.ServiceResponse>> response) {
						if (response.isSuccessful() && !response.body().isEmpty()) {
							ApplicationScope scope = application.getApplicationScope();
							String env = scope == null ? null : scope.getEnv();
							// First host by default, the one matching the current environment if any
							String host = response.body().get(0).getAddress();
							for (DiscoverableServiceApi.ServiceResponse serviceResponse : response.body()) {
								if (CollectionsKt.contains(serviceResponse.getEnvironment(), env)) {
									host = serviceResponse.getAddress();
								}
							}
							application.getServiceHosts().put(serviceName, host);
							apiWrapper.element = createApi((String) application.getServiceHosts().get(serviceName));
							callback.invoke(apiWrapper.element);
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
		OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new StethoInterceptor()).addInterceptor(this::addConsulToken)
			.connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build();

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

		final String tokenName = this.application.getApplicationContext().getString(StringIds.aws_token_name);

		Request newRequest = request.newBuilder()
			.header("X-Consul-Token", fetchToken(tokenName))
			.build();

		return chain.proceed(newRequest);
	}

	public final String fetchToken(String tokenName) throws IOException {
		String urlThing = "https://s3-eu-west-1.amazonaws.com/app-tokens/" + tokenName;
		URL url = new URL(urlThing);
		BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
		Throwable throwable = null;
		String token;
		try {
			token = TextStreamsKt.readText(br);
		} catch (Throwable throwable1) {
			throwable = throwable1;
			throw throwable1;
		} finally {
			CloseableKt.closeFinally(br, throwable);
		}
		br.close();
		return token;
	}

	protected abstract String getServiceName();

	private API createApi(String hostname) {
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
			Logger.Companion.getInstance().printLog("DiscoverableService", "Unsuccessful call to: " + request.url() + " " + response.code() + " " + response.body() + " " + response.message());
		}

		return response;
	}

}

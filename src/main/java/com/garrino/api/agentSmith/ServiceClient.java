package com.garrino.api.agentSmith;

import android.text.TextUtils;
import android.util.Log;

import com.garrino.examen.utils.ServerUrl;
import com.moczul.ok2curl.CurlInterceptor;
import com.moczul.ok2curl.logger.Loggable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.garrino.api.agentSmith.ws.ValidateService;

public class ServiceClient {

	private static final Converter.Factory converterFactory = GsonConverterFactory.create();

	private static final CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();

	/**
	 * One builder is shared by every rebuild; each build sets client and baseUrl again, replacing
	 * the previous values.
	 */
	private static final Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
			.addConverterFactory(converterFactory)
			.addCallAdapterFactory(callAdapterFactory);

	private static Retrofit retrofit;
	private static ValidateService service;
	private static String token;


	public static ValidateService service (String refreshToken) {
		ensureService(refreshToken);
		return service;
	}

	public static void reset() {
		retrofit = null;
		service = null;
	}

	private static Retrofit buildRetrofit() {
		return retrofitBuilder
				.client(buildClient())
				.baseUrl(ServerUrl.of(AgentSmithConfig.getApiServiceUrl()))
				.build();
	}

	private static OkHttpClient buildClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		// The token captured here stays fixed for the life of this client, which is why
		// ensureService rebuilds whenever the token changes.
		builder.addInterceptor(new AuthInterceptor(token))
				.followRedirects(AgentSmithConfig.isFollowRedirect())
				.addNetworkInterceptor(acceptHeaderInterceptor())
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(15, TimeUnit.SECONDS);

		if (AgentSmithConfig.DEFAULT_CURL_LOGGING) {
			builder.addInterceptor(new CurlInterceptor(new Loggable() {
				@Override
				public void log(String message) {
					Log.v("Ok2Curl", message);
				}
			}));
		}

		if (AgentSmithConfig.DEFAULT_RETROFIT_LOGGING) {
			HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
			httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			builder.addInterceptor(httpLoggingInterceptor);
		}


		return builder.build();
	}

	private static Interceptor acceptHeaderInterceptor() {
		return new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				request = request.newBuilder()
						.header("Accept", "*/*")
						.build();
				return chain.proceed(request);
			}
		};
	}

	private static void ensureService(String refreshToken) {
		// Example: after service("a"), another call with "a" reuses the proxy while a call with
		// "b" builds a new client; with a null or empty token every call rebuilds, because the
		// cached token is then empty.
		if (service == null || TextUtils.isEmpty(token) || !token.equals(refreshToken)) {
			ServiceClient.token = refreshToken;
			retrofit = buildRetrofit();
			ServiceClient.service = retrofit.create(ValidateService.class);
		}
	}
}
